package com.drarara.commons.util.i18n;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks messages up in a properties bundle (base name {@code a.b.messages} for the files
 * {@code a/b/messages*.properties}) loaded by a given class loader, and formats them with their
 * arguments as {@link MessageFormat} does. A locale without its own file falls back to the more
 * general ones, then to the base file, never to the default locale of the server.
 * <p>
 * A message that the bundle lacks is rendered as its identifier, followed by its arguments, and a
 * warning is logged, once a message.
 */
public class LocalizationSupport {

	private static final Logger LOGGER = LoggerFactory.getLogger(LocalizationSupport.class);

	/**
	 * The default control falls back to the JVM's default locale before the base file; this one
	 * goes straight from the general locales to the base file, so the text does not depend on the
	 * server.
	 */
	private static final ResourceBundle.Control CONTROL = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	private final String mBundleName;

	/**
	 * Warns once per identifier, whatever the locale; the set grows with each distinct missing
	 * identifier and is never cleared.
	 */
	private final Set<String> mReportedMissingIDs = ConcurrentHashMap.newKeySet();

	private final ClassLoader mClassLoader;

	/**
	 * @param pBundleName the base name of the bundle
	 * @param pClassLoader the class loader that sees the bundle's files
	 */
	public LocalizationSupport(String pBundleName, ClassLoader pClassLoader) {
		mBundleName = pBundleName;
		mClassLoader = pClassLoader;
	}

	/**
	 * @return the message pMessageID in pLocale, formatted with pArgs
	 */
	public String getMessage(String pMessageID, Object[] pArgs, Locale pLocale) {
		// A null locale means the JVM's default, both for the lookup and for formatting numbers
		// and dates.
		Locale locale = pLocale == null ? Locale.getDefault() : pLocale;
		String pattern = findPattern(pMessageID, locale);
		Object[] args = pArgs == null ? new Object[0] : pArgs;
		if (pattern == null) {
			if (mReportedMissingIDs.add(pMessageID)) {
				LOGGER.warn("No message {} in bundle {} for locale {}", pMessageID, mBundleName, locale); //$NON-NLS-1$
			}
			// "greeting" with the arguments Bob and 3 gives "greeting [Bob, 3]".
			return args.length == 0 ? pMessageID : pMessageID + " " + Arrays.toString(args); //$NON-NLS-1$
		}
		// MessageFormat treats a single quote as quoting, so a pattern needs '' for one
		// apostrophe, even when there are no arguments.
		return new MessageFormat(pattern, locale).format(args);
	}

	/**
	 * @return true if the bundle holds the message pMessageID for pLocale or a more general locale
	 */
	public boolean containsMessageID(String pMessageID, Locale pLocale) {
		return findPattern(pMessageID, pLocale == null ? Locale.getDefault() : pLocale) != null;
	}

	/**
	 * @return the message pMessageID with pArgs, to be rendered later in any locale
	 */
	public ILocalizedMessage localizedMessage(String pMessageID, Object... pArgs) {
		return new LocalizedMessage(this, pMessageID, pArgs);
	}

	public String getBundleName() {
		return mBundleName;
	}

	private String findPattern(String pMessageID, Locale pLocale) {
		try {
			// getBundle caches bundles, so a file changed after its first load is not read again.
			ResourceBundle bundle = ResourceBundle.getBundle(mBundleName, pLocale, mClassLoader, CONTROL);
			return bundle.containsKey(pMessageID) ? bundle.getString(pMessageID) : null;
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
