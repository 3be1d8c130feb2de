/*
 * Drives creation of a Consolidator under an Entity owner subject. init creates the consolidator
 * on the entity and sets a localized window title, addPages appends the definition page, and
 * performFinish synchronizes attributes for the FLC type before delegating to the parent finish.
 * getObject returns the consolidator created in init, so init must run before getObject or
 * performFinish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.actions.ConsolidatorAttributeRecalculateAction;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * The Define Consolidator Wizard.
 */
public class DefineConsolidatorWizard extends
        AbstractDomainWizard<Consolidator> {

    /*
     * The consolidator created by the wizard.
     */
    private Consolidator mObject;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        // The owner subject must be an Entity; any other type makes this cast throw
        // ClassCastException.
        Entity entity = (Entity) this.getOwnerSubject();
        this.mObject = entity.createConsolidator();
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString(
                "Wizards_CreateNewTitle",
                RWT.getLocale(),
                metaModel.getClassLabel(Consolidator.class,
                        RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        this.addPage(new DefineConsolidatorDefinitionPage());
    }

  	@Override
    public boolean performFinish() {
        // The constant is the receiver of equals, so a null consolidator type skips
        // synchronization instead of throwing.
        if (ConsolidatorType.FLC.equals(this.mObject.getConsolidatorType())) {
            try {
              	ConsolidatorAttributeRecalculateAction
                        .synchronizeAttributes(this.mObject);
            } catch (GenerateRuntimeModelException e) {
                // On a synchronization failure the error is reported on the wizard's shell, and
                // returning false keeps the wizard open and skips the parent finish.
                EditorUtility.handleException(this.getShell(), null, e);
                return false;
            }
        }
        return super.performFinish();
    }

    @Override
    public Consolidator getObject() {
        return this.mObject;
    }
}
