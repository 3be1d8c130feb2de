package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * Provide utilities methods to resize, transform Images.
 * 
 */
public class ImageUtil {

	/**
	 * Resize an image from a {@link Image} passed in parameter. A new image
	 * is created and returned.
	 * 
	 * This method use the {@link ImageData#scaledTo(int, int)} method and dispose the
	 * original image.
	 * 
	 * @param image
	 *            the image to resize
	 * @param width
	 *            the new width of the image, if 0, the width is computed
	 *            from the height, keeping the aspect ratio of the original image
	 * @param height
	 *            the new height of the image, if 0, the height is computed
	 *            from the width, keeping the aspect ratio of the original image
	 * 
	 * @return the new resized image
	 */
	public static Image resize(Image image, int width, int height) {

		int w = width;
		int h = height;
		// A zero height is derived from the width: a 200x100 image resized to width 50 gives ratio
		// 0.25 and height 25. With both zero the result is 0x0.
		if (h == 0) {
			double ratiow = (double) w / image.getImageData().width;
			h = (int) (image.getImageData().height * ratiow);
		}

		// Runs after the height step, so a height computed above is already in place; truncation
		// toward zero can yield a size below one pixel.
		if (w == 0) {
			double ratioh = (double) h / image.getImageData().height;
			w = (int) (image.getImageData().width * ratioh);
		}

		Image returnImage = new Image(Display.getDefault(), image
				.getImageData().scaledTo(w, h));
		// The caller's image is consumed and must not be used after this call.
		image.dispose();
		return returnImage;
	}

}
