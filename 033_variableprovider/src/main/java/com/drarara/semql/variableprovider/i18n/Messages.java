package com.drarara.semql.variableprovider.i18n;

import org.eclipse.rap.rwt.RWT;

/**
 * Messages for the semql-variableProvider.
 */
public class Messages {

	/**
	 * Base name of the properties bundle; the public String fields below are filled from keys of
	 * the same name.
	 */
	private static final String BUNDLE_NAME = "com.drarara.semql.variableprovider.i18n.messages"; //$NON-NLS-1$
	
	/** JNDIConfigurationViewer label */
	public String JNDIConfigurationViewer_Label;
	
	/**
	 * Returns the Messages.
	 */
	public static Messages get() {
		// Resolved per call in the current UI session's locale, reading the bundle as ISO-8859-1.
		return RWT.NLS.getISO8859_1Encoded(BUNDLE_NAME, Messages.class);
	}
}
