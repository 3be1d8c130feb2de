package com.drarara.platform.md.core.modeledition;

/**
 * A file of translations of a model edition cannot be read or imported.
 */
public class TranslationImportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through callers that declare no exceptions.
	 */
	public TranslationImportException(final String pMessage) {
		super(pMessage);
	}

	public TranslationImportException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
