/*
 * Resolves icons for model classes, for class-plus-overlay combinations and for enum values, all
 * kept in the plugin's JFace ImageRegistry under plain string keys. The two static init methods
 * run while that registry is being filled. They scan the bundle's icon folders for .gif files and
 * register each file under its name without the extension, with enum decorator icons getting a
 * DEC_ prefix. Lookups by Class walk up the superclass chain, so a class without its own icon gets
 * the icon of its nearest ancestor. Overlay variants are built the first time they are asked for,
 * by drawing an overlay gif on the top-right corner of the base icon, and are then cached under
 * className_overlay.
 */
package com.drarara.ui.platform.product;

import com.drarara.ui.commons.mda.image.IMDAImageProvider;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ProductImageProvider implements IMDAImageProvider {

	/**
	 * Keeps decorator icons apart from plain enum value icons that have the same file name.
	 */
	private static final String DEC_PREFIX = "DEC_";
	private AbstractUIPlugin mUIPlugin;

	/**
	 * Appended to a simple class name to form the large-icon key, so Foo becomes Foo64x64.
	 */
	private static final String BIG_ICONS_SUFIXE = "64x64";

	private final static String SLASH = "/";
	private final static String DOT = ".";

	public final static String GIF_EXT = "*.gif";

	public final static String ICONS_PATH = SLASH + "icons";

	private static final String CLASS_ICONS_PATH = ICONS_PATH + SLASH
			+ "classes";
	/**
	 * Filled in with MessageFormat: the overlay "add" gives /icons/classes/overlays/add.gif.
	 */
	private static final String CLASS_OVERLAY_ICONS_PATH = CLASS_ICONS_PATH
			+ SLASH + "overlays" + SLASH + "{0}" + DOT + "gif";

	private static final String ENUMS_ICONS_PATH = ICONS_PATH + SLASH + "enums";
	private static final String ENUM_DECORATORS_ICONS_PATH = ENUMS_ICONS_PATH
			+ SLASH + "decorators";

	/**
	 * Constructor
	 * 
	 * @param pPlugin
	 */
	public ProductImageProvider(AbstractUIPlugin pPlugin) {
		mUIPlugin = pPlugin;
	}

	public static void initClassImages(final BundleContext pContext,
			ImageRegistry pReg) {

		// With recurse false, findEntries lists only the gifs directly inside /icons/classes, and
		// it returns null when there are none, hence the check below.
		Enumeration<?> classImages = pContext.getBundle().findEntries(
				CLASS_ICONS_PATH, GIF_EXT, false);

		if (classImages != null) {
			while (classImages.hasMoreElements()) {
				URL url = (URL) classImages.nextElement();
				String fullname = url.getFile();
				// The key is the file name between the last slash and the last dot, so
				// /icons/classes/Foo.gif gives Foo, which matches the Class.getSimpleName() keys
				// that the lookups use.
				int dot = fullname.lastIndexOf(DOT);
				int sep = fullname.lastIndexOf(SLASH);
				String name = fullname.substring(sep + 1, dot);

				ImageDescriptor classImage = ImageDescriptor
						.createFromURL(url);
				pReg.put(name, classImage);
			}
		}
	}

	/**
	 * @param pContext
	 * @param pReg
	 */
	public static void initEnumValueImages(final BundleContext pContext,
			ImageRegistry pReg) {

		{
			// Decorator icons come from the decorators subfolder and get the DEC_ prefix, so
			// decorators/Status_FAILED.gif is stored as DEC_Status_FAILED, the key that the
			// decorator lookups build.
			Enumeration<?> decoratorImages = pContext.getBundle()
					.findEntries(ENUM_DECORATORS_ICONS_PATH, GIF_EXT, false);

			if (decoratorImages != null) {
				while (decoratorImages.hasMoreElements()) {
					URL url = (URL) decoratorImages.nextElement();
					String fullname = url.getFile();
					int dot = fullname.lastIndexOf(DOT);
					int sep = fullname.lastIndexOf(SLASH);
					String name = DEC_PREFIX + fullname.substring(sep + 1, dot);
					pReg.put(name, ImageDescriptor.createFromURL(url));
				}
			}
		}

		{
			// Not recursive, so this pass sees only the gifs directly in /icons/enums and not the
			// decorators subfolder read above.
			Enumeration<?> enumValuesImages = pContext.getBundle()
					.findEntries(ENUMS_ICONS_PATH, GIF_EXT, false);

			if (enumValuesImages != null) {
				while (enumValuesImages.hasMoreElements()) {
					URL url = (URL) enumValuesImages.nextElement();
					String fullname = url.getFile();
					int dot = fullname.lastIndexOf(DOT);
					int sep = fullname.lastIndexOf(SLASH);
					String name = fullname.substring(sep + 1, dot);
					pReg.put(name, ImageDescriptor.createFromURL(url));
				}
			}
		}
	}

	public Image getImageForObject(Object pObject) {

		// Looks up by the object's runtime class, so pObject must not be null.
		Image img = getImageForClass(pObject.getClass());
		return img;
	}

	@Override
	public Image getImageForClass(String pSimpleClassName, String pOverlay) {

		// Without an overlay, the plain class icon is returned, or null if none is registered;
		// unlike the Class-based overload, this does not walk up to ancestors.
		if (pOverlay == null) {
			return getImageRegistry().get(pSimpleClassName);
		}

		String key = pSimpleClassName + "_" + pOverlay;

		// Composite icons are cached under className_overlay, and a miss builds and registers one
		// and then reads it back.
		Image image = getImageRegistry().get(key);
		if (image == null) {
			putImageForClass(pSimpleClassName, pOverlay);
			image = getImageRegistry().get(key);
		}
		return image;
	}

	/**
	 * @param pClass
	 * @param pOverlay
	 */
	private void putImageForClass(final String pClass, String pOverlay) {

		// The overlay file name is the overlay string in lower case, so "Add" and "add" use the
		// same gif but still get separate cache keys.
		ImageDescriptor overlay = ImageDescriptor
				.createFromURL(mUIPlugin.getBundle().getResource(
						MessageFormat.format(CLASS_OVERLAY_ICONS_PATH,
								pOverlay.toLowerCase())));

		// A class with no registered icon still gets a composite, drawn on top of the missing-icon
		// image.
		Image baseImage = getImageRegistry().get(pClass);
		if (baseImage == null) {
			baseImage = ImageRegistryUtil.getMissingIconImage();
		}

		// DecorationOverlayIcon is an ImageDescriptor; the registry creates the actual Image from
		// it when the key is first read.
		DecorationOverlayIcon classAddNewImage = new DecorationOverlayIcon(
				baseImage, overlay, IDecoration.TOP_RIGHT);

		String key = pClass + "_" + pOverlay;
		getImageRegistry().put(key, classAddNewImage);
	}

	/**
	 * @see com.drarara.ui.commons.mda.image.IMDAImageProvider#getImageDescriptorForClass(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public ImageDescriptor getImageDescriptorForClass(String pSimpleClassName,
			String pOverlay) {
		// Same caching as the Image variant, but this returns the registered descriptor.
		if (pOverlay == null) {
			return getImageRegistry().getDescriptor(pSimpleClassName);
		}

		String key = pSimpleClassName + "_" + pOverlay;

		ImageDescriptor image = getImageRegistry().getDescriptor(key);
		if (image == null) {
			putImageForClass(pSimpleClassName, pOverlay);
			image = getImageRegistry().getDescriptor(key);
		}
		return image;
	}

	/**
	 * Try to find an Image for a given MetaClass looking through its ancestors
	 * 
	 * @param pClass
	 * @return an Image or null if none was found
	 */
	public Image getImageForClass(Class<?> pClass) {

		Class<?> currentClass = pClass;

		// Walks up to Object and returns the icon of the first class whose simple name has one;
		// interfaces are never searched, and classes in different packages with the same simple
		// name share one key.
		while (currentClass != null) {
			Image img = getImageRegistry().get(currentClass.getSimpleName());
			if (img != null) {
				return img;
			}
			currentClass = currentClass.getSuperclass();
		}

		return null;

	}

	public Image getFolderImageForClass(Class<?> pClass) {
		// Folders use the same icon as the class itself.
		return getImageForClass(pClass);
	}

	public ImageDescriptor getImageDescriptorForObject(Object pObject) {

		Class<?> currentClass = pObject.getClass();
		return getImageDescriptorForClass(currentClass);

	}

	/**
	 * Try to find an Image for a given MetaClass looking through its ancestors
	 * 
	 */
	public ImageDescriptor getImageDescriptorForClass(Class<?> pClass) {

		Class<?> currentClass = pClass;

		while (currentClass != null) {
			ImageDescriptor imgDesc = getImageRegistry().getDescriptor(
					currentClass.getSimpleName());
			if (imgDesc != null) {
				return imgDesc;
			}
			currentClass = currentClass.getSuperclass();
		}

		return null;

	}

	/**
	 * Try to find a large image for a given MetaClass looking through its
	 * ancestors
	 */
	public ImageDescriptor getLargeImageDescriptorForClass(Class<?> pClass) {

		Class<?> currentClass = pClass;

		// Same ancestor walk as the small icons, but on keys with the 64x64 suffix.
		while (currentClass != null) {
			ImageDescriptor imgDesc = getImageRegistry().getDescriptor(
					currentClass.getSimpleName() + BIG_ICONS_SUFIXE);
			if (imgDesc != null) {
				return imgDesc;
			}
			currentClass = currentClass.getSuperclass();
		}

		return null;

	}

	/**
	 * Try to find a large image for a given MetaClass looking through its
	 * ancestors
	 * 
	 * @param pClass
	 * @return a large Image or null if none was found
	 */
	public Image getLargeImageForClass(Class<?> pClass) {

		Class<?> currentClass = pClass;

		while (currentClass != null) {
			Image img = getImageRegistry().get(
					currentClass.getSimpleName() + BIG_ICONS_SUFIXE);
			if (img != null) {
				return img;
			}
			currentClass = currentClass.getSuperclass();
		}

		return null;

	}

	/**
	 * @return the image registry
	 */
	protected ImageRegistry getImageRegistry() {
		// Every lookup goes through the plugin's shared registry, which the activator fills by
		// calling the static init methods.
		return mUIPlugin.getImageRegistry();
	}

	public ImageDescriptor getImageDescriptorForEnumValueDecorator(
			Enum<?> pEnumValue) {

		// A null enum value gives no decorator instead of throwing.
		if (pEnumValue == null) {
			return null;
		}

		String key = DEC_PREFIX + getEnumValueKey(pEnumValue);

		return getImageRegistry().getDescriptor(key);
	}

	public Image getImageForEnumValueDecorator(Enum<?> pEnumValue) {

		if (pEnumValue == null) {
			return null;
		}

		String key = DEC_PREFIX + getEnumValueKey(pEnumValue);

		return getImageRegistry().get(key);
	}

	private String getEnumValueKey(Enum<?> pEnumValue) {
		// The key is the enum's simple class name plus the constant name, so Status.FAILED gives
		// Status_FAILED.
		String key = pEnumValue.getClass().getSimpleName() + "_"
				+ pEnumValue.name();
		return key;
	}

	public Image getImageForEnumValue(Enum<?> pEnumValue) {
		if (pEnumValue == null) {
			return null;
		}

		String key = getEnumValueKey(pEnumValue);

		// Plain enum icons are registered from /icons/enums without any prefix.
		return getImageRegistry().get(key);
	}
}
