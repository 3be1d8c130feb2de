/*
 * Resolves action image keys to images or image descriptors through one shared instance. A key
 * starting with "img:" names a path served by the global image provider. Any other key is split at
 * its last underscore into a class name and an overlay, then looked up in the MDA image provider.
 * When the lookup yields null, a warning is logged and the missing-icon image or descriptor is
 * returned instead.
 */
package com.drarara.ui.platform.product;

import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.slf4j.LoggerFactory;

public class ActionImageProviderImpl implements IImageProvider {

	/**
	 * Created in the static initializer when the class loads, so instance() returns the same
	 * object on every call.
	 */
	private static final ActionImageProviderImpl sInstance;
	static {
		sInstance = new ActionImageProviderImpl();
	}

	private static final String CUSTOM_IMG_PREFIX = "img:";

	public static ActionImageProviderImpl instance() {
		return sInstance;
	}

	@Override
	public Image getImage(String pImageKey) {
		Image im = null;
		// getImage and getImageDescriptor share this branching and fallback, so a change to the
		// key format has to be made in both.
		if (pImageKey.startsWith(CUSTOM_IMG_PREFIX)) {
			String imagePath = pImageKey.replace(CUSTOM_IMG_PREFIX, "");
			im = DefaultGlobalImageProvider.instance().getImage(imagePath);

		} else {
			IMDAImageProvider mdaImageProv = MDAUIContext.instance().getImageProvider();
			String[] cnameAndOverlay = classNameAndOverlay(pImageKey);
			im = mdaImageProv.getImageForClass(cnameAndOverlay[0], cnameAndOverlay[1]);

		}
		if (im == null) {
			LoggerFactory.getLogger(this.getClass()).warn("No Image found for action image key " + pImageKey);
			return ImageRegistryUtil.getMissingIconImage();
		}
		return im;
	}

	@Override
	public ImageDescriptor getImageDescriptor(String pImageKey) {
		ImageDescriptor im = null;
		if (pImageKey.startsWith(CUSTOM_IMG_PREFIX)) {
			String imagePath = pImageKey.replace(CUSTOM_IMG_PREFIX, "");
			im = DefaultGlobalImageProvider.instance().getImageDescriptor(imagePath);
		} else {

			IMDAImageProvider mdaImageProv = MDAUIContext.instance().getImageProvider();
			String[] cnameAndOverlay = classNameAndOverlay(pImageKey);

			im = mdaImageProv.getImageDescriptorForClass(cnameAndOverlay[0], cnameAndOverlay[1]);
		}

		if (im == null) {
			LoggerFactory.getLogger(this.getClass()).warn("No Image found for action image key " + pImageKey);
			return ImageRegistryUtil.getMissingIconImageDescriptor();
		}
		return im;
	}

	/**
	 * Examples: "Customer_new" gives class "Customer" and overlay "new"; "Order_Line_edit" splits
	 * at the last underscore into "Order_Line" and "edit"; "Customer", or "_new" with its
	 * underscore at index 0, gives the whole key with a null overlay; "Customer_" gives an empty
	 * overlay.
	 */
	private String[] classNameAndOverlay(String pImageKey) {
		int underscoreIndex = pImageKey.lastIndexOf('_');

		if (underscoreIndex > 0) {
			String className = pImageKey.substring(0, underscoreIndex);
			String suffix = pImageKey.substring(underscoreIndex + 1);
			return new String[] { className, suffix };
		}

		return new String[] { pImageKey, null };
	}

}
