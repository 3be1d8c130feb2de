package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

public interface ISortableTabDescriptor extends ITabDescriptor {
	/**
	 * Lets the provider chain tabs by setting the id of the tab to follow.
	 */
	void setAfterTab(String pAfterTab);
}
