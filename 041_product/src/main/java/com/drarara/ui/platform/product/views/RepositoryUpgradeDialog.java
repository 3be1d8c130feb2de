/*
 * Asks an administrator to confirm a repository upgrade by listing the current repository's name,
 * type and version beside the version the application expects, with a link to further repository
 * details. The single proceed button starts disabled and follows a confirmation checkbox.
 * Proceeding closes the dialog and runs the platform manager's upgrade under a progress monitor,
 * showing setup failures in an error dialog. Cancelling or closing the window logs the user out.
 */
package com.drarara.ui.platform.product.views;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.RepoVersions;
import com.drarara.platform.setup.RepositorySetupException;
import com.drarara.platform.setup.RepositorySetupInfo;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.product.AboutRepositoryInfoDialog;
import com.drarara.ui.platform.product.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RepositoryUpgradeDialog extends TitleAreaDialog { 

	/**
	 * Must be non-null, since createDialogArea calls toString on its repository type and version;
	 * OverviewView opens this dialog only when the setup info exists.
	 */
	private RepositorySetupInfo repoSetupInfo;
	private IPlatformManager platformManager;
	/**
	 * Created in createButtonsForButtonBar and null until then, so only code that runs after the
	 * dialog is built may use it.
	 */
	private Button proceedButton;
	/**
	 * User name passed to the upgrade call in okPressed.
	 */
	protected String username;

	public RepositoryUpgradeDialog(Shell pParentShell, RepositorySetupInfo pRepoInfo, IPlatformManager pPlatformManager, String pUsername) {
		super(pParentShell);
		repoSetupInfo = pRepoInfo;
		platformManager = pPlatformManager;
		username = pUsername;
	}
	
	@Override
	protected Control createDialogArea(Composite pParent) {
		final Composite superComposite = (Composite) super.createDialogArea(pParent);
		
		// Labels
		final Locale locale = RWT.getLocale();
		// The same localized title serves as window caption and as title area heading.
		getShell().setText(Messages.getString("RepositoryUpgradeDialog_Title", locale));
		setTitle(Messages.getString("RepositoryUpgradeDialog_Title", locale));
		setMessage(Messages.getString("RepositoryUpgradeDialog_Description", locale));
		
		final Composite contentCompo = new Composite(superComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(contentCompo);
		// Indented 30 pixels from the left and stretched horizontally only.
		GridDataFactory.fillDefaults().indent(30, 0).grab(true, false).applyTo(contentCompo);
		
		// Repository information
		final CLabel titleLabel = new CLabel(contentCompo, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 10).grab(true, false).applyTo(titleLabel);
		titleLabel.setText(getExternalizedString("RepositoryUpgradeDialog_DisclaimerTitle"));  //$NON-NLS-1$
		
		final CLabel repoInfoLabel = new CLabel(contentCompo, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(repoInfoLabel);
		repoInfoLabel.setText(getExternalizedString("RepositoryUpgradeDialog_RepositoryInformationGroup")); //$NON-NLS-1$
		
		final Composite currentRepositoryInfo = new Composite(contentCompo, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(currentRepositoryInfo);
		GridDataFactory.fillDefaults().indent(10, 0).applyTo(currentRepositoryInfo);

		// Each call adds two cells to the two-column grid, so these four calls give four rows:
		// name, type, current version and the version the application expects.
		createDuoLabelValue(currentRepositoryInfo, //
		getExternalizedString("RepositoryUpgradeDialog_CurrentRepositoryName"), //
		repoSetupInfo.getRepositoryName());
		createDuoLabelValue(currentRepositoryInfo, //
		getExternalizedString("RepositoryUpgradeDialog_CurrentRepositoryType"), //
		repoSetupInfo.getRepositoryType().toString());
		createDuoLabelValue(currentRepositoryInfo, //
		getExternalizedString("RepositoryUpgradeDialog_CurrentRepositoryVersion"), //
		repoSetupInfo.getRepositoryVersion().toString());
		createDuoLabelValue(currentRepositoryInfo, //
		getExternalizedString("RepositoryUpgradeDialog_RequiredVersionLabel"), //
		RepoVersions.getVersionExpectedByWar().toString());
		
	    final Link linkAboutRepository = new Link(contentCompo, SWT.NONE);
	    GridDataFactory.fillDefaults().grab(false, false).span(2, 1).align(SWT.LEFT, SWT.CENTER).applyTo(linkAboutRepository);
	    // The whole localized text is wrapped in an anchor, so clicking anywhere on it fires
	    // widgetSelected.
	    linkAboutRepository.setText("<a>" + getExternalizedString("RepositoryUpgradeDialog_LinkRepositoryMoreInfo") + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
	    linkAboutRepository.addSelectionListener(new SelectionListener() {
	        @Override
	        public void widgetSelected(final SelectionEvent e) {
	            // The details dialog is parented to this dialog's shell, which is left open.
	            AboutRepositoryInfoDialog aboutRepoDialog = new AboutRepositoryInfoDialog(getShell());
	            aboutRepoDialog.open();
	        }

	        @Override
	        public void widgetDefaultSelected(final SelectionEvent e) {
	        	//ignore
	        }
	    });

		
		// Disclaimer
		final CLabel disclaimer = new CLabel(contentCompo, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 10).span(2, 1).grab(true, false).applyTo(disclaimer);
		disclaimer.setText(Messages.getString("RepositoryUpgradeDialog_Disclaimer", locale));
		
		// Dummy proof check box
		final Button dummyProofCheckBox = new Button(contentCompo, SWT.CHECK);
		dummyProofCheckBox.setText(Messages.getString("RepositoryUpgradeDialog_DummyProofCheckBox", locale));
		// Starts unchecked to match the proceed button, which createButtonsForButtonBar disables.
		dummyProofCheckBox.setSelection(false);
		dummyProofCheckBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Mirrors the checkbox, so ticking enables proceed and unticking disables it
				// again; proceedButton is already set when a user can click, because the buttons
				// are built after the dialog area.
				proceedButton.setEnabled(dummyProofCheckBox.getSelection());
			}
		});
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(dummyProofCheckBox);
		

		
		return superComposite;
	}
	

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button, so the bar offers no cancel; leaving without upgrading goes through the
		// shell close, which logs out.
		proceedButton = createButton(parent, IDialogConstants.OK_ID,
				Messages.getString("RepositoryUpgradeDialog_ProceedButton", RWT.getLocale()), true); //$NON-NLS-1$
		proceedButton.setEnabled(false);
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		// Ignores the requested style and always applies this fixed set of flags.
		super.setShellStyle( SWT.MODELESS | SWT.RESIZE | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL );
	}
	
	@Override
	protected void okPressed() {
		// super.okPressed sets the OK return code and closes the dialog before the upgrade starts.
		super.okPressed();

		
		try {
			RunnableWithProgressUtil.runWithProgress( getShell(), new ISemRunnableWithProgress() {
				public void run(ISemProgressMonitor progressMonitor) throws OperationCanceledException {
					RepositoryUpgradeDialog.this.platformManager.upgradeRepository(progressMonitor,RepositoryUpgradeDialog.this.username, true);
				}}, false); 
		} catch (RepositorySetupException e) {
			// Only RepositorySetupException is caught and shown here; any other exception leaves
			// okPressed.
			EditorUtility.showError(getShell(), null,null,e);
		}
		
	}
	  

	@Override
	protected void cancelPressed() {
        super.cancelPressed();
        // Logs out once the dialog has closed, so a user who declines the upgrade leaves the
        // application instead of returning to a view that is not ready.
        RWTApplicationUtils.doLogoutApplication(getParentShell());
    }

	/**
	 * Without this override a window close would only close the dialog; routing it through
	 * cancelPressed adds the logout.
	 */
	@Override
	protected void handleShellCloseEvent() {
		// Closing the shell (for example with Escape) is handled like cancelling.
		cancelPressed();
	}
	
	/**
	 * Resolves a message key for the current session locale and forwards any format arguments.
	 */
	private static String getExternalizedString(String messageID, Object... args) {
        return Messages.getString(messageID, RWT.getLocale(), args);
    }
	
	 /**
     * Creates a label and a read-only text side by side in the parent's grid layout.
     */
    private void createDuoLabelValue(Composite parent, String labelText, String valueText) {

        // Label and value take consecutive cells, so in a two-column parent each call forms one
        // row.
        Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).applyTo(label);

        Text text = new Text(parent, SWT.NONE);
        text.setEditable(false);
        text.setText(valueText);
        // Tags the value with the aboutDialog theming variant, so the theme can style these
        // read-only fields apart from ordinary text fields.
        text.setData(RWT.CUSTOM_VARIANT, "aboutDialog");//$NON-NLS-1$
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(true, false).applyTo(text);
    }
	
}
