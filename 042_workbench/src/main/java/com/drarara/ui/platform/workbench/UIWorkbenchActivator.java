/*
 * A plug-in activator that keeps the last constructed instance for static access, and writes its
 * preference store only while the platform reports it is running.
 */
package com.drarara.ui.platform.workbench;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UIWorkbenchActivator extends AbstractUIPlugin {


	private static UIWorkbenchActivator sInstance;
	/**
	 * The constructor 
	 */
	public UIWorkbenchActivator() {
		// instance() returns null until the framework has built this activator.
		sInstance = this;
	}
	public static UIWorkbenchActivator instance(){
		return sInstance;
	}
	
	@Override
	protected void savePreferenceStore() {
		// Systematically checks if the engine is running !
		if (InternalPlatform.getDefault().isRunning()) {
			super.savePreferenceStore();
		}

	}
}
