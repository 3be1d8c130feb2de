package com.drarara.ui.platform.data.widgets;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * 
 * <code>INavItemLabelProviderFactory</code> represents a factory able to create a {@link LabelProvider}
 * for navigation items.
 * 
 */
public interface INavItemLabelProviderFactory {

  /**
   * <code>createLabelProvider</code> created a new LabelProvider that is able to return a label or an image
   * for navigation items.
   * 
   * @return the created labelprovider.
   */
  LabelProvider createLabelProvider();

}
