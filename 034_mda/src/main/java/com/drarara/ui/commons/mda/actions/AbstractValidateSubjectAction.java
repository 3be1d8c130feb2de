/*
 * Runs validation of one selected domain subject as a background job, then shows the result in the
 * validation log view. executeAction finds or opens the log view and opens the progress view. It
 * then looks up the metadata domain of the selected element and builds a crawler service and a
 * validation context using the session locale. The job validates on its own thread and, unless
 * cancelled, hands the report to the log view through a synchronous call on the captured display.
 * The action is enabled only for a single selected IDomainSubject and needs read access.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.views.ValidationLogView;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;

import java.util.Arrays;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Action that starts the validation of the selected object
public abstract class AbstractValidateSubjectAction extends AbstractMDAAction {

	private final static String sORG_ECLIPSE_UI_VIEWS_PROGRESS_VIEW = "org.eclipse.ui.views.ProgressView"; //$NON-NLS-1$

	private static Logger sLogger = LoggerFactory.getLogger(AbstractValidateSubjectAction.class);

	/**
	 * Carries everything gathered in executeAction, so run needs no UI lookups of its own.
	 */
	private class ValidationJob extends Job {

		private IDomainSubject mObject;
		private ValidationCrawlerService mValidationService;
		private ValidationLogView mLogView;
		private Display mDefaultDisplay;
		private IValidationContext mValidationContext;
		private Locale mProgressLocale;

		private ValidationJob(ValidationCrawlerService pValidationService, ValidationLogView pLogView,
				IValidationContext pContext, IDomainSubject pObject, Display pDisplay, Locale pLocale) {

			super(Messages.getString("ValidateSubjectAction_Validate", pLocale));
			mValidationService = pValidationService;
			mLogView = pLogView;
			mValidationContext = pContext;
			mObject = pObject;
			mDefaultDisplay = pDisplay;
			mProgressLocale = pLocale;
		}

		@Override
		public IStatus run(IProgressMonitor pMonitor) {
			// The adapter wraps pMonitor together with the captured locale, so progress reported
			// by the crawler follows the session language.
			mValidationService.validate(mObject,
					new SemProgressMonitorAdapter(pMonitor, mProgressLocale), mValidationContext);
			// On cancel the report is never pushed to the log view, yet the job still returns
			// OK_STATUS.
			if (!pMonitor.isCanceled()) {
				try {
					// syncExec blocks this worker until jobFinished has run on the UI thread;
					// anything thrown inside the runnable comes back wrapped in an SWTException.
					mDefaultDisplay.syncExec(new Runnable() {

						@Override
						public void run() {
							jobFinished(mValidationService, mLogView);
						}
					});
				}
				catch (SWTException swte) {
					// For ERROR_FAILED_EXEC with a RuntimeException cause, the cause is rethrown
					// so the job fails with the original error. Any other code or cause rethrows
					// the SWTException unchanged.
					if (swte.code == SWT.ERROR_FAILED_EXEC) {
						// rethrow the runtime exception raised by the runnable itself
						if (swte.getCause() instanceof RuntimeException) {
							throw (RuntimeException) swte.getCause();
						} else {
							throw swte;
						}
					}
					// else case this is unexpected and rethrows the exception
					else {
						throw swte;
					}
				}
			}
			return Status.OK_STATUS;
		}
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		// The open log view is reused if there is one. If showView fails, lLogView stays null and
		// jobFinished skips setting the report.
		ValidationLogView lLogView = (ValidationLogView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().findView("com.drarara.views.validationLogView");

		if (lLogView == null) {
			try {
				lLogView = (ValidationLogView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("com.drarara.views.validationLogView");
			} catch (PartInitException pie) {
				sLogger.warn("Could not find log view", pie);
				lLogView = null;
			}
		}

		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(sORG_ECLIPSE_UI_VIEWS_PROGRESS_VIEW);
		} catch (PartInitException pie) {
			sLogger.warn("Could not find progress view", pie);
		}

		IDomainSubject lFirst = (IDomainSubject) pActionSelection.getFirstElement();

		// Metadata is looked up by the subject's runtime class. If none is found, the action
		// throws before any job is created.
		IMDADomainMetadata lMetaProvider = MDAContext.instance().getDomainManager()
				.getMetadata(lFirst.getClass());

		if (lMetaProvider == null) {
			throw new RuntimeException("Object " + lFirst + " does not seem to belong to any known metadata domain");
		}

		final Locale lLocale = RWT.getLocale();
		final ValidationCrawlerService lValidationService = new ValidationCrawlerService(lMetaProvider.getMetaModel(),
				lMetaProvider.getValidationRegistry(), lLocale);

		// The context is built from the subject's object manager and limited to the crawler
		// service's scope.
		final IValidationContext lValidationContext = MDAContext
				.instance()
				.getDomainManager()
				.createValidationContext(
						ObjMgrUtil.getObjMgrHack(lFirst),
						Arrays.asList(lValidationService.getScope()));

		// Display.getCurrent() is read on the calling thread, so executeAction must run on the UI
		// thread for run to get a usable display.
		final ValidationJob lJob = new ValidationJob(lValidationService, lLogView, lValidationContext,
				(IDomainSubject) pActionSelection.getFirstElement(), Display.getCurrent(), lLocale);

		// A user job is shown with progress to the user. schedule returns at once, so
		// executeAction returns null before validation ends.
		lJob.setUser(true);
		lJob.schedule();

		return null;
	}

	private void jobFinished(ValidationCrawlerService pValidationService, ValidationLogView pValidationLogView) {

		// Both can be null here, for example lLogView when the view could not be opened.
		if (pValidationLogView != null && pValidationService != null) {
			pValidationLogView.setValidationReport(pValidationService.getValidationReport());
		}

		// The log view is brought to front even when no report was set on it.
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.drarara.views.validationLogView");
		} catch (PartInitException pie) {
			sLogger.error("Cannot show ValidationLogView", pie);
		}
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

		// The selection must hold exactly one element, so a multi-selection disables the action.
		if (pActionSelection == null || pActionSelection.isEmpty() || pActionSelection.getElements().length != 1) {
			return false;
		}
		Object lFirst = pActionSelection.getFirstElement();
		if (lFirst instanceof IDomainSubject) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection actionSelection) {
		return hasReadAccess(actionSelection);
	}
}
