package com.drarara.ui.commons.mda.jfaceproviders.label;

import java.util.Set;

/**
 *  Base interface for image providers depending of properties.
 */
public interface IPropertyBasedImageProvider extends IDecorationImageProvider {

	/**
	 * Returns the set of properties to observe for a change of the decoration image.
	 * @return The set of properties.
	 */
	public Set<String> getPropertiesToObserve();
    
}
