/*
 * Checked exception that prepareImportFromZip throws when an archive is unreadable, holds no
 * translation file, or holds an entry that is not one.
 */
package com.drarara.mdm.platform.translation;

/**
 * A file of translations cannot be imported.
 */
public class TranslationImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public TranslationImportException(final String pMessage) {
		super(pMessage);
	}

	public TranslationImportException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
