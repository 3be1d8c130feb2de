/*
 * Builds the product's start view and rebuilds it on focus or refresh. Each build disposes the
 * previous content composite and forces the platform manager to recompute its status. It then
 * either renders one titled section per visible overview element in a two-column grid or schedules
 * one asynchronous dialog suited to the status, and in both cases adds a logo row. The pending
 * dialog task is held in a field so repeated rebuilds do not queue it twice. Once the dialog
 * returns, the task clears the field and rebuilds the view, which checks the status again and may
 * schedule the next dialog.
 */
package com.drarara.ui.platform.product.views;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.RepositorySetupInfo;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.i18n.Messages;
import com.drarara.ui.platform.product.wizards.LicenseKeyWizard;
import com.drarara.ui.platform.product.wizards.RepositoryCreationWizard;
import com.drarara.ui.platform.product.wizards.WizardDialogNoCancel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.ViewPart;

/**
 * This view is the first screen of the product. When the platform is ready, it
 * shows one section per visible overview element, followed by the product
 * logo. Otherwise it opens the dialog matching the platform status.
 *
 */
public class OverviewView extends ViewPart {
	
	public static final String ID = "com.drarara.ui.platform.product.views.overviewView"; //$NON-NLS-1$
	
	private Composite mParent;
	private FormToolkit mToolkit;
	private boolean mLicenseAccepted;
	/**
	 * Content composite of the current build; recreateViewComposite disposes it before making a
	 * new one, so only one exists under mParent at a time.
	 */
	private Composite mCurrentViewComposite;
	private DataBindingContext mDataBindingContext;
	
	/**
	 * The pending task opening the platform-not-ready dialog, or null when none is scheduled.
	 */
	private Runnable mPlatformNotReadyRunnable;

    /**
     * Must run before any rebuild, since it sets the parent, toolkit and binding context that
     * createViewComposite and dispose rely on; the parent's one-column grid lets the single
     * content composite fill it.
     */
    public void createPartControl(Composite pParent) {
    	mDataBindingContext = new DataBindingContext();
    	mParent = pParent;
        mToolkit = new FormToolkit(DrararaFormColors.createFormColors(pParent.getDisplay()));
        mParent.setLayout(new GridLayout());
        createViewComposite(pParent);
    }
    
    /**
     * Disposing first removes the old sections and logo; the parent must be laid out again because
     * the new composite is added after its last layout.
     */
    private void recreateViewComposite() {
    	mCurrentViewComposite.dispose();
    	createViewComposite(mParent);
    	mParent.layout();
    }


	@Override
	public void dispose() {
		// Releases the binding context made in createPartControl before the part itself is torn
		// down.
		mDataBindingContext.dispose();
		super.dispose();
	}
    
