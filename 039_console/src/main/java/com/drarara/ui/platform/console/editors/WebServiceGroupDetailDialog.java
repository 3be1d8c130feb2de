/*
 * Read-only, resizable dialog that shows one web service group's display name, status, autostart
 * flag and WSDL URLs. The constructor only stores the label provider, group ID and configuration
 * map. createDialogArea, which JFace runs when the dialog opens, reads them to build a two-column
 * grid of caption and value rows. The WSDL URLs appear as HTML hyperlinks in an embedded browser
 * sized from the caption font, and the single Close button ends the dialog with CANCEL.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.product.ws.WSManagerConfigUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.BrowserUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.WSManagerLabelProvider;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog displaying details of the webServices group.
 */
public class WebServiceGroupDetailDialog extends TitleAreaDialog {

	/**
	 * Appended to every localized caption built by createLabel.
	 */
	private static final String COLON = ":"; //$NON-NLS-1$
	private WSManagerLabelProvider mLabelProvider;
	private WSGroupID mGroupID;
	/**
	 * Raw configuration map, read only to decide which autostart icon is shown.
	 */
	private Map mConfig;

	/**
	 * Creates the dialog
	 * 
	 * @param pShell
	 * @param pLabelProvider
	 * @param pGroupID
	 * @param pConfig
	 */
	protected WebServiceGroupDetailDialog( Shell pShell,
	                                       WSManagerLabelProvider pLabelProvider,
	                                       WSGroupID pGroupID,
	                                       Map pConfig ) {
		super( pShell );
		mLabelProvider = pLabelProvider;
		mGroupID = pGroupID;
		mConfig = pConfig;
	}

	@Override
	protected void setShellStyle( int pNewShellStyle ) {
		// Adds SWT.RESIZE to whatever style the framework passes, so the user can enlarge the
		// dialog and see more of the URL browser.
		super.setShellStyle( pNewShellStyle | SWT.RESIZE );
	}

