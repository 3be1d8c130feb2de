package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * BusinessObjectView Wizard when defined in Folder
 */
public class BusinessObjectViewFromFolderWizard extends
        AbstractBusinessObjectViewWizard {
    private AppFolder mParent;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        // Owner must be an AppFolder; any other type fails the cast.
        mParent = (AppFolder) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", //$NON-NLS-1$
                RWT.getLocale(),
                metaModel.getClassLabel(BusinessObjectView.class,
                        RWT.getLocale())));

        // The view is created in the folder's application and then assigned to the folder.
        mNewly = mParent.getApplication().addBusinessObjectView();
        mNewly.setFolder(mParent);
        // Auto-calculation starts on for the new view.
        mNewly.setAutoCalc(true);
    }

}
