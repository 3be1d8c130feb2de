package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * The friendly message of an exception (see {@link ExceptionUtil#getFriendlyMessage}) as a
 * localized message. Its identifier is the name of the exception's class.
 */
public class LocalizedFriendlyExceptionMessage implements ILocalizedMessage {

	private final Throwable mThrowable;

	public LocalizedFriendlyExceptionMessage(Throwable pThrowable) {
		mThrowable = pThrowable;
	}

	@Override
	public String getMessage() {
		return getMessage(Locale.getDefault());
	}

	@Override
	public String getMessage(Locale pLocale) {
		// The text is worked out again on each call, in the given locale.
		return ExceptionUtil.getFriendlyMessage(mThrowable, pLocale);
	}

	@Override
	public String getMessageId() {
		// All exceptions of one class share this identifier, whatever their text.
		return mThrowable.getClass().getName();
	}
}
