package com.drarara.mdm.datahub.admin;

import java.util.Locale;

/**
 * Gives the message of a {@link DataLocationAdminException} in a language, through the message
 * bundle that the caller reads.
 */
public final class DataLocationAdminExceptionLocalizer {

	/**
	 * Reads a message of a bundle, formatted with its arguments.
	 */
	@FunctionalInterface
	public interface MessageSource {
		String getString(Locale locale, String key, Object[] args);
	}

	private DataLocationAdminExceptionLocalizer() {
	}

	public static String getLocalizedMessage(DataLocationAdminException exception, Locale locale, MessageSource messages) {
		// Key and arguments pass unchanged; the caller picks the locale and the bundle.
		return messages.getString(locale, exception.getMessageKey(), exception.getMessageArgs());
	}

}
