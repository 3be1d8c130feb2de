/*
 * Adds SMTP authentication, STARTTLS and SSL socket-factory controls below the metadata-driven
 * components of a notification server page, and maps those controls onto the server's name/value
 * properties. The constructor indexes the server's existing properties by name once.
 * createControlAfterMDAComps reads that index to preset the checkboxes and text fields.
 * updateProperties writes the widgets back by adding, updating or removing properties, so it must
 * run only after the controls exist. Subclasses such as the JNDI page supply their own metadata
 * components.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.SmtpNotificationServer;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page with all SMTP components that can be shared between SMTP and JNDI
 * sessions for example.
 *
 */
public abstract class AbstractNotificationPropsServerPage extends AbstractMDAWizardPage {

	/**
	 * Server whose property list is edited in place; it is also returned as the page's domain
	 * object.
	 */
	private AbstractNotificationServer mNotificationServer;
	/**
	 * Properties keyed by name, built once in the constructor; updateProperties adds and removes
	 * properties on the server but never updates this map.
	 */
	private Map<String, NotificationServerProperty> mProperties;

	/**
	 * Authentication checkbox; its selection enables the user/password composite and decides
	 * whether the auth, user and password properties are kept.
	 */
	private Button mButtonCheck;

	private Text mUserText;
	private Text mPasswordText;

	private Button mSSLCheck;
	private Button mTLSCheck;


	/**
	 * @param pNotificationServer
	 */
	public AbstractNotificationPropsServerPage(AbstractNotificationServer pNotificationServer) {
		// Page name and class come from the server's runtime class, so an SmtpNotificationServer
		// gives the page name "SmtpNotificationServer".
		super(pNotificationServer.getClass().getSimpleName(), pNotificationServer.getClass());
		mNotificationServer = pNotificationServer;
		mProperties = MapUtil.buildHashMap(pNotificationServer.getNotificationServerProperties(),
				new Function<NotificationServerProperty, String>() {

					@Override
					public String apply(NotificationServerProperty pElement) {
						return pElement.getName();
					}
				});
	}

