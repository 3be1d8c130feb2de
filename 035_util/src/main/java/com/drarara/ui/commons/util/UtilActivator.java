/*
 * Plug-in activator that stores the instance the platform creates in a static field. instance()
 * returns null until that construction happens.
 */
package com.drarara.ui.commons.util;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UtilActivator extends AbstractUIPlugin {
	
	private static UtilActivator sInstance;

	public static final String PLUGIN_ID = "com.drarara.ui.commons.util";
	
	public UtilActivator() {
		sInstance = this;
	}

	public static UtilActivator instance() {
		return sInstance;
	}
	
	@Override
	protected void initializeImageRegistry(ImageRegistry pReg) {
		super.initializeImageRegistry(pReg);
	}
	
}
