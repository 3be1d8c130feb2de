/*
 * Wizard that creates a new FolderAction inside the application of the owner's folder. During init
 * it places the new folder in that parent folder at the next free position. It then shows one
 * form-section page for editing the new folder.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

public class FolderActionWizard extends AbstractDomainWizard<FolderAction> {

	private FolderAction folderAction;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("FolderActionWizard_WindowTitle",  RWT.getLocale()));

		// parent folder
		final IDomainSubject workunitOwnerSubject = getOwnerSubject();
		FolderAction parentFolder;
		// The owner is either a folder itself or is cast to AbstractAppAction and its parent
		// folder is used. Any other owner type fails with ClassCastException.
		if (workunitOwnerSubject instanceof FolderAction) {
			parentFolder = (FolderAction) workunitOwnerSubject;
		}
		else {
			parentFolder = ((AbstractAppAction) workunitOwnerSubject).getParentFolder();
		}

		// compute next position in the parent folder
		final Integer nextPositionInThisFolder = parentFolder.computeNextPositionInThisFolder();

		// create new instance of folder
		folderAction = parentFolder.getApplication().addFolderAction();

		// set the parent
		folderAction.setParentFolder(parentFolder);

		// set the position in the folder
		folderAction.setPosInFolder(nextPositionInThisFolder);
	}

	@Override
	public FolderAction getObject() {
		return folderAction;
	}

	@Override
	public void addPages() {
		//first page
		addPage(new MDAFormSectionBasedWizardPage(MDAUIContext.instance().getUiMetaModel(getWorkUnit().getRealmID()),"FormSection_FolderAction_FolderAction"));
		// The page is found again by the same id string passed to its constructor, so the two
		// strings must match.
		final IWizardPage page = getPage("FormSection_FolderAction_FolderAction");
		page.setTitle(Messages.getString("FolderActionWizard_Title",RWT.getLocale()));
		page.setDescription(Messages.getString("FolderActionWizard_Description",RWT.getLocale()));
	}

	@Override
	public boolean canFinish() {
		return super.canFinish();
	}
}
