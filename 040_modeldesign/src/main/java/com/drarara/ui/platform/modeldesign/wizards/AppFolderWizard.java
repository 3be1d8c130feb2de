package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Creates an AppFolder under an Application, either at the top level or nested inside an existing
 * folder.
 */
public class AppFolderWizard extends AbstractDomainWizard<AppFolder> {

    private AppFolder mNewly;

    private Application mParent;

    // ~ Methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {

        super.init(pWorkUnit, pOwnerSubject);

        // The owner is either an Application or an AppFolder; any other type fails the cast below.
        final Object obj = getOwnerSubject();

        AppFolder appfolder = null;

        // The owner is either the Application itself or a folder inside it; anything else fails
        // the cast below.
        if (obj instanceof Application) {
            mParent = (Application) obj;
        } else {
            appfolder = (AppFolder) obj;
            // For a folder owner, the new folder still belongs to that folder's Application and
            // only gains the folder as its parent.
            // For a nested folder, the application comes from the parent folder so the new folder
            // is created in the same application.
            mParent = appfolder.getApplication();
        }


        final MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
                metamodel.getClassLabel(AppFolder.class, RWT.getLocale())));

        // The folder is added to the model here, before any page is shown, so the pages edit a
        // live object.
        // The folder is created in the model during init, before any page is shown, and is what
        // the pages edit.
        mNewly = mParent.addAppFolder();

        if (appfolder != null) {
            mNewly.setParentFolder(appfolder);
        }
        // autoCalc is switched on by default for a new folder.
        // Auto calculation starts on for the new folder.
        mNewly.setAutoCalc(true);

    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new AppFolderNamePage());
    }

    @Override
    public AppFolder getObject() {
        return mNewly;
    }

}
