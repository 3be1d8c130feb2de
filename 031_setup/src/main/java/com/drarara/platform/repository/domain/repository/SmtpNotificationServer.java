package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A mail server, set up by its JavaMail properties.
 */
public class SmtpNotificationServer extends AbstractNotificationServer {

	public SmtpNotificationServer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the port of its property mail.smtp.port, null when it has none or it is not a number
	 */
	public Integer getSmtpPort() {
		for (final NotificationServerProperty property : getNotificationServerProperties()) {
			// The first property named mail.smtp.port with a value decides. A later one of the
			// same name is never read, even when the first is not a number.
			if ("mail.smtp.port".equals(property.getName()) && property.getValue() != null) {
				try {
					// The value is trimmed first, so " 587 " gives 587, while "587a" gives null.
					return Integer.valueOf(property.getValue().trim());
				} catch (final NumberFormatException e) {
					return null;
				}
			}
		}
		return null;
	}
}
