package com.drarara.platform.md.core.runtime;

/**
 * The runtime models (logical, data access, SemQL ...) of a model edition cannot be generated from
 * its design model, for instance because the model is not valid yet.
 */
public class GenerateRuntimeModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so conversion code can throw it without every caller declaring it.
	 */
	public GenerateRuntimeModelException(final String pMessage) {
		super(pMessage);
	}

	public GenerateRuntimeModelException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
