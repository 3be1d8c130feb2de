/*
 * Declares how the display preferences of a business object view are read and written, as paired
 * load and store methods. Page size, lineage, hierarchy, flow form, sash position and the table
 * toggles take no node. Sort order, table columns and frozen column count take a NodeDescriptor,
 * so they are kept per node.
 */
package com.drarara.mdm.dataui.bo.prefs;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;

import java.util.List;
import java.util.Map;

public interface BusinessObjectViewPreferenceStore {

	public int loadDataPageSize();
	
	public SortDescriptor loadSortDescriptor(NodeDescriptor nodeDescriptor);
	
	public boolean loadShowLineage();
	
	/**
	 * Bulk form of loadSortDescriptor, returning one entry per node descriptor found in the given
	 * metadata array.
	 */
	public Map<NodeDescriptor, SortDescriptor> loadSortDescriptors(BusinessObjectViewMetadata[] metadata);
	
	public void storeSortDescriptor(SortDescriptor sortDescriptor, NodeDescriptor nodeDescriptor);
	
	public void storeShowLineage(boolean isShowLineage);

	public void storeDataPageSize(int fetchSize);

	/**
	 * Bulk form of the per-node column load below, keyed by node descriptor in the same way as
	 * loadSortDescriptors.
	 */
	public Map<NodeDescriptor, List<AttributeDescriptor>> loadTableAttributeDescriptors(
			BusinessObjectViewMetadata[] metadata);

	public List<AttributeDescriptor> loadTableAttributeDescriptors(NodeDescriptor nodeDescriptor);

	public void storeTableAttributeDescriptors(List<AttributeDescriptor> list, NodeDescriptor nodeDescriptor);

	public boolean loadShowHierarchy();

	public void storeShowHierarchy(boolean isShowHierarchy);

	public boolean loadFlowFormPreferred();

	public void storeFlowFormPreferred(boolean flowForm);

	public int loadSashPostion();

	public void storeSashPostion(int xRatio);

	public boolean loadShowEmptyFields();
	
	public boolean loadAutoFitColumns();
	
	public void storeShowEmptyFields(boolean isShowEmptyFields);
	
	public void storeAutoFitColumns(boolean isAutoFitColumns);

	public boolean loadShowSelectionBox();
	
	public void storeShowSelectionBox(boolean isAutoFitColumns);

	public int loadNumberOfFrozenTableAttributes(NodeDescriptor nodeDescriptor);

	public void storeNumberOfFrozenTableAttributes(int freezeColumnsNumber, NodeDescriptor ownerNode);

}
