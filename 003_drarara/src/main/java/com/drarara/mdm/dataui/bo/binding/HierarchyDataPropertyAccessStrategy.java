/*
 * Binds to a HierarchyData instead of a bare row. The holder is typed to HierarchyData, and
 * getDataRow unwraps its inner row, so the parent's read and write logic runs unchanged on that
 * row.
 */
package com.drarara.mdm.dataui.bo.binding;

import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.Set;

import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * Property access strategy to wrap a {@link HierarchyData}.
 */
public class HierarchyDataPropertyAccessStrategy extends EntityDataRowPropertyAccessStrategy {

	public HierarchyDataPropertyAccessStrategy(Set<ExpressionDescriptor> expressions, boolean isCreateNew) {
		super(expressions, WritableValue.withValueType(HierarchyData.class));
	}

	public HierarchyDataPropertyAccessStrategy(Set<ExpressionDescriptor> expressions, HierarchyData hierarchyData,
			boolean isCreateNew) {
		super(expressions, new WritableValue(hierarchyData, HierarchyData.class));
	}

	/**
	 * An empty holder gives a null row. The parent's getPropertyValue turns that into null, and
	 * its setPropertyValue rejects it.
	 */
	@Override
	protected IEntityDataRow getDataRow() {
		if (getBackingObject() != null) {
			return ((HierarchyData) getBackingObject()).getDataRow();
		}
		return null;
	}
}
