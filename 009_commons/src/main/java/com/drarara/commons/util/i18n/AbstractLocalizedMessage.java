package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * Base of the messages computed in each locale by {@link #getMessage(Locale)}. Their identifier is
 * the name of their class.
 */
public abstract class AbstractLocalizedMessage implements ILocalizedMessage {

	@Override
	public String getMessage() {
		return getMessage(Locale.getDefault());
	}

	@Override
	public String getMessageId() {
		// All instances of a class share this identifier, whatever their texts.
		return getClass().getName();
	}

	@Override
	public String toString() {
		// Rendered in the JVM's default locale.
		return getMessage();
	}
}
