/*
 * Base for copy actions on a selection of domain subjects. Enabling needs a non-empty selection
 * whose elements are all domain subjects of one realm, and authorizing needs read-write access for
 * each element's runtime class. Subclasses call getActionContext to get a new work unit for that
 * realm, copy inside it, then call performAfterCopy to persist and close it.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public abstract class AbstractDuplicateAction extends AbstractMDAAction {

	/**
	 * Holds the selection and the work unit made for it; only getActionContext of the outer class
	 * fills these fields.
	 */
	protected class CopyActionContext {

		private IWorkUnit workUnit;
		private ActionSelection actionSelection;

		public ActionSelection getActionSelection() {
			return actionSelection;
		}

		public IWorkUnit getWorkUnit() {
			return workUnit;
		}

	}

	protected CopyActionContext getActionContext(ActionSelection pActionSelection) {

		if (!isActionEnabled(pActionSelection)) {
			throw new RuntimeException("Cannot invoke getActionContext on an action that is disabled");
		}

		CopyActionContext context = new CopyActionContext();
		context.actionSelection = pActionSelection;

		try {
			// The realm is taken from the first element only; isCopyEnabled has already required
			// every element to share it, so one unit serves the whole selection.
			context.workUnit = MDASessionContext.instance().createWorkUnit(
					((IDomainSubject) pActionSelection.getFirstElement()).getRealmID(), null);
		} catch (Exception e) {
			// On failure the error is shown and the context is still returned, with no work unit
			// set.
			EditorUtility.handleException(getSite().getShell(), "Oops", e);
		}
		return context;
	}

	protected void performAfterCopy(CopyActionContext context) {
		context.workUnit.persist();
		context.workUnit.close();
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		return isCopyEnabled(pActionSelection);
	}

	private static boolean isCopyEnabled(ActionSelection actionSelection) {

		if (actionSelection.isEmpty()) {
			return false;
		}

		// CHECK: selection contains only IDomainSubject instances, all of the same realm
		RealmID realmId = null;
		for (Object selected : actionSelection.getElements()) {
			if (!(selected instanceof IDomainSubject)) {
				return false;
			}

			IDomainSubject subject = (IDomainSubject) selected;
			// The first element fixes the realm and each later one must equal it; realms A, A, B
			// return false at the third element.
			if (realmId == null) {
				realmId = subject.getRealmID();
			} else if (!realmId.equals(subject.getRealmID())) {
				return false;
			}
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean isActionAuthorized(ActionSelection actionSelection) {
		for (Object sel : actionSelection.getElements()) {
			Class<? extends IDomainSubject> selClass = (Class<? extends IDomainSubject>) sel.getClass();
			if (MDAUIContext.instance().getMDASecurityProvider().getAccessType(
					selClass) != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
				return false;
			}
		}

		return true;
	}

}
