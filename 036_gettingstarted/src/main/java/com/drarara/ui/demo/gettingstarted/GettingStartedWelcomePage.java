/*
 * First wizard page. It checks that a demo JNDI data source is configured and, if so, offers full
 * or partial setup as radio buttons. The radio buttons exist only on that path. Otherwise the page
 * shows an error and a warning panel naming the JNDI entry to configure, and stays incomplete so
 * the wizard cannot move on. The first matching data source is kept and exposed through
 * getDataLocationDataSource, and the selected setup type through getSetupType.
 */
package com.drarara.ui.demo.gettingstarted;

import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GettingStartedWelcomePage extends WizardPage {

	/**
	 * Read by the setup wizard, which asks for the full setup only when the value is FULL.
	 */
	public static enum SetupType {
		FULL, PARTIAL
	}

	/**
	 * Maps each radio button to its SetupType value; it stays empty unless createControl finds a
	 * data source.
	 */
	private RadioButtonGroup mRadioButtonGroup = new RadioButtonGroup();

	/**
	 * Set by checkDemoDataSourcesOK on a match; it stays null when nothing matches or the lookup
	 * fails.
	 */
	private DataSource mDataLocationDataSource;

	public GettingStartedWelcomePage() {
		super("GettingStartedWelcomPage"); //$NON-NLS-1$
		setImageDescriptor( MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass( Model.class ) );
	}

	@Override
	public void createControl( final Composite pParent ) {
		{
			setTitle( Messages.getString( "GettingStartedWelcomePage_Title", RWT.getLocale() ) ); //$NON-NLS-1$
			setDescription( Messages.getString( "GettingStartedWelcomePage_Description", RWT.getLocale() ) ); //$NON-NLS-1$
		}

		final Composite container = new Composite( pParent, SWT.NULL );

		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout( layout );

		{
			final Label labelIntro = new Label( container, SWT.LEFT );
			labelIntro.setText( Messages.getString( "GettingStartedWelcomePage_IntroLabel", RWT.getLocale() ) ); //$NON-NLS-1$
		}

		setControl( container );

		// The check runs while the page is being built, so the page content reflects the data
		// sources known at that moment.
		if ( checkDemoDataSourcesOK() ) {
			{
				final Label labelProcess = new Label( container, SWT.LEFT );
				labelProcess.setText( Messages.getString( "GettingStartedWelcomePage_ProcessLabel", RWT.getLocale() ) ); //$NON-NLS-1$
			}
			{
				final Button fullRadio = new Button( container, SWT.RADIO );
				fullRadio.setText( Messages.getString( "GettingStartedWelcomePage_FullSetup", RWT.getLocale() ) );
				this.mRadioButtonGroup.registerButton( fullRadio, SetupType.FULL );
			}
			{
				final Button partialRadio = new Button( container, SWT.RADIO );
				partialRadio.setText( Messages.getString( "GettingStartedWelcomePage_PartialSetup", RWT.getLocale() ) );
				this.mRadioButtonGroup.registerButton( partialRadio, SetupType.PARTIAL );
			}
			// Partial is preselected so a choice exists without user input, which lets the page be
			// marked complete at once.
			this.mRadioButtonGroup.setSelectedValue( SetupType.PARTIAL );
			setPageComplete( true );

		} else {
			{
				setErrorMessage( Messages.getString( "GettingStartedWelcomePage_MissingDatasourceError", RWT.getLocale() ) );
			}
			// The JNDI name is passed as a message argument so that the localised text can name
			// the entry that must be configured.
			final String errorMessage = Messages.getString( "GettingStartedWelcomePage_ConfigureDSError", RWT.getLocale(),
					"java:comp/env/jdbc/DRARARA_DEMO_MDM" );
			final Composite warningComposite = new Composite( container, SWT.NONE );
			{
				warningComposite.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
				warningComposite.setLayout( new GridLayout( 2, false ) );
			}

			final Label imageLabel = new Label( warningComposite, SWT.NONE );
			{
				imageLabel.setImage( JFaceResources.getImage( Dialog.DLG_IMG_MESSAGE_WARNING ) );
				// Aligned to the top, so the icon is not centered against the wrapped message.
				final GridData gridData = new GridData( SWT.BEGINNING, SWT.TOP, false, false );
				imageLabel.setLayoutData( gridData );
			}

			final Label messageLabel = new Label( warningComposite, SWT.WRAP );
			{
				messageLabel.setText( errorMessage );
				final GridData gridData = new GridData( GridData.FILL_BOTH );
				// The fixed hints give the wrapping label a width to wrap within; without a width
				// hint, a wrapped label asks for its full single-line width.
				gridData.heightHint = 130;
				gridData.widthHint = 300;
				messageLabel.setLayoutData( gridData );
			}
			// Keeps Next and Finish blocked while no demo data source is configured.
			setPageComplete( false );
		}
	}

	/**
	 * A name matches if it equals the full JNDI name, or contains it without the "java:comp/env/"
	 * prefix, for example "jdbc/DRARARA_DEMO_MDM". The first match is kept and returns true at
	 * once. A lookup failure counts as not found.
	 */
	private boolean checkDemoDataSourcesOK() {
		try {
			final IPlatformDataSourceProvider dsProvider = ProviderFactoryLoader.loadProviderFactory()
					.getPlatformDataSourceProviderInstance();
			final String[] datasources = dsProvider.getJNDIDataSourceNames();
			// The prefix length plus one also skips the slash that follows the prefix.
			final String gettingStartedGlobalName = "java:comp/env/jdbc/DRARARA_DEMO_MDM".substring( "java:comp/env".length() + 1 );
			short found = 0;
			for ( final String dsName : datasources ) {
				// The contains test also matches names that carry another prefix before
				// jdbc/DRARARA_DEMO_MDM, for example java:/jdbc/DRARARA_DEMO_MDM.
				if ( "java:comp/env/jdbc/DRARARA_DEMO_MDM".equals( dsName ) || dsName.contains( gettingStartedGlobalName ) ) {
					found++;
					this.mDataLocationDataSource = dsProvider.getDataSource( dsName );
					return true;// pick the first matching data source
				}
			}
			if ( found == 1 ) {
				return true;
			}
			return false;

		} catch ( final NamingException e ) {
			return false;
		}
	}

	/**
	 * The value is meaningful only after createControl found a data source, because otherwise no
	 * radio button was registered.
	 */
	public SetupType getSetupType() {
		return (SetupType) this.mRadioButtonGroup.getSelectedValue();
	}

	public DataSource getDataLocationDataSource() {
		return this.mDataLocationDataSource;
	}

}
