package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message that can be rendered in any locale.
 */
public interface ILocalizedMessage {

	/**
	 * @return the message in the default locale
	 */
	String getMessage();

	/**
	 * Renders in pLocale; the identifier does not depend on it.
	 */
	String getMessage(Locale pLocale);

	/**
	 * @return the identifier of the message, the same in every locale
	 */
	String getMessageId();
}
