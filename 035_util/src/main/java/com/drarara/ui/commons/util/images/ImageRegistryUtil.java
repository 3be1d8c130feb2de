/*
 * Loads bundle images into a JFace ImageRegistry on first request and returns them, falling back
 * to a missing-icon image. getImage and getImageDescriptor each run lazyLoadImage first and then
 * read the registry.
 */
package com.drarara.ui.commons.util.images;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageRegistryUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(ImageRegistryUtil.class);

	public static void lazyLoadImage(final ImageRegistry registry, final Bundle bundle, final String imageKey,
			final String imagePathWithoutExtension) {

		// Loading is skipped once a descriptor is registered. A key whose file was not found stays
		// unregistered, so each later request searches the bundle again.
		if (registry.getDescriptor(imageKey) == null) {

			URL url;
			// GIF wins over PNG when both exist.
			url = bundle.getEntry(imagePathWithoutExtension + ".gif");
			if (url == null) {
				url = bundle.getEntry(imagePathWithoutExtension + ".png");
			}
			if (url != null) {
				registry.put(imageKey, ImageDescriptor.createFromURL(url));
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Unable to load image for path " + imagePathWithoutExtension + " on bundle " + bundle.getSymbolicName());
				}
			}
		}

	}

	public static Image getImage(final ImageRegistry registry, final Bundle bundle, final String imageKey,
			final String imagePathWithoutExtension) {
		lazyLoadImage(registry, bundle, imageKey, imagePathWithoutExtension);
		Image img = registry.get(imageKey);
		// Nothing is registered for the key, so a new missing-icon image is created on each such
		// call.
		if (img == null) {
			return getMissingIconImage();
		}
		return img;
	}

	public static Image getMissingIconImage() {
		return getMissingIconImageDescriptor().createImage();
	}

	/**
	 * Resolved next to this class, not in the bundle passed to the other methods.
	 */
	public static ImageDescriptor getMissingIconImageDescriptor() {
		return ImageDescriptor.createFromURL(ImageRegistryUtil.class.getResource("unknownbutton.gif"));
	}

	public static ImageDescriptor getImageDescriptor(final ImageRegistry registry, final Bundle bundle, final String imageKey,
			final String imagePathWithoutExtension) {
		lazyLoadImage(registry, bundle, imageKey, imagePathWithoutExtension);
		ImageDescriptor img = registry.getDescriptor(imageKey);
		if (img == null) {
			return getMissingIconImageDescriptor();
		}
		return img;
	}

}
