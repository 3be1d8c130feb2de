/*
 * Keeps one image provider per RWT UI session as a session attribute keyed by the class name.
 * initializeInstance must run once per session before instance() is used. Lookups pass the key to
 * ImageRegistryUtil as both registry key and bundle path, against the plugin's registry and
 * bundle.
 */
package com.drarara.ui.commons.util.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DefaultGlobalImageProvider implements IImageProvider {
	private static final String SESSION_KEY = DefaultGlobalImageProvider.class.getName();

	private AbstractUIPlugin mUIplugin;

	public DefaultGlobalImageProvider(final AbstractUIPlugin pUiPlugin){

		mUIplugin = pUiPlugin;
	}

	/**
	 * A second call in the same session throws IllegalStateException instead of replacing the
	 * provider.
	 */
	public static void initializeInstance(final AbstractUIPlugin uiPlugin) {
		if (instance() != null) {
			throw new IllegalStateException("Already initialized");
		}

		RWT.getUISession().setAttribute(SESSION_KEY, new DefaultGlobalImageProvider(uiPlugin));
	}

	/**
	 * Returns null until initializeInstance has run in the current UI session.
	 */
	public static DefaultGlobalImageProvider instance() {
		return (DefaultGlobalImageProvider) RWT.getUISession().getAttribute(SESSION_KEY);
	}

	@Override
	public Image getImage(final String pImageKey) {
		return ImageRegistryUtil.getImage(mUIplugin.getImageRegistry(), mUIplugin.getBundle(), pImageKey, pImageKey);
	}

	@Override
	public ImageDescriptor getImageDescriptor(final String pImageKey) {
		return ImageRegistryUtil.getImageDescriptor(mUIplugin.getImageRegistry(), mUIplugin.getBundle(), pImageKey, pImageKey);
	}

}
