/*
 * Opens the repository task logs behind selected console log entries. The action is enabled only
 * for a non-empty selection made up entirely of ExtendedLogEntry objects. Running it opens a work
 * unit in the repository realm for the session user. For each entry it resolves the task log UUID
 * to an AbstractTaskLog by its InternalID property and opens that log's editor page, then closes
 * the work unit. Authorization requires READ or READ_WRITE access to JobLog.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.engine.core.impl.product.ExecutionMonitorLogContext;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Collection;
import java.util.UUID;

import org.eclipse.equinox.log.ExtendedLogEntry;

/**
 * This action is used to open a log associated with a task of a Execution. The
 * action is associated by default to the double-click event in the Console
 * view.
 */
public class OpenJobLogAction extends AbstractMDAAction {

	public static final String ID = "com.drarara.ui.platform.console.openJobLog";

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Empty selections are rejected first, because the loop below would otherwise let them
		// through with nothing to check.
		if (pActionSelection.isEmpty()) {
			return false;
		}

		// Every element must be a log entry, since executeAction casts each one without checking.
		for (Object obj : pActionSelection.getElements()) {
			if (!(obj instanceof ExtendedLogEntry)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * This method does nothing. No interface should be associated to this action.
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		String user = SessionContext.instance().getCurrentUser();
		WorkUnitMgr mgr = ManagedServices.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
		// The work unit is created before the try block, so if creation fails there is nothing to
		// close; once it exists, the finally block closes it on every path.
		final WorkUnit wu = mgr.createWorkUnit(user, null);
		try {

			for (Object obj : pActionSelection.getElements()) {
				Object context = ((ExtendedLogEntry) obj).getContext();
				// Entries whose context is not an execution monitor context wrapping an ITaskLog
				// are skipped without notice.
				if (context instanceof ExecutionMonitorLogContext && ((ExecutionMonitorLogContext) context)
						.getBaseLog() instanceof ITaskLog) {

					UUID logUUID = ((ITaskLog) ((ExecutionMonitorLogContext) context).getBaseLog()).getTaskLogUUID();
					// The lookup matches the task log UUID against the InternalID property of
					// stored task logs.
					Collection<AbstractTaskLog> col = wu.getObjects(AbstractTaskLog.class,
							new PropFilter("InternalID", PropFilter.Operator.EQUALS, logUUID));
					// No match opens nothing for that entry, and exactly one match opens its
					// editor page.
					if (!col.isEmpty()) {
						// More than one match throws IllegalStateException, which stops the loop,
						// while editors already opened for earlier entries stay open and the work
						// unit is still closed.
						if (col.size() > 1) {
							// Should not happen
							throw new IllegalStateException("Task Log UUID should be unique " + logUUID);
						} else {
							MDAEditorUtility.openEditorPage((IDomainSubject) col.iterator().next(), getSite());
						}
					}

				}
			}
		} finally {
			wu.close();
		}
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Only READ and READ_WRITE pass; any other access type, including null, denies the action.
		final IMDASecurityProvider.MDAAccessType access = getAccessType(JobLog.class);
		if (access != IMDASecurityProvider.MDAAccessType.READ_WRITE
				&& access != IMDASecurityProvider.MDAAccessType.READ) {
			return false;
		}

		return true;
	}
}
