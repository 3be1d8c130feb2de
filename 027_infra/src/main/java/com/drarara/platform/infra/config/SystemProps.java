package com.drarara.platform.infra.config;

/**
 * Platform switches set as system properties.
 */
public final class SystemProps {

	public enum Prop {
		/** Makes the logging configuration read-only in the console. */
		DISABLE_LOGGING_CONFIGURATION("xdm.logging.disableConfiguration");

		private final String mKey;

		Prop(final String pKey) {
			mKey = pKey;
		}

		public String getKey() {
			return mKey;
		}
	}

	private SystemProps() {
	}

	public static boolean getBooleanValue(final Prop pProp) {
		// True only when the property is "true", in any case; unset or any other value is false.
		return Boolean.getBoolean(pProp.getKey());
	}
}
