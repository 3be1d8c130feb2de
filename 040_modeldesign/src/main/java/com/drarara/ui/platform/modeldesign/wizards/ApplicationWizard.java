/*
 * Creates a new application inside the owning model as soon as the wizard is initialized, and
 * shows it on one form-section page added after the superclass pages. getObject returns the
 * instance made in init, so it is null until init has run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ApplicationWizard extends AbstractDomainWizard<Application> {
    private Application mNewly;
    private Model mParent;

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        // Called first so that getOwnerSubject and the work unit are ready; the owner must be a
        // Model, or the cast below throws ClassCastException.
        super.init(pWorkUnit, pOwnerSubject);
        mParent = (Model) getOwnerSubject();
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(Application.class, RWT.getLocale())));
        // The application is added to the parent model here, before any page is shown, and
        // autoCalc is switched on for it right away.
        mNewly = this.mParent.addApplication();
        this.mNewly.setAutoCalc(true);
    }

    @Override
    public void addPages() {
        super.addPages();
        // Shows the form section named FormSection_Application_Name from the model-design UI meta
        // model, with an empty string array as the last argument.
        addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_Application_Name", new String[0]));
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
     */
    @Override
    public Application getObject() {
        return this.mNewly;
    }
}
