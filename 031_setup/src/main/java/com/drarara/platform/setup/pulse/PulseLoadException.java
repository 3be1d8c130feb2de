package com.drarara.platform.setup.pulse;

/**
 * A load of Pulse metrics could not be submitted.
 */
public class PulseLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Why the load was refused; the console shows the message "SubmitLoadPulseMetricsAction_" +
	 * the reason's name.
	 */
	public enum Reason {
		/** The licence key is not valid or does not include Pulse. */
		LICENSE_NOT_ENABLED,
		/** The Pulse warehouse tables are not created. */
		WAREHOUSE_NOT_CREATED,
		/** The Pulse configuration is not created. */
		CONFIGURATION_NOT_CREATED,
		/** Another load is running. */
		LOAD_RUNNING,
		/** The load failed; the cause tells why. */
		LOAD_FAILED
	}

	private final Reason mReason;

	public PulseLoadException(final Reason pReason) {
		// The message is just the reason's name, e.g. LOAD_FAILED. A null reason fails here on
		// name().
		super(pReason.name());
		mReason = pReason;
	}

	public PulseLoadException(final Reason pReason, final Throwable pCause) {
		super(pReason.name(), pCause);
		mReason = pReason;
	}

	/**
	 * The console builds its text from this, not from the message.
	 */
	public Reason getReason() {
		return mReason;
	}
}
