/*
 * Closes the current open model edition and creates the edition that follows it. executeAction
 * passes the session's current edition to createNewEdition, which runs on the UI thread. It asks
 * for confirmation, closes the MDA editors of that edition's realm, asks for a comment and
 * schedules a CreateNewModelEditionJob. The job calls validateCloseAndCreateNewModelEdition in the
 * background. It then goes back to the UI thread through Display.syncExec, either to offer to open
 * the new edition or to show the validation report. The action is enabled only in a design
 * repository, for a selected Model whose current edition is OPEN.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelValidationException;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.ValidationReportWrapper;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.views.ValidationLogView;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.jface.LinkAwareErrorDialog;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Action that allow creating a new Model edition of the current Model Edition.
 * 
 */
public class ModelCreateNewEditionAction extends AbstractMDAAction {
	
	/**
	 * Background job whose session, display, shell and locale are captured by the caller on the UI
	 * thread and kept in fields. Every dialog it opens goes through mDisplay.syncExec.
	 */
	static class CreateNewModelEditionJob extends Job {

		/**
		 * Comment text from the input dialog. It can be empty, because the dialog has no
		 * validator.
		 */
		private String mComment;
		private ModelEdition mCurrentModelEdition;
		private SessionContext mSession;
		private MDASessionContext mMDASessionContext;
		/**
		 * Display whose UI thread runs the result dialogs. It comes from Display.getCurrent(),
		 * which is null off a UI thread.
		 */
		private Display mDisplay;
		private Shell mShell;
		/**
		 * Locale used for the job name and every message, read once by the caller from
		 * RWT.getLocale().
		 */
		private Locale mLocale;
		
		private CreateNewModelEditionJob(SessionContext pSession, String pComment, Display pDisplay, 
										MDASessionContext pMDASessionContext, ModelEdition pCurrentModelEdition, Shell pShell, Locale pLocale) {
			super(Messages.getString("ModelCreateNewEditionAction_CreateNewModelEdition", pLocale));
			mSession = pSession;
			mMDASessionContext = pMDASessionContext;
			mComment= pComment;
			mDisplay = pDisplay;
			mCurrentModelEdition = pCurrentModelEdition;
			mShell = pShell;
			mLocale = pLocale;
		}
		
		@Override
		public IStatus run(IProgressMonitor pMonitor) {
			
			final ModelEdition editionToClose = mCurrentModelEdition;
			// Current user of the session, passed to the manager together with the comment.
			String userName = mSession.getCurrentUser();
			
			MDADomainManager domainManager = MDAContext.instance().getDomainManager();
			// A new manager is built for each run from the domain manager and the core services
			// locator.
			final IModelEditionMgr mgr = new ModelEditionMgr(domainManager,
					CoreServicesLocator.instance().getComponentRegistryService(),
					CoreServicesLocator.instance().getDashboardDomainService(),
					CoreServicesLocator.instance().getNextGenModelAccessService(),
					CoreServicesLocator.instance().getNextGenModelValidationService(),
					CoreServicesLocator.instance().getPurgeService());
			try {
				// Validates, closes and creates in a single call, reporting progress through the
				// monitor wrapped with the locale. A ModelValidationException skips straight to
				// the catch branch, so no success dialog appears.
				final ModelEdition newEdition = mgr.validateCloseAndCreateNewModelEdition(editionToClose.getIDValue(), userName, mComment,new SemProgressMonitorAdapter(pMonitor, mLocale));
			
				// When the user cancelled, the question dialog is skipped, but the status is still
				// OK.
				if (!pMonitor.isCanceled()) {
					try {
						// syncExec blocks this worker thread until the question dialog on the UI
						// thread has been answered.
						mDisplay.syncExec(new Runnable() {
	
							@Override
							public void run() {
								openModelEdition(newEdition);
							}
							
						});
					} catch (SWTException e) {
	                    // A failure inside the runnable arrives as an SWTException with
	                    // ERROR_FAILED_EXEC. A RuntimeException cause is rethrown unwrapped, and
	                    // every other case is rethrown as it is.
	                    if(e.code == SWT.ERROR_FAILED_EXEC) {
	                        if(e.getCause() instanceof RuntimeException) {
	                            RuntimeException re = (RuntimeException)e.getCause();
	                            throw re;
	                        } else {
	                            throw e;
	                        }
	                    } else {
	                        throw e;
	                    }
	                }
				}
				
				return Status.OK_STATUS;
				
			} catch (ModelValidationException ex) {
				try {
				mDisplay.syncExec(new Runnable() {
    
                    @Override
                    public void run() {
                    	showValidationError(ex);
                    }
                    
                });    
				} catch (SWTException e) {
				    // Same unwrapping as on the success path, applied to failures while showing
				    // the validation error.
				    if(e.code == SWT.ERROR_FAILED_EXEC) {
				        if(e.getCause() instanceof RuntimeException) {
				            RuntimeException re = (RuntimeException)e.getCause();
				            throw re;
				        } else {
				            throw e;
				        }
				    } else {
				        throw e;
				    }
				}

				// After the dialog, the job ends with an ERROR status that carries the bundle's
				// symbolic name and the see-validation-log message.
				return new Status(IStatus.ERROR, ModelDesignContext.instance().getBundle().getSymbolicName(), Messages.getString("ModelCreateNewEditionAction_CannotCloseMESeeValLog", mLocale));
			}
		}