	@Override
	protected void createControlAfterMDAComps(Composite pPageComposite) {
		mButtonCheck = getToolkit().createButton(
				pPageComposite,
				Messages.getString(
						"NewNotificationSmtpServerPage_Authentication", RWT.getLocale()), SWT.CHECK);
		// Authentication starts checked only when mail.smtp.auth exists and its value is exactly
		// "true"; a value of "TRUE" or a missing property leaves it unchecked.
		boolean auth = mProperties.containsKey("mail.smtp.auth") && Boolean.TRUE.toString().equals(mProperties.get("mail.smtp.auth").getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		final Composite composite = this.getToolkit().createComposite(pPageComposite);
		// A disabled composite makes the user and password fields inside it inactive, so they
		// start inactive unless auth is on.
		composite.setEnabled(auth);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		mButtonCheck.setSelection(auth);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		getToolkit().createLabel(composite, Messages.getString("NewNotificationSmtpServerPage_User", RWT.getLocale()) + ':'); //$NON-NLS-1$
		mUserText = getToolkit().createText(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mUserText);
		// The server's FromUser appears only as hint text in the empty field and is never written
		// to a property.
		if ( StringUtils.hasText(mNotificationServer.getFromUser()) ) {
			mUserText.setMessage(mNotificationServer.getFromUser());
		}
		if ( mProperties.containsKey("mail.smtp.user")) { //$NON-NLS-1$
			mUserText.setText(mProperties.get("mail.smtp.user").getValue()); //$NON-NLS-1$
		}
		getToolkit().createLabel(composite, Messages.getString("NewNotificationSmtpServerPage_Password", RWT.getLocale()) + ':'); //$NON-NLS-1$
		mPasswordText = getToolkit().createText(composite, SWT.PASSWORD | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mPasswordText);
		if ( mProperties.containsKey("password")) { //$NON-NLS-1$
			mPasswordText.setText(mProperties.get("password").getValue()); //$NON-NLS-1$
		}
		// Toggling the checkbox only enables or disables the fields; their text stays until
		// updateProperties decides what to store.
		mButtonCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				composite.setEnabled(mButtonCheck.getSelection());
			}
		});

		mTLSCheck = getToolkit().createButton(pPageComposite, Messages.getString("NewNotificationSmtpServerPage_TLS", RWT.getLocale()), SWT.CHECK); //$NON-NLS-1$
		boolean tls = mProperties.containsKey("mail.smtp.starttls.enable") && Boolean.TRUE.toString().equals(mProperties.get("mail.smtp.starttls.enable").getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		mTLSCheck.setSelection(tls);

		mSSLCheck = getToolkit().createButton(pPageComposite, Messages.getString("NewNotificationSmtpServerPage_SSL", RWT.getLocale()), SWT.CHECK); //$NON-NLS-1$
		// SSL starts checked only when the socket factory class property names
		// javax.net.ssl.SSLSocketFactory exactly.
		boolean ssl = mProperties.containsKey("mail.smtp.socketFactory.class") && "javax.net.ssl.SSLSocketFactory".equals(mProperties.get("mail.smtp.socketFactory.class").getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		mSSLCheck.setSelection(ssl);
	}

	/**
	 * For each checked option, ensures its property exists (creating and naming it if absent) and
	 * sets its value; for each unchecked option, removes its properties.
	 */
	public void updateProperties() {
		NotificationServerProperty propAuth = mProperties.get("mail.smtp.auth"); //$NON-NLS-1$
		NotificationServerProperty propUser = mProperties.get("mail.smtp.user"); //$NON-NLS-1$
		NotificationServerProperty propPass = mProperties.get("password"); //$NON-NLS-1$

		// With authentication on, the user and password properties follow the text fields:
		// non-blank text is stored, and blank text removes any existing property.
		if ( mButtonCheck.getSelection() ) {
			if ( propAuth == null ) {
				propAuth = mNotificationServer.addNotificationServerProperty();
				propAuth.setName("mail.smtp.auth"); //$NON-NLS-1$
			}
			propAuth.setValue(Boolean.TRUE.toString());
			if ( StringUtils.hasText(mUserText.getText()) ) {
				if ( propUser == null ) {
					propUser = mNotificationServer.addNotificationServerProperty();
					propUser.setName("mail.smtp.user"); //$NON-NLS-1$
				}
				propUser.setValue(mUserText.getText());
			} else {
				if ( propUser != null ) {
					mNotificationServer.removeNotificationServerProperty(propUser);
				}
			}
			if ( StringUtils.hasText(mPasswordText.getText()) ) {
				if ( propPass == null ) {
					propPass = mNotificationServer.addNotificationServerProperty();
					propPass.setName("password"); //$NON-NLS-1$
				}
				propPass.setValue(mPasswordText.getText());
			} else {
				if ( propPass != null ) {
					mNotificationServer.removeNotificationServerProperty(propPass);
				}
			}
		} else {
			// With authentication off, user and password are removed only when mail.smtp.auth
			// existed; a user or password property with no auth property stays in place.
			if ( propAuth != null ) {
				mNotificationServer.removeNotificationServerProperty(propAuth);
				if ( propUser != null ) {
					mNotificationServer.removeNotificationServerProperty(propUser);
				}
				if ( propPass != null ) {
					mNotificationServer.removeNotificationServerProperty(propPass);
				}
			}
		}
		NotificationServerProperty sslTransport = mProperties.get("mail.smtp.socketFactory.class");//$NON-NLS-1$
		NotificationServerProperty sslPort = mProperties.get("mail.smtp.socketFactory.port");//$NON-NLS-1$
		NotificationServerProperty tlsTransport = mProperties.get("mail.smtp.starttls.enable");//$NON-NLS-1$
		if (mTLSCheck.getSelection() ) {
			if ( tlsTransport == null ) {
				tlsTransport = mNotificationServer.addNotificationServerProperty();
				tlsTransport.setName("mail.smtp.starttls.enable"); //$NON-NLS-1$
			}
			tlsTransport.setValue(Boolean.TRUE.toString());


		} else {
			if ( tlsTransport != null ) {
				mNotificationServer.removeNotificationServerProperty(tlsTransport);
			}
		}
		// The socket factory port is written only for an SmtpNotificationServer whose port is
		// non-null, as its decimal text (port 465 becomes "465"). A null port or a JNDI server
		// leaves any existing port property unchanged.
		if (mSSLCheck.getSelection() ) {
			if ( sslTransport == null ) {
				sslTransport =  mNotificationServer.addNotificationServerProperty();
				sslTransport.setName("mail.smtp.socketFactory.class");//$NON-NLS-1$
			}
			sslTransport.setValue("javax.net.ssl.SSLSocketFactory"); //$NON-NLS-1$
			if ( mNotificationServer instanceof SmtpNotificationServer ) {
				Integer port = ((SmtpNotificationServer) mNotificationServer).getSmtpPort();
				if ( port != null ) {
					if ( sslPort == null ) {
						sslPort =  mNotificationServer.addNotificationServerProperty();
						sslPort.setName("mail.smtp.socketFactory.port");//$NON-NLS-1$
					}
					sslPort.setValue(port.toString());
				}
			}
		} else {
			// Unchecking SSL removes both the factory class property and the port property.
			if ( sslTransport != null ) {
				mNotificationServer.removeNotificationServerProperty(sslTransport);
			}
			if ( sslPort != null ) {
				mNotificationServer.removeNotificationServerProperty(sslPort);
			}
		}
	}


	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mNotificationServer;
	}
}
