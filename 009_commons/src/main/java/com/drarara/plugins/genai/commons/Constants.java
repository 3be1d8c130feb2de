package com.drarara.plugins.genai.commons;

/**
 * Defaults shared by the generative AI plug-ins, used when a use of a plug-in does not set the
 * matching parameter.
 */
public final class Constants {

	/** Default of PARAM_MAX_TOKENS: the longest answer asked from the model. */
	public static final Integer PARAM_MAX_TOKENS_DEFAULT = 1024;

	/** Default of PARAM_MAX_RETRIES: how many times a failed call to the model is retried. */
	public static final Integer PARAM_MAX_RETRIES_DEFAULT = 3;

	/** Default of PARAM_TEMPERATURE: 0, so that the same row gives the same answer. */
	public static final Integer PARAM_TEMPERATURE_DEFAULT = 0;

	/**
	 * Never instantiated: the class only holds constants. The defaults are boxed Integers, so
	 * compare them with equals.
	 */
	private Constants() {
	}

}
