package com.drarara.mdm.dataui.bo.hierarchy;

/**
 * Listener invoked when a page of data changes
 */
public interface DataPageChangeListener {
	
	/**
	 * Invoked when a data page for parent changes.<br/>
	 * The listener can then retrieve the page using {@link BusinessObjectHierarchyModel#getCurrentChildDataPage(HierarchyLevel)}
	 */
	void dataPageChanged(HierarchyLevel parent,long startIndex);

}