    private void createViewComposite(Composite pParent) {
    	// Two equal-width columns filled left to right: with three visible elements the first row
    	// holds two sections and the third sits alone in the second row's left cell.
    	mCurrentViewComposite = mToolkit.createComposite(mParent, SWT.NONE);
        mCurrentViewComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout viewCompositeLayout = new GridLayout(2, true);
        viewCompositeLayout.marginWidth = 5;
        viewCompositeLayout.marginHeight = 5;
        mCurrentViewComposite.setLayout(viewCompositeLayout);
        
        // Status is recomputed on every build, so a focus change or refresh picks up a restored
        // connection, a created repository or a new license key.
        CoreServicesLocator.instance().getPlatformManager().forceComputeStatus();
        if( CoreServicesLocator.instance().getPlatformManager().isPlatformReady() ) {
        	try {
        		// Iterates over a copy of the registry's live list, so a factory registering or
        		// unregistering during createContent cannot disturb this loop.
        		final List<IOverviewElementFactory> elements = new ArrayList<>(ApplicationContext.instance().getOverViewFactory().getOverviewElementFactories());
        		
        		for ( final IOverviewElementFactory iOverviewElementFactory : elements ) {
        			
        			// Factories whose isVisible returns false get no section and take no grid
        			// cell.
        			if ( iOverviewElementFactory.isVisible() ) {
        				
        				final Section section = mToolkit.createSection( mCurrentViewComposite, Section.TITLE_BAR );
        				
        				section.setText( iOverviewElementFactory.getTitle() );
        				section.setLayoutData( new GridData(GridData.FILL_BOTH) );
        				
        				final Composite sectionClient = mToolkit.createComposite( section, SWT.WRAP);
        				final GridLayout layout = new GridLayout();
        				layout.numColumns = 1;
        				layout.marginWidth = 5;
        				layout.marginHeight = 5;
        				
        				section.setLayout( layout );
        				section.setClient( sectionClient );
        				
        				iOverviewElementFactory.createContent( sectionClient, mToolkit );
        				
        				// Applied after the factory has filled the client, so the toolkit's form
        				// styling is set on the finished client composite.
        				mToolkit.adapt( sectionClient );
        			}
        		}
        	} catch (RuntimeException eCaught) {
        		// Any runtime failure from a factory aborts the whole build, wrapped as an
        		// IllegalStateException, and the logo below is then not added.
        		throw new IllegalStateException(eCaught);
        	}
    	} else { // Platform is not ready.
    		// Only schedules the dialog; this build carries on and shows just the logo for now.
    		handlePlatformNotReadyStatus();
    	}
        Label logoImage = mToolkit.createLabel(mCurrentViewComposite, "", SWT.RIGHT);
        logoImage.setImage(ProductUIActivator.instance().getImageRegistry().get("DrararaHomePageLogo"));
        GridData imageLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning both columns gives the logo a row of its own; after an odd number of sections
        // it wraps below the lone last one.
        imageLayoutData.horizontalSpan = 2;
        logoImage.setLayoutData(imageLayoutData);
    }

