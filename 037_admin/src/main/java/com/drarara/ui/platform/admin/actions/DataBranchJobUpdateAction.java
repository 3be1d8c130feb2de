/*
 * Rebuilds the purge jobs of one selected data branch whose location type is DEV. executeAction
 * first stops if the console instance is not active. Otherwise it runs a blocking progress
 * runnable that opens an ADMIN work unit, reloads the branch inside it, calls
 * DataEditionManager.updatePurgeJobs, persists, and closes the work unit in a finally block. A
 * throwable returned by the blocking run goes to EditorUtility.handleException, and the selected
 * branch is returned either way.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.platform.product.ApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

public class DataBranchJobUpdateAction extends AbstractDefineAction {
	/**
	 * Only DataBranch selections are accepted; getAcceptedClasses returns this array.
	 */
	private static final Class<?>[] sAccepted = new Class[] {
			DataBranch.class
	};

	public DataBranchJobUpdateAction() {
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return sAccepted;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Checked before the superclass check so that any selection of more or fewer than one
		// element is rejected; the cast of getFirstElement below relies on exactly one.
		if(pActionSelection.getElements().length != 1)
			return false;

		if(!super.internalIsActionEnabled(pActionSelection))
			return false;

		DataBranch dataBranch = (DataBranch) pActionSelection.getFirstElement();
		// Only DEV locations enable the action; every other location type returns false.
		if(dataBranch.getDataLocation().getLocationType() == DataLocationType.DEV)
			return true;

		return false;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		final DataBranch dataBranch = (DataBranch) pActionSelection.getFirstElement();
		// Captured here, before the runnable is built, so that the progress adapter inside the
		// runnable uses this locale.
		final Locale localLocale = RWT.getLocale();

		// Prepare the worker class that performs the action
		IRunnableWithProgress createJobRunnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException {
				ISemProgressMonitor semMonitor = new SemProgressMonitorAdapter(pMonitor, localLocale);

				WorkUnitMgr wuMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryDomain.REALM_ID);
				WorkUnit wu = wuMgr.createWorkUnit("ADMIN", null);
				try {
					// The branch is looked up again by class and ID inside this work unit, so the
					// changes made by updatePurgeJobs belong to the work unit that persist()
					// writes.
					DataBranch dataBranchInWorkUnit = (DataBranch) wu.getObjectByID(dataBranch.getClass(),  dataBranch.getIDValue());
					// The last argument is "DataBranchJob update" joined, with no space, to the
					// current date and time in short format.
					DataEditionManager.updatePurgeJobs(wu, dataBranchInWorkUnit, ApplicationContext.instance().getRuntimeGenerationService(), new SemSubProgressMonitor(semMonitor), true, "DataBranchJob update" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
					wu.persist();
				}
				finally {
					// Runs even when the lookup, update or persist throws; in that case
					// semMonitor.done() is skipped.
					wuMgr.closeWorkUnit(wu);
				}
				semMonitor.done();
			}
		};

		// Launch the runnable worker with a progress bar is displayed
		Throwable exception = RunnableWithProgressUtil.runBlocking(getSite().getShell(), createJobRunnable);
		if(exception != null) {
			EditorUtility.handleException(getSite().getShell(), "", exception);
		}

		// Returned whether or not the update failed.
		return dataBranch;
	}

}
