/*
 * Wizard page that collects a name, label and description for a new model and checks the name
 * against the repository. validate first clears the page's error message, then sets it and the
 * page's completion flag. It runs on each verify event of the name field, once after the controls
 * are built, and again from canFlipToNextPage. When the auto-fill check box is ticked, each verify
 * event also rewrites the label from the name. The setup wizard reads the three values back
 * through the getters when it finishes.
 */
package com.drarara.ui.demo.gettingstarted;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.util.Collection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page to enter and check the model name, model label and model description.
 *
 * A verify listener on the model name field displays errors and can fill the label automatically. <br/>
 * The name is checked: not empty, valid format, and not used by an existing model.
 */
public class GettingStartedSelectModelPage extends WizardPage {

	 /**
	  * Created in createControl; the getters dereference these, so they must not be called before
	  * the control exists.
	  */
	 private Text mNameText;
	 private Text mModelLabel;
	 private Text mModelDescription;
	 private Button mAutoFillButton;

	public GettingStartedSelectModelPage() {
		super("InstallModelPage");
		setImageDescriptor( MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass( Model.class ) );
	}

	@Override
	public void createControl(final Composite pParent)
	{
		setTitle( Messages.getString("GettingStartedSelectModelPage_Title", RWT.getLocale()) );
		setDescription( Messages.getString("GettingStartedSelectModelPage_Description", RWT.getLocale()) );

		final Composite container = new Composite(pParent, SWT.NULL);

		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout( layout );

		final Label labelAuto = new Label( container, SWT.LEFT );
		labelAuto.setText( Messages.getString("GettingStartedSelectModelPage_AutoFill", RWT.getLocale()) );
		this.mAutoFillButton = new Button( container, SWT.CHECK );
		this.mAutoFillButton.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		this.mAutoFillButton.setSelection( true );

		final Label label = new Label( container, SWT.LEFT );
		label.setText( Messages.getString("GettingStartedSelectModelPage_ModelName", RWT.getLocale()) );
		this.mNameText = new Text( container, SWT.BORDER | SWT.SINGLE );
		this.mNameText.setText( Messages.getString("GettingStartedSelectModelPage_DefaultName", RWT.getLocale()) );
		final GridData layoutData = new GridData( GridData.FILL_HORIZONTAL );
		this.mNameText.setLayoutData( layoutData );
		this.mNameText.addVerifyListener( new VerifyListener()
		{
			@Override
			public void verifyText( final VerifyEvent pEvent )
			{
				// Validation and auto-fill run on every verify event, which SWT sends before the
				// edit is applied to the field.
				validate( pEvent.text );
				if ( GettingStartedSelectModelPage.this.mAutoFillButton.getSelection() )
				{
					// The label is overwritten only while the check box is ticked; once it is
					// unticked, the user's own label is left alone.
					GettingStartedSelectModelPage.this.mModelLabel.setText( NameUtil.getLabelFromName( pEvent.text ) );
				}
			}
		} );
		this.mNameText.setFocus();

		final Label labelLabel = new Label( container, SWT.LEFT );
		labelLabel.setText( Messages.getString("GettingStartedSelectModelPage_Label", RWT.getLocale()) );
		this.mModelLabel = new Text( container, SWT.BORDER | SWT.SINGLE );
		this.mModelLabel.setText( Messages.getString("GettingStartedSelectModelPage_DefaultLabel", RWT.getLocale()) );
		this.mModelLabel.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		final Label descriptionLabel = new Label( container, SWT.LEFT );
		descriptionLabel.setText( Messages.getString("GettingStartedSelectModelPage_ModelDesc", RWT.getLocale()) );
		this.mModelDescription = new Text( container, SWT.BORDER | SWT.SINGLE );
		this.mModelDescription.setText( Messages.getString("GettingStartedSelectModelPage_DefaultModelDesc", RWT.getLocale()) );
		this.mModelDescription.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		setControl( container );
		// To disable the Next button
		validate( this.mNameText.getText() );
	}

	@Override
	public boolean canFlipToNextPage()
	{
		// Validation is recomputed each time the wizard asks, so a name taken by another model
		// since the last edit still blocks Next; as a side effect, this also refreshes the error
		// message.
		if ( super.canFlipToNextPage() && validate( this.mNameText.getText() ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Check if the name is valid
	 *
	 * @param pModelName
	 *           the model name
	 * @return true if the name is valid
	 */
	private boolean validate( final String pModelName )
	{
		// Checks run cheapest first: empty, longer than 128 characters, format according to
		// NameUtil, then a repository lookup. The first failure sets its message, marks the page
		// incomplete and returns false.
		setErrorMessage( null );
		if ( pModelName == null || pModelName.length() == 0 )
		{
			setErrorMessage( Messages.getString("GettingStartedSelectModelPage_ModelCannotBeEmpty", RWT.getLocale()) );
			setPageComplete( false );
			return false;

		}
		// Example: a 129-character name fails here, before any format check or repository access.
		if ( pModelName.length() > 128 )
		{
			setErrorMessage( Messages.getString("GettingStartedSelectModelPage_ModelNameCannotExceed",
					RWT.getLocale(), Integer.valueOf( 128 ) ) );
			setPageComplete( false );
			return false;
		}
		if ( !NameUtil.isValidName( pModelName ) )
		{
			setErrorMessage( Messages.getString("GettingStartedSelectModelPage_InvalidModelName", RWT.getLocale()) );
			setPageComplete( false );
			return false;
		}

		// Only names that pass the local checks reach the repository. A work unit is opened as SYS
		// in the repository realm and is closed in the finally block whether the lookup returns or
		// throws.
		final MDADomainManager domainMgr = MDAContext.instance().getDomainManager();
		final WorkUnitMgr repoWUMgr = domainMgr.createWorkUnitMgr( RepositoryRealm.REALM_ID );
		final WorkUnit rwu = repoWUMgr.createWorkUnit( "SYS", null );
		try
		{
			final Collection< RootModel > findmodels = rwu.getObjects( RootModel.class,
					new PropFilter( "Name", pModelName ) );
			// An empty result means no root model has exactly this Name, so the page is complete;
			// any match leaves it incomplete with the duplicate-name message.
			if ( findmodels.isEmpty() )
			{
				setPageComplete( true );
				return true;
			}
			setErrorMessage( Messages.getString("GettingStartedSelectModelPage_DupicateModelName", RWT.getLocale()) );
			setPageComplete( false );
		}
		finally
		{
			repoWUMgr.closeWorkUnit( rwu );
		}

		// Reached only after a duplicate was found and the work unit was closed.
		return false;

	}

	public String getModelName()
	{
		return this.mNameText.getText();
	}

	public String getModelLabel()
	{
		return this.mModelLabel.getText();
	}

	public String getModelDescription()
	{
		return this.mModelDescription.getText();
	}

}