	 /**
     * Handle NON-ready PlatformStatus: asynchronously opens the dialog
     * matching the status (create/upgrade repository, enter a license key, or
     * an error dialog), then rebuilds the view.
     */
	private void handlePlatformNotReadyStatus() {
		// While a dialog task is still queued, further rebuilds such as repeated focus events
		// schedule nothing more.
		if( mPlatformNotReadyRunnable == null ) {
	        final IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();
	        // Status, admin flag, user name and locale are read now, during the build, and
	        // captured by the task, so the dialog matches the status seen by this build.
	        final PlatformStatus platformStatus = platformManager.getPlatformStatus();
	    	final IContainerSecurityProvider secuProvider = CoreServicesLocator.instance().getContainerSecurityProvider();
	    	final boolean isAdmin = secuProvider.isAdmin();
	    	final String username = secuProvider.getUserPrincipal().getName();
	    	final Locale localLocale = RWT.getLocale();
			mPlatformNotReadyRunnable =  new Runnable() {
				
				@Override
				public void run() {
					try {
						openPlatformNotReadyDialog(platformStatus, isAdmin, localLocale);
						// Cleared before the rebuild so that, if the platform is still not ready,
						// recreateViewComposite can schedule the next dialog instead of being
						// stopped by the guard.
						mPlatformNotReadyRunnable = null;
						recreateViewComposite();
					}catch ( final ThreadDeath t ) {
						throw t;
					} finally {
						// If opening the dialog throws, the field still points to this task;
						// clearing it lets a later rebuild schedule again, and the identity check
						// keeps a task queued by the rebuild above from being wiped.
						if (mPlatformNotReadyRunnable == this) {
							mPlatformNotReadyRunnable = null;
						}
					}
				}


				private void openPlatformNotReadyDialog(PlatformStatus platformStatus, final boolean isAdmin, Locale localLocale) {
					// UI operations
					switch (platformStatus) {
					case REPOSITORY_CONNECTIVITY_ERROR:
						// The connectivity exception is fetched when the task runs, not at build
						// time, and only admins see its localized friendly message.
						Exception exc = CoreServicesLocator.instance().getPlatformManager()
								 .getDataSourceConnectivityException(); 
						String message = null;
						if (isAdmin ) {
							message = Messages.getString("OverviewView_CannotAccessDataSourceAdmin", localLocale, ExceptionUtil.getFriendlyMessage(exc, localLocale ));
						} else {
							message = Messages.getString("OverviewView_CannotAccessDataSource", localLocale);
						}
						
						
						TitleAreaDialog cannotConnectDlg = new PlatformNotReadyErrorDialog(getSite().getShell(),
								Messages.getString("OverviewView_NotReadyTitle", localLocale),
								Messages.getString("OverviewView_CannotConnect", localLocale),
								message);
						cannotConnectDlg.open();
						break;
					case REPOSITORY_NOT_READY:
						RepositorySetupInfo repoSetupInfo = platformManager.getRepositoryInfo();
						// An outdated application is reported first, to admins and others alike,
						// before any creation or upgrade is offered.
						if (repoSetupInfo != null && repoSetupInfo.isOutdatedWar() ) {
							final PlatformNotReadyErrorDialog outdatedWarDlg = new PlatformNotReadyErrorDialog(getSite().getShell(),
									Messages.getString("OverviewView_NotReadyTitle", localLocale),
									Messages.getString("OverviewView_SoftwareOutdated", localLocale),
									Messages.getString("OverviewView_SoftwareOutdatedDescription", localLocale));
							outdatedWarDlg.open();
						} else if (isAdmin) {
							// Without setup info, admins get the repository creation wizard; with
							// it, they get the upgrade dialog, which needs that info to be
							// non-null.
							if (repoSetupInfo == null) {
								WizardDialogNoCancel createRepoDlg = new WizardDialogNoCancel(
										getSite().getShell(), new RepositoryCreationWizard(platformManager, username));
								createRepoDlg.open();
							} else {
								new RepositoryUpgradeDialog(getSite().getShell(), repoSetupInfo, platformManager, username).open();
							}

						} else {
							TitleAreaDialog repoNotInstalledOrUpdToDateDlg = new PlatformNotReadyErrorDialog(getSite().getShell(),
									Messages.getString("OverviewView_NotReadyTitle", localLocale),
									Messages.getString("OverviewView_RepositoryNotInstalled",localLocale),
									Messages.getString("OverviewView_RepositoryNotInstalledDescription",localLocale));
							repoNotInstalledOrUpdToDateDlg.open();
						}
						break;
					case LICENSEKEY_INVALID_OR_EXPIRED:
						if (isAdmin) {
							final LicenseKeyWizard licenseKeyWizard = new LicenseKeyWizard();
							new WizardDialogNoCancel(getSite().getShell(), licenseKeyWizard).open();
						} else {
							final TitleAreaDialog invalidLicenseKeyDlg = new PlatformNotReadyErrorDialog(getSite().getShell(),
									Messages.getString("OverviewView_NotReadyTitle", localLocale),
									Messages.getString("OverviewView_LicenseKeyExpired", localLocale),
									Messages.getString("OverviewView_LicenseKeyExpiredDescription", localLocale));
							invalidLicenseKeyDlg.open();
						}
						break;
					case UNSUPPORTED_HOST_CONFIG:
						final TitleAreaDialog minimalRequirements = new PlatformNotReadyErrorDialog(
								getSite().getShell(),
								Messages.getString("OverviewView_NotReadyTitle", localLocale),
								"Failed Minimal Requirements",
								"Host configuration does not matches minimal requirements. See error log for more details");
						minimalRequirements.open();
						break;
					// Other statuses open nothing, yet the task still clears the field and
					// rebuilds the view.
					default:
						break;
					}
					
				}
			};
			// Queued on the display instead of run inline, so the dialog opens only after the
			// current build has finished.
			Display.getDefault().asyncExec(mPlatformNotReadyRunnable);
	    }
	}
	

	/**
	 * Every focus gain rebuilds the view and therefore recomputes the platform status.
	 */
	public void setFocus() {
		recreateViewComposite();
	}

	protected boolean isLicenseAccepted() {
		return this.mLicenseAccepted;
	}

	protected void setLicenseAccepted(boolean pLicenseAccepted) {
		this.mLicenseAccepted = pLicenseAccepted;
	}

	public void refresh() {
		recreateViewComposite();
	}

}
