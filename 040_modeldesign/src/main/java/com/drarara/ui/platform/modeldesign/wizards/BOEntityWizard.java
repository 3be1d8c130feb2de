package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Creates a BOEntity inside the BusinessObject that owns the wizard.
 */
public class BOEntityWizard extends AbstractDomainWizard<BOEntity> {

    private BOEntity mNewly;

    private BusinessObject mParent;

    // ~ Methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {

        super.init(pWorkUnit, pOwnerSubject);

        // The owner must be a BusinessObject; any other subject fails this cast.
        mParent = (BusinessObject) getOwnerSubject();


        final MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
                metamodel.getClassLabel(BOEntity.class, RWT.getLocale())));

        // The entity is attached to the model as soon as the wizard starts, before the user enters
        // anything.
        // The new entity is added to the business object during init, before any page is shown.
        mNewly = mParent.addBOEntity();

    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new BOEntityNamePage());
    }

    @Override
    public BOEntity getObject() {
        return mNewly;
    }

}
