package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryFilter;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** Dashboard Model.
 *   Manages the interaction between the dashboard data, dashboard content change (pivotLevel) and
 *   the source query of the dashboard.
 *   Notably:
 *   <ul>
 *   <li> It calls the query service and gets the query result. It then produces the complete DashboardData.
 *   <li> It manages the dynamic content through a pivot level (row and column index depth) and through collapse nodes.
 */
public interface DashboardModel extends PropertyChangePublisher{

	/** This property is changes whenever maintained DashboardData is changed, in the following situations:
	 * <ul>
	 *  <li> result update
	 *  <li> collapse information change
	 *  <li> row/column nesting level change  
	 */

	public static final String DASHBOARD_DATA_PROPERTY = "dashboardData";
	/**
	 * Property fired when the result update mode changes between automatic and manual.
	 */
	public static final String RESULT_UPDATE_MODE_PROPERTY = "resultUpdateMode";
	/** Event fired when rows drill down level changes.*/
	public static final String DRILL_DOWN_LEVEL_PROPERTY = "drillDownLevel";
	/** Event fired when the set of nodes with their children collapsed changes.*/
	public static final String NODES_WITH_COLLAPSED_CHILDREN_PROPERTY = "nodesWithCollapsedChildren";
	/** Event fired when the result dirty state changes.*/
	public static final String RESULT_DIRTY_PROPERTY = "resultDirty";
	
	/**
	 * Automatic refreshes the result on each measure, filter or pivot level change; manual leaves
	 * refreshing to an explicit updateResult call.
	 */
	public static enum ResultUpdateMode{
		AUTOMATIC,
		MANUAL;
	}
	
	/** Sets the way this dashboard model is updated.
	 *  <ul>
	 *  <li> In the case of manual, the changes to field values and the modification of the pivot level will not update the result.
	 *  <li> In the case of automatic, all modifications to the measures, filters and pivot level will update the result of the dashboard.
	 *  <li> When changing from  manual to automatic, invoking this method will cause the result to be updated if needed
	 */
	public void setResultUpdateMode(ResultUpdateMode mode);
	/** Returns how this dashboard model is updated.*/
	public ResultUpdateMode getResultUpdateMode();

	/** All Query fields present as rows. The order in the list is the natural order of row dimension fields.(**/
	public List<QueryField> getAllRowQueryFields();
	
	/** Sets the number of row levels of the result pivot.   */
	public void setRowsDrillDownLevel(int rowsDrillsDownLevel) throws IllegalStateException;
	/** Number of row levels that are visible in the pivot result. */
	public int getRowsDrillsDownLevel();
	
	/**
	 * Pivot header nodes whose children are collapsed; changes to this set are announced through
	 * NODES_WITH_COLLAPSED_CHILDREN_PROPERTY.
	 */
	public Collection<PivotHeaderNode> getNodesWithCollapsedChildren();
	public void setNodesWithCollapsedChildren(Collection<PivotHeaderNode> nodesWithCollapsedChildren);
	public void addNodeWithCollapsedChildren(PivotHeaderNode node);
	public void addNodesWithCollapsedChildren(Collection<PivotHeaderNode> nodes);
	public void removeNodeWithCollapsedChildren(PivotHeaderNode node);
	public void removeAllCollapsedChildren();
	
	/** Metadata of the source. Used by UI to display information, filter on fields...*/
	public PivotSourceMetaData getSourceMetaData();
	
	/** Sets the UserFilter on the field.
	 */
	public void setUserFilter(PivotField field, QueryFilter userFilter);
	
	/**
	 * Receives the old and new value sets of a field whenever its values are refreshed, both the
	 * unfiltered values and those still possible under the other filters.
	 */
	public interface FieldValuesChangeListener{
		public void allFieldValuesChanged(PivotField field, Set<Object> oldValues, Set<Object> newValues);
		public void possibleFieldValuesChanged(PivotField field, Set<Object> oldValues, Set<Object> newValues);
	}
	
	/** Returns all the values that this field can take at the source (in the source queried table, filtered the data security filter  (no user filter)
	 */
	public Set<Object> getAllFieldValues(PivotField field);
	
	/** Returns the values that this field can take, given all other filters
	 */
	public Set<Object> getPossibleFieldValues(PivotField field);
	
	/** Registers or unregisters a field listener, that will be warned whenever the fields values are refreshed
	 */
	public void addFieldValuesChangeListener(PivotField field, FieldValuesChangeListener listener);
	/**
	 * Removes a listener added with addFieldValuesChangeListener for the same field.
	 */
	public void removeFieldValuesChangeListener(PivotField field, FieldValuesChangeListener listener);
	
	/** Updates the pivot result, by querying the data engine.
	 *  This refresh the possible values for all fields, for which listeners are registered with the corresponding method.
	 */
	public void updateResult() throws IllegalStateException;
	
	
	/**
	 * Raw pivot result of the last query; getDashboardData gives the dashboard view derived from
	 * it.
	 */
	public PivotResult getPivotResult();
	
	/** Returns a datastructure encapsulating data about the dashboard nodes.
	 *  Returns null if the pivot result was not retrieved.
	 *  Dashboard data is updated whenever a new drill down depth is set.*/
	public DashboardData getDashboardData();

	/**
	 * Tells whether the shown result no longer matches the current settings, as can happen in
	 * manual update mode; changes are announced through RESULT_DIRTY_PROPERTY.
	 */
	public boolean isResultDirty();

	
}
