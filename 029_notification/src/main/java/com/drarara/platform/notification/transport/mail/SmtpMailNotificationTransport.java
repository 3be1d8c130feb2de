package com.drarara.platform.notification.transport.mail;

import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.repository.domain.repository.SmtpNotificationServer;

import java.util.Properties;

import javax.mail.Session;

/**
 * Sends mail through the SMTP server described by the JavaMail properties of an SMTP notification
 * server. A password stored in a secret's string form is resolved in the secret context of the
 * "smtp" notification servers.
 */
public class SmtpMailNotificationTransport extends AbstractMailNotificationTransport<SmtpNotificationServer> {

	/**
	 * All SMTP servers share this one secret context, while each plug-in server uses its plug-in
	 * ID.
	 */
	static final String SECRET_CONTEXT_ID = "smtp";

	private Session mSession;

	@Override
	protected void doInit(final SmtpNotificationServer pServer, final Properties pProperties) {
		// A plain-text password is used as it is.
		final String password = pProperties.getProperty(PASSWORD);
		if (password != null && Secret.isSecret(password)) {
			// The resolved password replaces the stored form in pProperties itself, so the
			// caller's object is changed.
			pProperties.setProperty(PASSWORD, new SecretsManagementService()
					.resolveSecretData(NotificationServerSecretContextFactory.getSecretContext(SECRET_CONTEXT_ID), Secret.fromString(password))
					.toUnredactedString());
		}
		// getInstance makes a new session each time, unlike getDefaultInstance, so servers do not
		// share settings.
		mSession = Session.getInstance(pProperties);
	}

	@Override
	protected Session doGetMailSession() {
		return mSession;
	}
}
