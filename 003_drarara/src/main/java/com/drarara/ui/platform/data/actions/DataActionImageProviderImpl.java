package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Concrete implementation of the action image provider
 *
 */
public class DataActionImageProviderImpl implements IImageProvider {

	/**
	 * Always returns null, whatever the key; callers must handle a missing image.
	 */
	public Image getImage(String key) {
		// nothing to do.
		return null;
	}
	
	/**
	 * Always returns null, so callers must not rely on a descriptor being available.
	 */
	public ImageDescriptor getImageDescriptor(String key) {
		// nothing to do.
		return null;
	}
}
