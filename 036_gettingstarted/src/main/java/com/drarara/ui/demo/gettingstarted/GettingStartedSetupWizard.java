/*
 * Two-page wizard that creates the getting-started model and its data. The welcome page decides
 * between full and partial setup, and the model page supplies the name, label and description. On
 * finish, after the user confirms, GettingStartedSetup.createAll runs under a progress dialog and
 * stores the resulting ModelEdition. On success both edition navigator views are refreshed and the
 * new edition is opened in its editor.
 */
package com.drarara.ui.demo.gettingstarted;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.demo.gettingstarted.GettingStartedSetup;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.setup.pulse.PulseServiceImpl;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.platform.product.ApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class GettingStartedSetupWizard extends Wizard {

	private IDrararaPlatformUser mUser;

	private MDADomainManager mMDADomainManager;

	private GettingStartedWelcomePage mWelcomePage;

	private GettingStartedSelectModelPage mModelPage;

	private ModelEdition mResultModelEdition;

	/**
	 * The domain manager and platform user are captured when the wizard is built and reused by the
	 * setup on finish; the welcome page is added before the model page, which sets their order.
	 */
	public GettingStartedSetupWizard() {
		setWindowTitle( Messages.getString( "GettingStartedSetupWizard_WizardTitle", RWT.getLocale() ) );
		this.mMDADomainManager = MDAContext.instance().getDomainManager();
		this.mUser = ApplicationContext.instance().getPlatformUser();

		this.mWelcomePage = new GettingStartedWelcomePage();
		this.addPage( this.mWelcomePage );
		this.mModelPage = new GettingStartedSelectModelPage();
		this.addPage( this.mModelPage );

	}

	@Override
	public boolean performFinish() {
		if ( MessageDialog.openConfirm(
				getShell(),
				Messages.getString( "GettingStartedSetupWizard_ConfirmTitle", RWT.getLocale() ),
				Messages.getString( "GettingStartedSetupWizard_ConfirmMessage", RWT.getLocale() ) ) ) // $NON-NLS-1$ //$NON-NLS-2$
		{
			try {
				// The locale and the three page values are read here, before the forked runnable
				// starts, and are passed in as final locals.
				final Locale locale = RWT.getLocale();
				final GettingStartedSetup gssetup = new GettingStartedSetup( this.mMDADomainManager, this.mUser,
						ApplicationContext.instance().getDataLocationService(), PulseServiceImpl.instance() );

				final String modelName = this.mModelPage.getModelName();
				final String modelLabel = this.mModelPage.getModelLabel();
				final String modelDescription = this.mModelPage.getModelDescription();

				try {
					final ProgressMonitorDialog pd = new ProgressMonitorDialog(getShell());

					// fork is true and cancelable is false, so the setup runs off the UI thread
					// and the dialog offers no way to interrupt it.
					pd.run( true, false, new IRunnableWithProgress() {
						@Override
						public void run( final IProgressMonitor pMonitor ) throws InvocationTargetException,
						InterruptedException {
							// The boolean argument is true only when the welcome page's selection
							// is FULL.
							GettingStartedSetupWizard.this.mResultModelEdition = gssetup
									.createAll( modelName,
											modelLabel,
											modelDescription,
											GettingStartedSetupWizard.this.mWelcomePage.getSetupType() == GettingStartedWelcomePage.SetupType.FULL,
											new SemProgressMonitorAdapter( pMonitor, locale ) );
						}

					} );
				} catch ( final InvocationTargetException e ) {

					// Reports the exception thrown inside createAll rather than its wrapper, and
					// keeps the wizard open by returning false.
					EditorUtility.handleException(
							this.getShell(),
							Messages.getString( "GettingStartedSetupWizard_Failure", RWT.getLocale() ), //$NON-NLS-1$
							e.getTargetException() );
					return false;

				} catch ( final InterruptedException e ) {
					EditorUtility
							.handleException( this.getShell(),
									Messages.getString( "GettingStartedSetupWizard_Error", RWT.getLocale() ), //$NON-NLS-1$
									e );
					return false;
				}
				// Refresh View (model Edition and Data Edition)
				AdminUIUtil.getModelEditionsNavigatorView().refresh();
				AdminUIUtil.getDataEditionsNavigatorView().refresh();
				// Open the new model editor
				ModelWorkbenchUtil.openModelEdition( this.mResultModelEdition, true );
				return true;

			} catch ( final Exception e ) {
				// Any other exception, whether from building the setup, refreshing the views or
				// opening the editor, is shown, and the wizard stays open.
				EditorUtility
				.handleException( this.getShell(),
						Messages.getString( "GettingStartedSetupWizard_Error", RWT.getLocale() ), //$NON-NLS-1$
						e );
				return false;
			}

		}
		// Declining the confirmation leaves the wizard open with nothing created.
		return false;
	}

}
