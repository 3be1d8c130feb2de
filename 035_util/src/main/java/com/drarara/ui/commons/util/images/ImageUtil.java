/*
 * Scales SWT images to a target size on the default display, deriving a zero dimension from the
 * image's aspect ratio.
 */
package com.drarara.ui.commons.util.images;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.internal.graphics.ImageFactory;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {
	public static Image resize(final Image pImage, final int pWidth, final int pHeight) {
		int theHeight = pHeight;
		int theWidth = pWidth;
		// A zero height follows the width, e.g. 200x100 resized to width 50 gives ratio 0.25 and
		// height 25.
		if (pHeight == 0) {
			ImageData data = pImage.getImageData();
			double ratio = ((double) pWidth / data.width);
			theHeight = (int) (data.height * ratio);
		}
		// Uses theHeight, which the step above may already have set; e.g. 200x100 resized to
		// height 50 gives width 100.
		if (pWidth == 0) {
			ImageData data = pImage.getImageData();
			double ratio = ((double) theHeight / data.height);
			theWidth = (int) (data.width * ratio);
		}
		Image scaled = new Image(Display.getDefault(), pImage.getImageData().scaledTo(theWidth, theHeight));
		return scaled;
	}

	public static Image resize(final Image pImage, final int pWidth, final int pHeight, final boolean pKeepAspectRatio) {
		int theWidth = pWidth;
		int theHeight = pHeight;
		// Fits the image inside the box using the smaller ratio, e.g. 200x100 into 50x50 takes
		// min(0.25, 0.5) and gives 50x25. A zero dimension skips this and is derived by the other
		// overload.
		if (pKeepAspectRatio && (pWidth != 0) && (pHeight != 0)) {
			ImageData data = pImage.getImageData();
			//ratio resultline / inputline
			double ratioW = ((double) pWidth / data.width);
			double ratioH = ((double) pHeight / data.height);
			double ratio = Math.min(ratioW, ratioH);
			theWidth = (int) (data.width * ratio);
			theHeight = (int) (data.height * ratio);
		}

		return resize(pImage, theWidth, theHeight);
	}

	public static String getImagePath(final Image pImage) {
		return ImageFactory.getImagePath(pImage);
	}
}
