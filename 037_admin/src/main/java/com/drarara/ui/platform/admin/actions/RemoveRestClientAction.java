package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Delete a RestClient from the Model Edition.
 *
 */
public class RemoveRestClientAction extends AbstractMDAAction {


	public RemoveRestClientAction() {
		super();
	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { RestClient.class };
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection){
		return hasReadWriteAccess(pActionSelection);
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Makes sure the action is only enabled when the selection
		// contains nothing but RestClients.
		if (pActionSelection.getSelectedClasses().size() == 1 && pActionSelection.getSelectedClasses().contains(RestClient.class) ) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// Elements are cast to RestClient without a check; this relies on internalIsActionEnabled
		// having limited the selection to that single class.
		List<RestClient> clients = new LinkedList<RestClient>();
		/*
		 * Add all Selected Elements.
		 */
        for (Object obj : pActionSelection.getElements()) {
        	clients.add((RestClient) obj);
        }
        /*
		 * Ask for confirmation before doing anything.
		 */
		boolean confirm = AbstractPojoRemoveAction.openConfirmDeletion(getSite().getShell(), clients);

		if (confirm) {

			// Close any opened editor on a clients that will be deleted.
			MDAEditorUtility.closeEditors(clients, getSite(), false);

			// Run Work Unit Operations.
			WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
			// The work unit is opened under the current user's name, so the removal is recorded
			// against whoever triggered the action.
			WorkUnit wu = wuMgr.createWorkUnit(
					new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth().userName(),
					null);
			ObjMgr objMgr = wu.getObjMgr();
			try {
				for (IDomainSubject role : clients) {
					// Each client is looked up again inside the work unit by class and ID, because
					// the selected instances belong to the UI session and are not the objects this
					// work unit tracks.
					objMgr.removeObject(wu.getObjectByID(role.getClass(), role.getIDValue()));
				}
				// Nothing is written until persist; if a removal throws, persist is skipped and
				// the finally block still closes the work unit.
				wu.persist();

			} finally {
				wu.close();
			}

			// Refresh the List Of Domain Subject Editor, in order for it to
			// update its view
			// after the deletion
			IEditorPart part = getSite().getPage().findEditor(NewRestClientAction.EDITOR_INPUT_FINDER);
			// The list editor may not be open, in which case there is nothing to refresh.
			if (part != null) {
				ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
				ed.refresh();
			}
		}

		return null;
	}

}
