/*
 * Lets callers fetch an image or its descriptor by a string key.
 */
package com.drarara.ui.commons.util.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public interface IImageProvider {

	Image getImage(String pImageKey);

	ImageDescriptor getImageDescriptor(String pImageKey);

}
