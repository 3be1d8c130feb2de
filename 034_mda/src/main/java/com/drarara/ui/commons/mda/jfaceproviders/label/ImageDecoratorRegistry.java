package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;

/**
 * Registry that is able to provide a decorated image for a domain subject.
 * Semantics is simple, For a specific class, it will look for decorator image provider and overlay the existing image
 * of the domain subject with the images of all the existing decorators.
 * 
 * The overlay is based on the org.eclipse.jface.viewers.DecorationOverlayIcon mechanism.
 * 
 * Decorator declaration is simply made by declaring a decorator image provider on a combination of (class,quadrant). The
 * provider supplies the image descriptor for the given class and quadrant. 
 * Declaring a decorator with a pImageProvider equal to null will dynamically remove it, if set.
 */
public class ImageDecoratorRegistry {
	/*
	 * Utility class in charge of overlaying existing image for a subject instance with all the decorator images.
	 */
	static class OverlayImageDecorator implements IImageDecorator {

		/**
		 * One entry per quadrant, five slots; null slots draw no overlay.
		 */
		private IDecorationImageProvider[] mProviders;

		public OverlayImageDecorator(IDecorationImageProvider[] pProviders) {
			mProviders = pProviders;
		}

		@Override
		public Image decorateImage(Image pImage, Object pElement) {
			// The array must have five slots to match DecorationOverlayIcon's quadrant layout;
			// mProviders must hold at least five entries.
			ImageDescriptor[] descriptors = new ImageDescriptor[5];
			for (int i = 0; i < descriptors.length; i++) {
				IDecorationImageProvider prov = mProviders[i];
				if (prov != null) {
					descriptors[i] = prov.getDecorationImage(pElement);
				}
			}
			// The image is shared through the JFace resource manager, so equal overlays reuse one image.
			return JFaceResources.getResources().createImage(new DecorationOverlayIcon(pImage, descriptors));
		}
		
		@Override
        public Set<String> getPropertiesToObserve() {
            Set<String> props = null;
            for (IDecorationImageProvider prov : mProviders){
                if (prov != null && prov instanceof IPropertyBasedImageProvider){
                    IPropertyBasedImageProvider propBasedProv = (IPropertyBasedImageProvider)prov;
                    if (propBasedProv.getPropertiesToObserve().size() > 0){
                        if (props == null)
                            props = new HashSet<>();
                        props.addAll(propBasedProv.getPropertiesToObserve());
                    }
                }
            }
            // Returns an immutable empty set when no provider observes anything.
            return props == null ? Collections.emptySet() : props;
        }
	}

	/**
	 * Per class, an array of five quadrant providers; null entries mean no decoration in that
	 * quadrant.
	 */
	private Map<Class<?>, IDecorationImageProvider[]> mDecoratorRegistry = new HashMap<>();
	private Set<Class<?>> preventInheritDecorations = new HashSet<>();

	public IImageDecorator getDecorator(Class<?> pClass) {

		Class<?> currentClass = pClass;
		// Navigate across the class hierarchy to found all decorators

		IDecorationImageProvider[] mergedProviders = new IDecorationImageProvider[5];
		// Providers of the class itself take priority: merge only fills quadrants still empty, so
		// the nearest class wins.
		boolean notAllNull = merge(mergedProviders, mDecoratorRegistry.get(currentClass));
		// The walk stops after a class marked as not inheriting; it still ends once getSuperclass
		// returns null, and looking up the null key is harmless in a HashMap.
		while (currentClass != null && !preventInheritDecorations.contains(currentClass)) {

			currentClass = currentClass.getSuperclass();
			if (merge(mergedProviders, mDecoratorRegistry.get(currentClass)))
				notAllNull = true;
		}
		// Returns null when no quadrant has a provider in the visited hierarchy, so callers use
		// the base image unchanged.
		if (notAllNull)
			return new OverlayImageDecorator(mergedProviders);
		else
			return null;
	}

	private boolean merge(IDecorationImageProvider[] pResultProviders, IDecorationImageProvider[] pCurrentProvider) {
		boolean modified = false;
		if (pCurrentProvider != null) {
			for (int i = 0; i < pCurrentProvider.length; i++) {
				// Fills only empty slots, so providers found earlier are kept. Returns true if any
				// slot was filled.
				if (pResultProviders[i] == null && pCurrentProvider[i] != null) {
					pResultProviders[i] = pCurrentProvider[i];
					modified = true;
				}
			}
		}
		return modified;
	}

