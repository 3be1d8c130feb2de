package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Delete of VariableValueProvider from the Model Edition.
 * 
 */
public class RemoveVariableValueProviderAction extends AbstractMDAAction {


	public RemoveVariableValueProviderAction() {
		super();
	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		return IActionConstants.ACCEPTED_CLASSES_VARIABLE_PROVIDER;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Makes sure the action is only enabled when the selection
		// contains nothing but VariableValueProviders.
		if (pActionSelection.getSelectedClasses().size() == 1 && pActionSelection.getSelectedClasses().contains(VariableValueProvider.class) ) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		// The cast to VariableValueProvider relies on internalIsActionEnabled allowing only that
		// class in the selection.
		List<VariableValueProvider> elems = new ArrayList<>();
		/*
		 * Add all Selected Elements.
		 */
        for (Object obj : pActionSelection.getElements()) {
        	elems.add((VariableValueProvider) obj);
        }

		/*
		 * Ask for confirmation before doing anything.
		 */

		boolean confirm = AbstractPojoRemoveAction.openConfirmDeletion(getSite().getShell(), elems);

		if (confirm) {

			// Close any opened editor on a provider that will be deleted.
			MDAEditorUtility.closeEditors(elems, getSite(), false);

			// Run Work Unit Operations.
			WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
			// The work unit is opened under the current user's name, so the removal is recorded
			// against whoever triggered the action.
			WorkUnit wu = wuMgr.createWorkUnit(
					new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
							.getCurrentUserAuth().userName(),
					null);
			ObjMgr objMgr = wu.getObjMgr();
			try {
				for (IDomainSubject role : elems) {
					// Each provider is reloaded by class and ID inside the work unit, because the
					// selected instances are not tracked by it.
					objMgr.removeObject(wu.getObjectByID(role.getClass(), role.getIDValue()));
				}
				// Persist is reached only if every removal succeeded; the work unit is closed
				// through its manager in either case.
				wu.persist();

			} finally {
				wuMgr.closeWorkUnit(wu);
			}

			// Refresh the List Of Domain Subject Editor, in order for it to update
			// its view
			// after the deletion
			IEditorPart part = getSite().getPage().findEditor(NewVariableValueProviderAction.EDITOR_INPUT_FINDER);
			// The list editor may not be open, in which case there is nothing to refresh.
			if (part != null) {
				ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
				ed.refresh();
			}

		}

		return null;
	}
	
	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection){
		return hasReadWriteAccess(pActionSelection);
	}

}