		/**
		 * Show the validation report
		 * @param pEx exception of validation
		 */
		protected void showValidationError(ModelValidationException pEx) {
			// When the wrapped report yields a link, its URL fills in the link-aware message. With
			// no link, the plain see-validation-log message is used.
			final String message = new ValidationReportWrapper(pEx.getValidationReport()).nextGenAppBuilderValidationLink()
					.map(it -> Messages.getString("ModelCreateNewEditionAction_CannotCloseMESeeValLogWithInvalidNGModel", mLocale, it.getUrl()))
					.orElse(Messages.getString("ModelCreateNewEditionAction_CannotCloseMESeeValLog", mLocale));
			LinkAwareErrorDialog.open(mShell, Messages.getString("ModelCreateNewEditionAction_CannotCloseME", mLocale), message);
			// findView returns null when the validation log view is not open in the active page.
			ValidationLogView logView = (ValidationLogView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage()
					.findView("com.drarara.views.validationLogView");
			// The view is not open yet, so the code tries to open it. If opening fails, the report
			// is simply not handed to any view.
			if (logView == null) {
				try {
					logView = (ValidationLogView) PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView("com.drarara.views.validationLogView");
				} catch (PartInitException pie) {
					logView = null;
				}
			}
			if (logView != null) {
				logView.setValidationReport(pEx.getValidationReport());
			}
			// showView is called again so the view comes to the front even when it was already
			// open. A failure here is ignored.
			try {
				PlatformUI
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView("com.drarara.views.validationLogView");
			} catch (PartInitException e) {

			}
		}
		
		/**
		 * Runs on the UI thread through syncExec. It asks whether to open the new edition, passing
		 * the edition as a message argument.
		 */
		final void openModelEdition(ModelEdition createdModelEdition) {
			boolean open = MessageDialog.openQuestion(mShell, Messages.getString("ModelCreateNewEditionAction_MECreated", mLocale), Messages.getString("ModelCreateNewEditionAction_CreateNewMESuccessful", mLocale, createdModelEdition));
			if (open) {
				try {
					// Any failure while opening is reported in an error dialog, so it does not
					// travel back through syncExec to the job.
					ModelWorkbenchUtil.openModelEdition(createdModelEdition, false);
				} catch (Exception e) {
					EditorUtility.handleException(mShell, Messages.getString("ModelCreateNewEditionAction_OpenModel", mLocale), e);
				}
			}
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		// Works on the session's current edition, not on the selected Model. Enablement has
		// already required that edition to be non-null and OPEN.
		ModelEdition currentModelEdition = SessionContext.instance().getCurrentModelEdition();
		createNewEdition(getSite(), currentModelEdition);
		return null;
	}

	/**
	 * Creates a new Model Edition of the current Model Edition
	 * @param pIWorkbenchSite workbench site
	 * @param currentModelEdition Model edition
	 */
	public static void createNewEdition(final IWorkbenchSite pIWorkbenchSite, ModelEdition currentModelEdition) {
		// The locale is read here, on the UI thread, and handed to the job for all later messages.
		Locale locale = RWT.getLocale();
		// Cancelling the confirmation returns before any editor is closed.
		if (!MessageDialog.openConfirm(pIWorkbenchSite.getShell(),
				Messages.getString("ModelCreateNewEditionAction_Confirm", locale),
				Messages.getString("ModelCreateNewEditionAction_MsgForCloseEditionConfirmation", locale))) {
			return;
		}

		// Editors are closed before the comment is asked for, so cancelling the comment dialog
		// leaves them closed and schedules no job.
		MDAEditorUtility.closeMDAEditors(ModelDomain.getRealmID(currentModelEdition), pIWorkbenchSite, false);

		final InputDialog commentInput = new InputDialog(pIWorkbenchSite.getShell(), Messages.getString("ModelCreateNewEditionAction_EnterComment", locale), Messages.getString("ModelCreateNewEditionAction_Comment", locale), null, null);

	    commentInput.open();

	    // Only OK schedules the job; Cancel or closing the dialog ends the method here.
	    if (commentInput.getReturnCode() == Window.OK) {
	        String comment = commentInput.getValue();

	        // Display.getCurrent() is non-null only on a UI thread, so this method must be called
	        // there.
	        CreateNewModelEditionJob job = new CreateNewModelEditionJob(SessionContext.instance(), comment, Display.getCurrent(), MDASessionContext.instance(), currentModelEdition, pIWorkbenchSite.getShell(), locale);
	        // Marks the job as started by the user, so the workbench reports its progress to them.
	        job.setUser(true);
	        job.schedule();
	    }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] {Model.class };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Needs all of these: a design repository, a non-empty selection whose first element is a
		// Model, and a current edition with status OPEN. For example, a null selection, or a
		// current edition that is not OPEN, gives false.
		if (RepositoryType.DESIGN == RepositoryTypeActionUtil.getRepositoryType()) {
			if (pActionSelection != null && !pActionSelection.isEmpty() && pActionSelection.getFirstElement() instanceof Model) {
				final ModelEdition currentModelEdition = SessionContext.instance().getCurrentModelEdition();
				if (currentModelEdition != null && currentModelEdition.getStatus() == ModelEditionStatus.OPEN) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Authorization depends only on READ_WRITE access to ModelEdition, whatever the selection.
		if (getAccessType(ModelEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		else {
			return false;
		}
	}
}
