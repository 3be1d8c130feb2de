/*
 * Defines a user filter whose condition is free text, passed as-is as the query condition with no
 * bind values. Each change of the condition reruns the parent's validity check. The only
 * validation error is a null condition, and the proposed filter name comes from the condition
 * text.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;

import java.util.Collections;
import java.util.Locale;

public final class ComplexFilter extends AbstractFilter implements Cloneable {


    public ComplexFilter(IView pView, String pName, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider, String pCondition) {
        super(pView, pName, pDataAccessModelSecurityProvider);
        // Going through setCondition rather than assigning the field directly triggers
        // reconsiderValid, so validity matches the initial condition.
        setCondition(pCondition);
    }

    public ComplexFilter(IView pView, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider) {
        // Starts with a null name and a null condition, so the filter is invalid until
        // setCondition supplies text.
        this(pView, null, pDataAccessModelSecurityProvider, null);
    }


    private String mCondition;

    public String getCondition() {
        return mCondition;
    }

    public void setCondition(String pCondition) {
        mCondition = pCondition;
        reconsiderValid();
    }

    @Override
    public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
        // Uses the condition text verbatim with an empty binding map; the bind name provider is
        // not consulted.
        return new QueryCondition(mCondition, Collections.EMPTY_MAP);
    }

    @Override
    protected String getPreConditionValidationErrors(Locale locale) {
        String errors = null;
        // Only null counts as an error; an empty string passes this check.
        if (mCondition == null) {
            errors = "A condition should be provided";
        }
        return errors;
    }

    @Override
    public String getProposedFilterName() {

        return ProposedNameUtil.conditionToProposedName(mCondition);
    }

}
