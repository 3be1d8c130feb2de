/*
 * Three-page wizard that collects acceptance of the license terms, a license key and repository
 * parameters, then creates the repository through an IPlatformManager on a background thread
 * behind a progress dialog. performFinish reads the page values on the UI thread and captures them
 * as finals for the runnable, which also passes the username given at construction. On success an
 * information dialog is shown; a creation failure shows an error dialog, while an interruption is
 * rethrown unchecked.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.product.i18n.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Wizard that allows repository creation
 *
 */
public class RepositoryCreationWizard extends Wizard {
	
	private RepositoryParamPage mRepoCreationPage;
	private Logger logger = LoggerFactory.getLogger(RepositoryCreationWizard.class);

	protected IJobLog mResultingJobLog;

	private AcceptLicenseTermsPage mAcceptLicenseTermsPage;

	private ChooseLicenseKeyPage mLicenseKeyPage;

	private IPlatformManager mPlatformManager;

	private String mUsername;
	
	public RepositoryCreationWizard(IPlatformManager pPlatformManager, String pUsername) {
        setWindowTitle(Messages.getString("RepositoryCreationWizard_Title", RWT.getLocale())); 
        mPlatformManager = pPlatformManager;
        mUsername = pUsername;
	}

	@Override
	public void addPages() {
		super.addPages();
		mAcceptLicenseTermsPage = new AcceptLicenseTermsPage();
		// The key page gets its own verifier from the given platform manager.
		mLicenseKeyPage = new ChooseLicenseKeyPage(this.mPlatformManager.createLicenseKeyVerifier());
		mRepoCreationPage = new RepositoryParamPage();
		// Pages are shown in the order they are added here.
		addPage(mAcceptLicenseTermsPage);
		addPage(mLicenseKeyPage);
		addPage(mRepoCreationPage);
	}

	@Override
	public boolean performFinish() {
		final LicenseKey lkey = mLicenseKeyPage.getLicenseKey();
		
		// Converts the page's enum to RepositoryType by constant name; Enum.valueOf throws
		// IllegalArgumentException when no constant of that name exists.
		final RepositoryType repoType = RepositoryType.valueOf(mRepoCreationPage.getRepositoryType().name());
		final String repositoryName = mRepoCreationPage.getRepositoryName();
		
		// Read here on the UI thread and handed to the worker, which builds its progress adapter
		// with it.
		final Locale locale = RWT.getLocale();
		final IPlatformManager platformManager = mPlatformManager;
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException {
				platformManager.createRepository(repoType, repositoryName, lkey, new SemProgressMonitorAdapter(pMonitor, locale),mUsername);
			}
		};
		try {
			// fork=true runs the creation outside the UI thread and cancelable=false shows no
			// cancel button; the call returns once the runnable has ended.
			new ProgressMonitorDialog(getShell()).run(true, false, runnable);
			MessageDialog.openInformation(getShell(), Messages.getString("RepositoryCreationWizard_Title", RWT.getLocale()), 
					Messages.getString("RepositoryCreationWizard_SucessMessage", RWT.getLocale()));
		} catch (InvocationTargetException ex) {
			String failureMessage = Messages.getString("RepositoryCreationWizard_FailureMessage", RWT.getLocale());
			logger.debug(failureMessage,ex);
			// Shows the exception thrown inside the runnable when it is wrapped, otherwise the
			// wrapper itself.
			if (ex.getCause()!= null) {
				EditorUtility.showError(getShell(), failureMessage,failureMessage, ex.getCause());
			} else {
				EditorUtility.showError(getShell(), failureMessage,failureMessage, ex);
			}
		} catch (InterruptedException ex) {
			String failureMessage = Messages.getString("RepositoryCreationWizard_FailureMessage", RWT.getLocale());
			logger.debug(failureMessage,ex);
			throw new RuntimeException(ex);
		}
		// Also returned after a reported failure, so the wizard closes in every case that does not
		// throw.
		return true;
	}
	@Override
	public boolean performCancel() {
		// Returning false refuses the cancel request, so the wizard stays open.
		return false;
	}


}
