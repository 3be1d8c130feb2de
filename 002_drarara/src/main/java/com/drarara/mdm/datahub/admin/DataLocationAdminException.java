package com.drarara.mdm.datahub.admin;

/**
 * A failure of a data location administration, told by a message key and its arguments, which
 * {@link DataLocationAdminExceptionLocalizer} turns into a message in the user's language.
 */
public class DataLocationAdminException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String messageKey;

	private final Object[] messageArgs;

	public DataLocationAdminException(String messageKey, Object... messageArgs) {
		this(null, messageKey, messageArgs);
	}

	public DataLocationAdminException(Throwable cause, String messageKey, Object... messageArgs) {
		// The key is the plain message, so getMessage gives the key; only the localizer gives
		// readable text.
		super(messageKey, cause);
		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Object[] getMessageArgs() {
		// A shallow copy, so callers cannot change the stored arguments.
		return messageArgs.clone();
	}

}
