/*
 * Deletes the selected API keys after the user confirms. executeAction casts the selection to
 * ApiKey and closes any editors open on those keys. It then opens a new work unit in the
 * repository realm under the current user's name, removes each key as fetched inside that work
 * unit, persists, and always closes the work unit. Afterwards the API key list editor, if open, is
 * refreshed. The action is enabled only when ApiKey is the single selected class, and it is
 * authorized by read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;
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

public class RemoveApiKeyAction extends AbstractMDAAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ApiKey.class };
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// A mixed selection, for example ApiKey plus one other class, gives a class-set size of 2
		// and disables the action.
		if (pActionSelection.getSelectedClasses().size() == 1 && pActionSelection.getSelectedClasses().contains(ApiKey.class)) {
			return true;
		}
		return false;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Get the selected elements
		final List<ApiKey> elems = new ArrayList<>();
		for (final Object obj : pActionSelection.getElements()) {
			// The cast relies on enablement having limited the selection to ApiKey.
			elems.add((ApiKey) obj);
		}
		if (AbstractPojoRemoveAction.openConfirmDeletion(this.getSite().getShell(), elems)) {

			// close associated editors
			MDAEditorUtility.closeEditors(elems, this.getSite(), false);

			// Retrieve Platform WUMgr
			final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
			// A fresh work unit is created for each execution, named after the current user, so
			// the deletion does not go through any editor's work unit.
			final WorkUnit wu = wuMgr.createWorkUnit(new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth().userName(), null);
			final ObjMgr objMgr = wu.getObjMgr();
			try {
				// Delete the selected API keys
				for (final IDomainSubject role : elems) {
					// Each key is fetched into this work unit by its class and ID value, so the
					// removal acts on the work unit's own instance rather than on the selected
					// object.
					objMgr.removeObject(wu.getObjectByID(role.getClass(), role.getIDValue()));
				}
				wu.persist();
			} finally {
				// Closing in finally releases the work unit even when a removal or persist throws.
				wu.close();
			}

			// call refresh on the editor
			final IEditorPart part = this.getSite().getPage().findEditor(NewApiKeyAction.EDITOR_INPUT_FINDER);
			// The list editor is found through NewApiKeyAction's finder. When that editor is not
			// open, part is null and no refresh happens.
			if (part != null) {
				final ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
				ed.refresh();
			}
		}
		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}

}
