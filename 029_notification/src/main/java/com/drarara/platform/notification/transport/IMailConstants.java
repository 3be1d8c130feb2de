package com.drarara.platform.notification.transport;

/**
 * The properties of an SMTP notification server: the JavaMail session properties it stores, and
 * the password, which is kept apart from them.
 */
public interface IMailConstants {

	/**
	 * These keys are handed unchanged to the JavaMail session, so they must keep the JavaMail
	 * names.
	 */
	String MAIL_TRANSPORT_PROTOCOL = "mail.transport.protocol";

	String MAIL_SMTP_HOST = "mail.smtp.host";

	String MAIL_SMTP_PORT = "mail.smtp.port";

	String MAIL_SMTP_AUTH = "mail.smtp.auth";

	String MAIL_SMTP_USER = "mail.smtp.user";

	String MAIL_SMTP_STARTTLS = "mail.smtp.starttls.enable";

	String MAIL_SMTP_SSL = "mail.smtp.ssl.enable";

	/**
	 * The password of mail.smtp.user, as plain text or in a secret's string form.
	 */
	String PASSWORD = "password";
}
