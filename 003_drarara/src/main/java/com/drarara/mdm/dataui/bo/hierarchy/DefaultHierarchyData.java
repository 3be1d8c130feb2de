/*
 * Represents one fetched row as a node under its hierarchy level, holding the row, its parent
 * level and the child levels built for it. The model adds child levels through addChildLevel,
 * which also sets each level's parent. getChildLevels hides lineage levels whenever the owning
 * model's showLineage flag is off. The node descriptor and display name come from the parent
 * level's target node.
 */
package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of a Hierarchy Data
 */
public class DefaultHierarchyData extends AbstractHierarchyElement implements HierarchyData, Serializable {

	private final HierarchyLevel parent;

	private final IEntityDataRow dataRow;

	/**
	 * Holds every added level, lineage ones included; filtering happens on each read, so toggling
	 * lineage needs no rebuild.
	 */
	private final List<HierarchyLevel> childLevels = new ArrayList<>();

	/**
	 * Owning model, used to know whether lineage levels are shown
	 */
	private final BusinessObjectHierarchyModel hierarchyModel;

	public DefaultHierarchyData(BusinessObjectHierarchyModel hierarchyModel, DefaultHierarchyLevel parent,
			IEntityDataRow dataRow) {
		this.hierarchyModel = hierarchyModel;
		this.dataRow = dataRow;
		this.parent = parent;
	}

	@Override
	public HierarchyLevel getParent() {
		return parent;
	}

	@Override
	public IEntityDataRow getDataRow() {
		return dataRow;
	}

	@Override
	public List<HierarchyLevel> getChildLevels() {
		// Filters a copy and returns it unmodifiable, so callers cannot alter childLevels.
		List<HierarchyLevel> levels = new ArrayList<>(childLevels);
		
		if (!hierarchyModel.isShowLineage()) {
			Iterator<HierarchyLevel> i = levels.iterator();
			while (i.hasNext()) {
				HierarchyLevel level = i.next();
				if (level.getTransitionDescriptor().isLineageTransition()) {
					i.remove();
				}
			}
		}
		
		return Collections.unmodifiableList(levels);
	}

	/**
	 * Adds a child level for this data.
	 * 
	 * @param level
	 *          the level to add
	 */
	public void addChildLevel(DefaultHierarchyLevel level) {
		// A level can belong to only one row.
		if (level.getParent() != null) {
			throw new IllegalArgumentException("Cannot add a level that is already child of a data row");
		}
		// The row's actual view must be a sub-view of the transition's source node view, so the
		// level navigates from this kind of row.
		if (!getDataRow().getActualView()
				.isSubViewOf(level.getTransitionDescriptor().getSourceNodeDescriptor().getDataAccessView())) {
			throw new IllegalArgumentException("Child level doesn't match data row entity");
		}
		childLevels.add(level);
		level.setParent(this);
	}

	@Override
	public String toString() {
		// Uses the row's own display name even when getDisplayName uses an overridden expression.
		return getDataRow().getDisplayName();
	}

	@Override
	public NodeDescriptor getNodeDescriptor() {
		// The row's node is the target of its parent level's transition.
		return parent.getTransitionDescriptor().getTargetNodeDescriptor();
	}

	@Override
	public String getDisplayName() {
		// When overridden, the name is the row's value for the display name select expression,
		// which createFetchDataRowsQuery adds to the query; String.valueOf turns a null value into
		// "null".
		if (getNodeDescriptor().isDisplayNameExpressionOverridden()) {
			return String.valueOf(getDataRow().getValue(
					getNodeDescriptor().getDisplayNameExpressionDescriptor().getSelectExpressionAsString()));
		}
		return getDataRow().getDisplayName();
	}

	@Override
	public BusinessObjectViewId getBusinessObjectViewId() {
		return getNodeDescriptor().getBusinessObjectViewId();
	}
	
}
