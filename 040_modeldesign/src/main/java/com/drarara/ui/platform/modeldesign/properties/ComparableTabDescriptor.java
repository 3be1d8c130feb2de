package com.drarara.ui.platform.modeldesign.properties;

import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

/**
 * Tab descriptor whose after-tab id can be changed after construction.
 */
public interface ComparableTabDescriptor extends ITabDescriptor {

  public void setAfterTab(String pID);

}