	@Override
	protected Control createDialogArea( Composite pParent ) {
		final Composite dialogAreaComposite = (Composite) super.createDialogArea( pParent );
		// The same message key supplies both the shell text and the title area heading.
		getShell( ).setText( Messages.getString( "WebServiceGroupDetailDialog_Title", RWT.getLocale( ) ) ); //$NON-NLS-1$
		setTitle( Messages.getString( "WebServiceGroupDetailDialog_Title", RWT.getLocale( ) ) ); //$NON-NLS-1$
		final Composite content = new Composite( dialogAreaComposite,
		                                          SWT.NONE );
		final GridData contentData = new GridData( GridData.FILL_HORIZONTAL );
		content.setLayoutData( contentData );
		// Two columns: each caption takes the first column and its value the second, so rows must
		// be added in pairs, or with span 2, to keep the grid aligned.
		final GridLayout layout = UIComponentLayoutFactory.createSectionLayout( 2,
		                                                                        5 );
		content.setLayout( layout );
		// Group display name
		createLabelAndValue( content,
		                     "WebServiceGroupDetailDialog_Service", //$NON-NLS-1$
		                     mLabelProvider.getGroupDisplayName( mGroupID ) );
		// Creates the status label
		createLabelAndValue( content,
		                     "WebServiceGroupDetailDialog_Status", //$NON-NLS-1$
		                     mLabelProvider.getStatusLabel( mGroupID ) );
		// Autostart
		createLabel( content,
		             "WebServiceGroupDetailDialog_AutoStart", //$NON-NLS-1$
		             1 );
		// The autostart value is an icon rather than text, placed in the second column beside the
		// span-1 caption created just above.
		final Label img = new Label( content,
		                             SWT.NONE );
		img.setLayoutData( new GridData( ) );
		if ( WSManagerConfigUtil.isAutostart( mConfig,
		                                      mGroupID ) ) {
			img.setImage( CommonIcons.CHECKED.getImage( ) );
		}
		else {
			img.setImage( CommonIcons.UNCHECKED.getImage( ) );
		}
		// WSDL urls
		final List<String> wsdlUrls = mLabelProvider.getWSDLUrls( mGroupID );
		// With no URLs, neither the caption nor the browser is created, and the grid ends after
		// the autostart row.
		if ( !wsdlUrls.isEmpty( ) ) {
			final Label lbl;
			// The message key is singular or plural by URL count; the caption spans both columns
			// so the browser starts on its own row.
			if ( wsdlUrls.size( ) == 1 ) {
				lbl = createLabel( content,
				                   "WebServiceGroupDetailDialog_WSDLUrl", //$NON-NLS-1$
				                   2 );
			}
			else {
				lbl = createLabel( content,
				                   "WebServiceGroupDetailDialog_WSDLUrls", //$NON-NLS-1$
				                   2 );
			}
			final Browser browser = new Browser( content,
			                                     SWT.NONE );
			final GridData gdBrowser = new GridData( GridData.FILL_BOTH );
			gdBrowser.horizontalSpan = 2;
			gdBrowser.horizontalIndent = 10;
			browser.setLayoutData( gdBrowser );
			// The hints are written into the same GridData object after setLayoutData, so they
			// still apply at the next layout. The height allows two character heights per URL,
			// capped at 400: a 16-pixel font and 3 URLs give 96.
			gdBrowser.heightHint = Math.min( TextSizeUtil.getCharHeight( lbl.getFont( ) )
			                                         * wsdlUrls.size( )
			                                         * 2,
			                                 400 );
			// The length in characters of the longest URL drives the width hint.
			int maxLength = 0;
			for ( final String string : wsdlUrls ) {
				maxLength = Math.max( maxLength,
				                      string.length( ) );
			}
			// Average character width times the longest length, truncated to int, plus 40, capped
			// at 600: width 7 and 50 characters give 350 + 40 = 390.
			gdBrowser.widthHint = Math.min( ( (int) ( TextSizeUtil.getAvgCharWidth( lbl.getFont( ) )
			                * maxLength ) )
			                + 40,
			                                600 );
			final StringBuilder bodyContent = new StringBuilder( );
			for ( final String url : wsdlUrls ) {
				// Each URL is both the link text and the target, one per line.
				bodyContent.append( BrowserUtil.hyperLink( url,
				                                           url ) )
				        .append( "<br/>" ); //$NON-NLS-1$
			}
			browser.setText( BrowserUtil.wrapBodyInHtml( bodyContent.toString( ) ) );
		}
		return dialogAreaComposite;
	}

	/**
	 * Creates the label and value widgets
	 * 
	 * @param pContent
	 * @param pKey
	 * @param pText
	 */
	private void createLabelAndValue( Composite pContent,
	                                  String pKey,
	                                  String pText ) {
		// The value label wraps and fills the second column horizontally.
		createLabel( pContent,
		             pKey,
		             1 );
		final Label value = new Label( pContent,
		                               SWT.WRAP );
		value.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		value.setText( pText );
	}

	/**
	 * Creates the label
	 * 
	 * @param pContent
	 * @param pKey
	 * @param pHSpan
	 * @return
	 */
	private Label createLabel( Composite pContent,
	                           String pKey,
	                           int pHSpan ) {
		// Returned so the caller can read its font when sizing the browser.
		final Label label = new Label( pContent,
		                               SWT.WRAP );
		final GridData gd = new GridData( );
		gd.horizontalSpan = pHSpan;
		label.setLayoutData( gd );
		label.setText( Messages.getString( pKey,
		                                   RWT.getLocale( ) ) + COLON );
		return label;
	}

	@Override
	protected void createButtonsForButtonBar( Composite parent ) {
		// The only button in the bar, and it is the default.
		createButton( parent,
		              IDialogConstants.CLOSE_ID,
		              IDialogConstants.get( ).CLOSE_LABEL,
		              true );
	}

	@Override
	protected void buttonPressed( int pButtonId ) {
		// Any other id is ignored; closing through this button records CANCEL, since the dialog
		// changes nothing.
		if ( pButtonId == IDialogConstants.CLOSE_ID ) {
			setReturnCode( CANCEL );
			close( );
		}
	}
}
