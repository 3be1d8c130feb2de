/*
 * Tab descriptor whose predecessor tab id can be assigned, so that tabs are chained in a chosen
 * order.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.ui.platform.modeldesign.properties.ComparableTabDescriptor;

public interface ISortableTabDescriptor extends ComparableTabDescriptor {
	void setAfterTab(String pAfterTab);
}
