package com.drarara.commons.util.i18n;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Texts of exceptions for users.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * The friendly message of pThrowable is the localized message of the first
	 * {@link ILocalizedException} in its chain of causes. Without one, it is the distinct messages of
	 * the chain, one a line, leaving out those that only repeat their cause; without any message, the
	 * name of the class of the deepest cause.
	 */
	public static String getFriendlyMessage(Throwable pThrowable, Locale pLocale) {
		List<Throwable> chain = new ArrayList<Throwable>();
		// Stops at a cause already listed, so a cycle of causes ends the walk. pThrowable must not
		// be null, or the chain is empty.
		for (Throwable t = pThrowable; t != null && !chain.contains(t); t = t.getCause()) {
			chain.add(t);
		}
		for (Throwable t : chain) {
			if (t instanceof ILocalizedException) {
				String message = ((ILocalizedException) t).getMessage(pLocale);
				// A blank localized message is passed over, and the next localized exception in
				// the chain is tried.
				if (message != null && !message.trim().isEmpty()) {
					return message;
				}
			}
		}
		Set<String> messages = new LinkedHashSet<String>();
		for (Throwable t : chain) {
			String message = t.getMessage();
			// The Throwable(Throwable) constructor sets the message to cause.toString(), such as
			// "java.io.IOException: x"; such a message adds nothing to the cause's own.
			boolean repeatsCause = t.getCause() != null && t.getCause().toString().equals(message);
			if (message != null && !message.trim().isEmpty() && !repeatsCause) {
				messages.add(message.trim());
			}
		}
		if (messages.isEmpty()) {
			// Such as "NullPointerException" for a chain with no message at all.
			return chain.get(chain.size() - 1).getClass().getSimpleName();
		}
		return String.join("\n", messages); //$NON-NLS-1$
	}
}
