/*
 * Removes an application action from the Application that owns it, for the abstract action type
 * and each concrete type listed. The root folder action is guarded in two places.
 * isActionAuthorized refuses the action when the first selected element is a root FolderAction.
 * removeDomainSubject leaves a root FolderAction in place even when it reaches removal.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class RemoveAbstractAppAction extends AbstractPojoRemoveAction {

	@SuppressWarnings("unchecked")
	@Override
	public Class<?>[] getAcceptedClasses() {
		// Lists the abstract base together with each concrete action type, and builds a new array
		// on every call.
		return new Class<?>[] { AbstractAppAction.class,
				BrowseBusinessViewAction.class, FolderAction.class,
				GlobalSearchAction.class, MyTasksAction.class, UrlAction.class,
				ViewProfileAction.class, ImportDataAppAction.class,
				CreateDataAppAction.class, BrowseEntitiesFolderAction.class, OpenDashboardAction.class,
				OpenDocumentationAction.class, StartWorkflowAction.class };
	}

	@Override
	public void removeDomainSubject(final IDomainSubject pOwner,
			final IDomainSubject pObjectToRemove) {
		// The object to remove is cast to AbstractAppAction, and below the owner is cast to
		// Application; other types make these casts throw ClassCastException.
		final AbstractAppAction actionToRemove = (AbstractAppAction) pObjectToRemove;

		// A root FolderAction is skipped silently with no error. Every other action, including a
		// non-root FolderAction, is removed from the owner.
		if (!(actionToRemove instanceof FolderAction && ((FolderAction) actionToRemove)
				.isRoot())) {
			((Application) pOwner).removeAbstractAppAction(actionToRemove);
		}
	}

	/*
	 * The root folder action cannot be removed.
	 */
	@Override
	protected boolean isActionAuthorized(ActionSelection actionSelection) {
		// Only the first selected element is inspected here; removeDomainSubject still skips a
		// root folder in any position.
		final Object action = actionSelection.getFirstElement();
			
		if (action instanceof FolderAction && ((FolderAction)action).isRoot())
		{
			return false;
		}
		
		// An element that is not a root folder gets the base class's authorization result.
		return super.isActionAuthorized(actionSelection);
	}
}
