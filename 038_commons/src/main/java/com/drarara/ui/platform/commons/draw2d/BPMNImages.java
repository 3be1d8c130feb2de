package com.drarara.ui.platform.commons.draw2d;

import com.drarara.ui.platform.commons.PlatformCommonsActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Each constant's lowercase name is its image key, so renaming a constant also changes the key
 * used to look up its image.
 */
public enum BPMNImages
{
  HUMAN,
  SERVICE;

  /**
   * Returns the key of the standard-size image, for example "human" for HUMAN.
   */
  public String getImageKey()
  {
    return name().toLowerCase();
  }

  /**
   * Return the key of the 64x64 image
   *
   * @return the image key
   */

  public String getLargeImageKey()
  {
    // The suffix is appended to the lowercase name, so SERVICE yields "service64x64".
    return name().toLowerCase() + "64x64";
  }

  /**
   * Return the BPMN image based on the type
   * 
   * @return image
   */
  public Image getImage()
  {
    return PlatformCommonsActivator.instance().getBPMNImage(this);
  }

  /**
   * Return the BPMN image descriptor based on the type
   * 
   * @return {@link ImageDescriptor}
   */
  public ImageDescriptor getImageDescriptor()
  {
    return PlatformCommonsActivator.instance().getBPMNImageDescriptor(this);
  }

  /**
   * Return the BPMN large image descriptor (64x64)based on the type
   * 
   * @return {@link ImageDescriptor}
   */
  public ImageDescriptor getLargeImageDescriptor()
  {
    return PlatformCommonsActivator.instance().getBPMNLargeImageDescriptor(this);
  }

}
