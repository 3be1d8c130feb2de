/*
 * Maps each constant to an image by lowercasing its name under the image folder and asking the
 * activator for it.
 */
package com.drarara.ui.platform.data.images;

import com.drarara.ui.platform.data.DataActivator;

import org.eclipse.swt.graphics.Image;

public enum DataImages {

  HEADER_LOGO;

  private static final String IMG_PATH = "/img/";

  public Image getImage() {
    return DataActivator.instance().getImage(IMG_PATH + name().toLowerCase());
  }

}
