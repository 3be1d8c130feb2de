package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message of a bundle with its arguments, rendered when a locale is given.
 */
public class LocalizedMessage implements ILocalizedMessage {

	private final LocalizationSupport mLocalizationSupport;

	private final String mMessageId;

	private final Object[] mArgs;

	public LocalizedMessage(LocalizationSupport pLocalizationSupport, String pMessageId, Object... pArgs) {
		mLocalizationSupport = pLocalizationSupport;
		mMessageId = pMessageId;
		// The arguments are copied, so changing the caller's array later does not change the
		// rendered message. Null stands for no arguments.
		mArgs = pArgs == null ? new Object[0] : pArgs.clone();
	}

	/**
	 * @param pClassLoader the class loader of the bundle pBundleName
	 */
	public LocalizedMessage(ClassLoader pClassLoader, String pBundleName, String pMessageId, Object... pArgs) {
		this(new LocalizationSupport(pBundleName, pClassLoader), pMessageId, pArgs);
	}

	@Override
	public String getMessage() {
		// The default locale is read at each call, so a change to it shows in the next rendering.
		return getMessage(Locale.getDefault());
	}

	@Override
	public String getMessage(Locale pLocale) {
		return mLocalizationSupport.getMessage(mMessageId, mArgs, pLocale);
	}

	@Override
	public String getMessageId() {
		return mMessageId;
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
