/*
 * Creates a FolderAction owned by an Application through FolderActionWizard. Besides the usual
 * owner, child and wizard overrides, it widens the accepted classes to a fixed list of application
 * action types. It also replaces the enablement check with a plain test that the selection is not
 * empty.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.FolderActionWizard;

/**
 * Wizard to create new Folderactions
 */
public class NewFolderActionAction extends AbstractWizCreateAction{
	

	/*
	 * (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.actions.AbstractWizCreateAction#getWizardClass()
	 */
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FolderActionWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FolderAction.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Application.class;
	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		// Returns the abstract AbstractAppAction plus nine concrete action types, FolderAction
		// among them, ten entries in all. Nothing derives this array, so a new application action
		// type appears here only if it is added explicitly.
		return new Class<?>[] { AbstractAppAction.class,
				BrowseBusinessViewAction.class, FolderAction.class, 
				GlobalSearchAction.class, MyTasksAction.class,
				UrlAction.class, ViewProfileAction.class, OpenDashboardAction.class,
				OpenDocumentationAction.class, StartWorkflowAction.class};
	}


	

	/*
	 * (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.actions.AbstractWizCreateAction#internalIsActionEnabled(com.drarara.ui.commons.util.old.actions.ActionSelection)
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Enabled only when the selection holds at least one element. For example, length 0 gives
		// false, while one or more selected items give true. The types of the elements are not
		// checked here.
		if(pActionSelection.getElements().length>0){
			return true;
		}
		return false;
	}
}
