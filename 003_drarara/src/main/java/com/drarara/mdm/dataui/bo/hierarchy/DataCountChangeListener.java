/*
 * Callback signalling that a parent level's child row count changed.
 */
package com.drarara.mdm.dataui.bo.hierarchy;

public interface DataCountChangeListener {

	void dataCountChanged(HierarchyLevel parent);

}
