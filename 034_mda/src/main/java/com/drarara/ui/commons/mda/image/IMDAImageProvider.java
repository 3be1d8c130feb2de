/*
 * Declares how callers get SWT images and JFace image descriptors for domain objects, classes,
 * enum values and enum decorators. It also covers images named by a plugin id and an image name,
 * and large variants for classes.
 */
package com.drarara.ui.commons.mda.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public interface IMDAImageProvider {

	Image getImageForObject(Object pObj);

	public Image getImageForClass(Class<?> pClass);

	/**
	 * Returns the image for a subclass of mda folder class.
	 */
	public Image getFolderImageForClass(Class<?> pClass);

	ImageDescriptor getImageDescriptorForObject(Object pObj);

	ImageDescriptor getImageDescriptorForClass(Class<?> pClass);
	
	ImageDescriptor getLargeImageDescriptorForClass(Class<?> pClass);

	/**
	 * Decorator lookups are kept separate from the plain enum image that getImageForEnumValue
	 * returns.
	 */
	public ImageDescriptor getImageDescriptorForEnumValueDecorator(Enum<?> pEnumValue);
	
	public Image getImageForEnumValue(Enum<?> pEnumValue);
	
	public ImageDescriptor getImageDescriptorForClass(String pPluginId, String pImageName);

	public Image getImageForClass(String pPluginId, String pImageName);

	public Image getImageForEnumValueDecorator(Enum<?> pEnumValue);
	
	public Image getLargeImageForClass(Class<?> pClass);
}
