package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AppFolderWizard extends AbstractDomainWizard<AppFolder> {
	
	private AppFolder mNewly;
	private Application mParent;

	public AppFolderWizard() {
		super();
	}


	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		// The owner is either an Application or an AppFolder; any other type fails the cast below.
		Object obj = getOwnerSubject();
		AppFolder parentFolder = null;
		if(obj instanceof Application){
			mParent = (Application)obj;
		} else {
			parentFolder = (AppFolder)obj;
			// For a nested folder, the application comes from the parent folder so the new folder
			// is created in the same application.
			mParent = parentFolder.getApplication();
		}

		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(AppFolder.class, RWT.getLocale())));

		// The folder is created in the model during init, before any page is shown, and is what
		// the pages edit.
		mNewly = mParent.addAppFolder();
		if(parentFolder != null) {
			mNewly.setParentFolder(parentFolder);
		}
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
