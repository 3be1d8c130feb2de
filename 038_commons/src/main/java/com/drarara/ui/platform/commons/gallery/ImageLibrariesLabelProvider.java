/*
 * Supplies gallery captions and thumbnails for ImageName elements. The caption is
 * "library/resource". For the thumbnail the image bytes are read from the repository only to learn
 * their width and height, and the gallery is pointed at a URL under the web application's context
 * path. Elements of any other type get null for both.
 */
package com.drarara.ui.platform.commons.gallery;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.ui.commons.util.gallery.GalleryLabelProvider;
import com.drarara.ui.commons.util.gallery.ThumbnailItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.eclipse.rap.rwt.RWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageLibrariesLabelProvider extends GalleryLabelProvider {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private ImageRepository imageRepository;
	
	public ImageLibrariesLabelProvider(ImageRepository imageRepository) {
		this.imageRepository = imageRepository;
	}

	@Override
	public String getItemText(Object element) {
		if (element instanceof ImageName) {
			return ((ImageName)element).getLibraryName() + "/" + ((ImageName)element).getResourceName();
		}
		
		return null;
	}

	@Override
	public ThumbnailItem getThumbnailItem(Object element) {
		if (element instanceof ImageName) {
			ImageName assetName = (ImageName) element;
			// Fallback size, used when ImageIO.read returns null for bytes it cannot decode or
			// when reading throws.
			int width = 64;
			int height = 64;
			ByteArrayInputStream inputSteam = new ByteArrayInputStream(imageRepository.selectImageContent(assetName));
			try {
				BufferedImage image = ImageIO.read(inputSteam);
				if (image != null) {
					width = image.getWidth();
					height = image.getHeight();
				}
			} catch (Exception e) {
				logger.warn("Impossible to read image");
				// Use default size
			} finally {
				IOUtil.closeQuietly(inputSteam);
			}

			// Example: context path "/app", library "icons" and resource "logo.png" give
			// "/app/imageLibs/icons/logo.png"; RWT.getRequest needs a current request.
			return new ThumbnailItem(RWT.getRequest().getContextPath() + "/imageLibs/" + assetName.getLibraryName() + "/" + assetName.getResourceName(), width, height);
		}
		
		return null;
	}

}
