package com.drarara.semql.variableprovider.impl;

import com.drarara.semql.variableprovider.i18n.Messages;

/**
 * Common viewer In charge of JNDI Name property.
 */
public class JNDIConfigurationViewer extends AbstractSingleViewer {

	/**
	 * Creates the viewer
	 */
	public JNDIConfigurationViewer() {
		// Passes false to the single-field viewer base; its meaning is defined there.
		super(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getLabel() {
		// Looked up on each call, so the label follows the session locale.
		return Messages.get().JNDIConfigurationViewer_Label;
	}

}