	/**
	 * Declare an Icon decoration that will decorate the base icon of a subject as returned by
	 * {@link IImageProvider#getImageForObject(Object)} with an icon for an enumeration corresponding to the value of the
	 * specified property.
	 * <ul>
	 * <li>The value of the specified property is assumed to be an enumeration value (the property getter returns an
	 * enumeration value).</li>
	 * <li>The {@link IImageProvider} is used to determine the icon corresponding to the value, using the
	 * {@link IImageProvider#getImageDescriptorForEnumValueDecorator(Enum)}</li>
	 * </ul>
	 * 
	 * @param pClass
	 *            the class for which the decorator will be applied.
	 * @param pQuadrant
	 *            The Quadrant on the icon
	 * @param pBeanPropertyName
	 *            The name of the property, using JavaBean semantics, returning an Enum value used to
	 *            find the icon defining the decoration.
	 * @throws IllegalArgumentException
	 *             if the <code>pBeanPropertyName</code> is not an enum property of the specified class
	 */
	public void registerEnumBasedDecoration(Class<?> pClass, int pQuadrant, String pBeanPropertyName) {
		registerDecoration(pClass, pQuadrant, new EnumDecorationImageProvider(pClass, pBeanPropertyName));
	}

	/**
	 * Declare a decoration that will decorate the base icon of a subject as returned by
	 * {@link IImageProvider#getImageForObject(Object)} using the specified {@link IDecorationImageProvider} for the
	 * specified {link Class}.
	 * 
	 * @param pClass
	 *            the class for which the decorator will be applied.
	 * @param pQuadrant
	 *            The Quadrant on the icon
	 * @param pImageProvider
	 *            The provider of the decoration image to add on the base icon. If null, the decorator for this class
	 *            is removed.
	 * 
	 */
	public void registerDecoration(Class<?> pClass, int pQuadrant, IDecorationImageProvider pImageProvider) {
		IDecorationImageProvider[] providers = mDecoratorRegistry.get(pClass);
		if (providers == null) {
			// The quadrant must be in the range 0 to 4, or the store throws.
			providers = new IDecorationImageProvider[5];
			mDecoratorRegistry.put(pClass, providers);
		}
		// A null provider clears only this quadrant, leaving the other quadrants of the class in
		// place.
		providers[pQuadrant] = pImageProvider;
	}

	/**
	 * Remove the decoration that will decorate the base icon of a subject as returned by
	 * {@link IImageProvider#getImageForObject(Object)} using the specified {@link IDecorationImageProvider} for the
	 * specified {link Class}.
	 * 
	 * @param pClass
	 *            the class for which the decorator will be applied.
	 * @param pQuadrant
	 *            The Quadrant on the icon
	 * 
	 */
	public void unregisterDecoratoration(Class<?> pClass, int pQuadrant) {
		IDecorationImageProvider[] providers = mDecoratorRegistry.get(pClass);
		if (providers == null) {
			// Unregistering creates an empty array for an unknown class; with no providers it
			// yields no decoration.
			providers = new IDecorationImageProvider[5];
			mDecoratorRegistry.put(pClass, providers);
		}
		providers[pQuadrant] = null;
	}

	/**
	 * Checks if the decorations are inherited by subclasses. That is whether
	 * decorations defined on parent classes should be used.
	 * 
	 * @param subjectClass
	 */
	public boolean isInheritDecorations(Class<?> subjectClass) {
		return !preventInheritDecorations.contains(subjectClass);
	}

	/**
	 * Prevents the given class from inheriting decorations. That is
	 * decorations defined on parent classes will not be used.
	 * 
	 * @param subjectClass
	 */
	public void preventInheritDecorations(Class<?> subjectClass) {
		// The class itself still uses its own decorations; only its superclasses are skipped.
		preventInheritDecorations.add(subjectClass);
	}

	/**
	 * 
	 * Return the image for the given subject. This is the base image image as returned by the
	 * {@link IImageProvider}, decorated with the decorators configured in this registry...
	 */
	public Image getDecoratedImageForObject(Object pSubject) {

		Image baseImage = MDAUIContext.instance().getImageProvider().getImageForObject(pSubject);
		// The decorator is recomputed from the registry on every call, so registration changes
		// take effect immediately.
		IImageDecorator decorator = getDecorator(pSubject.getClass());
		if (decorator != null) {
			return decorator.decorateImage(baseImage, pSubject);
		} else {
			return baseImage;
		}

	}
}
