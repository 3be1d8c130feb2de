/*
 * Restarts the installation of a single data location whose install job failed, or is running
 * without queued job instances. On execution it opens the log console on the location's system
 * queue. It then asks the data location admin service to restart the install inside a blocking
 * progress run and waits for the returned future. A failure is shown in an error dialog,
 * downgraded to a warning with a localized message when it carries a DataLocationAdminException.
 * The navigator view is refreshed in every case, including when no execution engine exists and
 * nothing is restarted.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminExceptionLocalizer;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.LoggerFactory;

public class DeployedModelEditionRestartJobAction extends
		AbstractDefineAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DataLocation.class };
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// The restart is offered only when exactly one data location is selected and the console
		// is the active instance.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}
		if (!super.internalIsActionEnabled(pActionSelection)) {
			return false;
		}
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			return false;
		}
		final DataLocation dataloc = (DataLocation) pActionSelection
				.getFirstElement();
		final DataLocationStatus status = dataloc.getStatus();
		// A failed install passes this check as is. A running one passes only when none of the job
		// instances of its current install jobs is still queued in the engine. Any other status
		// disables the action.
		switch (status) {
		case INSTALL_JOB_FAILED:
			break;
		case INSTALL_JOB_RUNNING: {
			final IExecutionEngine engine = ApplicationContextImpl.instance()
					.getExecutionEngine();
			if (engine == null) {
				return false;
			}
			for (final DataLocationJob job : dataloc
					.getCurrentInstallJobs()) {
				for (final JobInstance instance : job.getJobDefinition()
						.getJobInstances()) {
					if (engine.isJobInstanceQueued(instance.getInternalID())) {
						return false;
					}
				}
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}

	private UserAuth currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance()
				.getPlatformAuthorizationsProvider()).getCurrentUserAuth();
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final DataLocation dme = (DataLocation) pActionSelection
				.getFirstElement();

		final IExecutionEngine engine = ApplicationContextImpl.instance()
				.getExecutionEngine();
		if (engine != null) {
			// Show the installation jobs' log in the log console.
			Shell shell = null;
			try {
				final IWorkbench workbench = PlatformUI.getWorkbench();
				final IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
				shell = activeWindow.getShell();
				final LogConsoleView view = (LogConsoleView) activeWindow
						.getActivePage().showView(
								"com.drarara.ui.platform.console.logView"); //$NON-NLS-1$
				view.openPart(new LogWorkbenchPart(view.getSite(),
						EngineHelper.getQueueName(dme.getName(),
								"SEM_SYS_QUEUE"))); //$NON-NLS-1$
			} catch (PartInitException e) {
				// Failing to open the console is only logged; the restart still goes ahead.
				LoggerFactory.getLogger(getClass()).warn(
						"Cannot open log console view", e);
			}

			// Locale and user authorization are read here, before the runnable starts, and
			// captured by it rather than looked up inside run.
			final Locale localLocale = RWT.getLocale();
			final UserAuth userAuth = currentAuth();
			final IRunnableWithProgress runnableCreateJob = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor pMonitor)
						throws InvocationTargetException, InterruptedException {
					final SemProgressMonitorAdapter semMonitor = new SemProgressMonitorAdapter(
							pMonitor, localLocale);

					semMonitor
							.beginJob(
									Messages.getString(
											"NewDeployedModelEditionWizard_InstallModelEdition", //$NON-NLS-1$
											localLocale), -1);
					final Future<DataLocationStatus> res = ApplicationContextImpl
							.instance().getDataLocationAdminService()
							.restartInstall(userAuth, dme.getDataLocationName());
					semMonitor.task(Messages.getString(
							"DataLocationWizard_Job", localLocale)); //$NON-NLS-1$
					try {
						// Blocks until the restart completes. An ExecutionException is wrapped so
						// it passes through run's signature while the original exception stays in
						// the cause chain for the check below.
						res.get();
					} catch (ExecutionException e) {
						throw new RuntimeException(e);
					}
					semMonitor.done();
				}

			};
			// A null result is taken as success; anything else is reported below.
			Throwable createJobExc = RunnableWithProgressUtil
					.runBlocking(shell, runnableCreateJob);
			if (createJobExc != null) {
				String message = null;
				int kind = IStatus.ERROR;
				// Searches the whole cause chain, so an admin exception wrapped in the
				// RuntimeException above is still found; subclasses match too.
				final DataLocationAdminException adminExc = ExceptionUtils.throwableOfType(createJobExc, DataLocationAdminException.class);
				if (adminExc != null) {
					// Message keys of the admin exception are resolved through the platform md
					// message bundle for the session locale.
					message = DataLocationAdminExceptionLocalizer
							.getLocalizedMessage(
									adminExc,
									RWT.getLocale(),
									(locale, key, args) -> {
										return com.drarara.platform.md.i18n.Messages
												.getString(key, locale, args);
									});
					kind = IStatus.WARNING;
					// The dialog then shows the admin exception's cause as its detail, since the
					// exception's own content is already in the localized message.
					createJobExc = adminExc.getCause();
				}
				EditorUtility
						.showError(
								kind,
								shell,
								Messages.getString(
										"NewDeployedModelEditionWizard_DeploymentFailed", localLocale), //$NON-NLS-1$
								message, createJobExc);

			}
		}
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		return dme;
	}
}
