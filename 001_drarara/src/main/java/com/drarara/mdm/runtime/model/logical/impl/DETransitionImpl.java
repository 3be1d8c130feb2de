/*
 * Data-entry workflow transition. Its superclass keeps the from and to nodes, the name and the
 * custom-label flag; this class adds an ordered list of enrichers, an ordered list of validations
 * and a fixed flag for the task completion dialog. Callers fill the lists through addEnricher and
 * addValidation, which wrap each item and return the wrapper, and read them back through read-only
 * views.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionEnricher;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DETransitionImpl extends WorkflowTransitionImpl implements IDETransition {

    /**
     * Both lists keep insertion order and do not check for duplicates, so adding the same item
     * twice lists it twice.
     */
    private List<IDETransitionEnricher> mEnrichers = new ArrayList<>();
    private List<IDETransitionValidation> mValidations = new ArrayList<>();
    /**
     * Set once by the constructor and read through isTaskCompletionDialogShown.
     */
    private final boolean showTaskTransitionDialog;

    DETransitionImpl(WorkflowNodeImpl pFromNode, WorkflowNodeImpl pToNode, String pName, boolean useCustomLabel, boolean showTaskTransitionDialog) {
        super(pFromNode, pToNode, pName, useCustomLabel);
        this.showTaskTransitionDialog = showTaskTransitionDialog;
    }

    public IDETransitionEnricher addEnricher(IEnricher enricher, boolean execute) {
        // The execute flag is stored in the wrapper next to the enricher, and the returned wrapper
        // is the same object that getEnrichers later lists.
        DETransitionEnricher transEnricher = new DETransitionEnricher(enricher, execute);
        mEnrichers.add(transEnricher);
        return transEnricher;
    }

    public IDETransitionValidation addValidation(IDataValidation validation, DETransitionValidationBehavior behavior) {
        DETransitionValidation transValidation = new DETransitionValidation(validation, behavior);
        mValidations.add(transValidation);
        return transValidation;
    }

    @Override
    public List<IDETransitionEnricher> getEnrichers() {
        // The view is unmodifiable but live, so enrichers added afterwards also appear in a list
        // obtained earlier.
        return Collections.unmodifiableList(mEnrichers);
    }

    @Override
    public List<IDETransitionValidation> getValidations() {
        return Collections.unmodifiableList(mValidations);
    }


    public boolean isTaskCompletionDialogShown() {
        return showTaskTransitionDialog;
    }

}
