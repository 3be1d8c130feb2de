package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.List;

/**
 * {@link HierarchyData} represents a business object instance in a hierarchy
 */
public interface HierarchyData extends HierarchyElement {
  
  /**
   * This adapter extracts the data row from a hierarchy node, for example when mapping a list of
   * nodes to their rows.
   */
  Function<HierarchyData, IEntityDataRow> TO_ENTITYDATAROW = new Function<HierarchyData, IEntityDataRow>() {
    @Override
    public IEntityDataRow apply(HierarchyData data) {
      return data.getDataRow();
    }
  };

	/**
	 * Returns the data row represented by this node
	 */
	IEntityDataRow getDataRow();

	/**
	 * Returns the data row node descriptor
	 */
	NodeDescriptor getNodeDescriptor();

	/**
	 * Returns the parent hierarchy level
	 */
	@Override
	HierarchyLevel getParent();

	/**
	 * Returns the list of children hierarchy levels from this tree
	 */
	List<HierarchyLevel> getChildLevels();


}
