/*
 * Holds the margins used around browser content titles. The class cannot be instantiated.
 */
package com.drarara.mdm.dataui.bo.browsing;

public final class BrowsingLayoutConstants {
  public static final int CONTENT_TITLE_HORIZONTAL_MARGIN = 5;
  
  public static final int CONTENT_TITLE_VERTICAL_MARGIN = 5;
  
  private BrowsingLayoutConstants() {}
}
