package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.FilterDefinitionRegistry;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.List;
import java.util.Set;

/**
 * A models the hierarchy of business object, supporting lazy fetching of data for any given source record.
 * 
 */
public interface BusinessObjectHierarchyModel extends PropertyChangePublisher {

	/**
	 * This property name is published through the change publisher when the lineage flag changes,
	 * so listeners must match this exact string.
	 */
	String SHOW_LINEAGE_PROPERTY = "showLineage";

	/**
	 * This sentinel is returned by the count methods when no count could be determined; callers
	 * must test for it before doing arithmetic with a count.
	 */
	long UNKNOWN_COUNT = -1L;

	/**
	 * This is the page size used when no other fetch size has been set for a level.
	 */
	int DEFAULT_FETCH_SIZE = 20;

	/**
	 * Add a {@link DataPageChangeListener}
	 * 
	 * @param listener
	 *          the listener to be added
	 */
	void addDataPageChangeListener(DataPageChangeListener listener);

	/**
	 * Removes a previously {@link #addDataPageChangeListener(DataPageChangeListener) added listener}.
	 * 
	 * @param listener
	 *          the listener to be removed
	 */
	void removeDataPageChangeListener(DataPageChangeListener listener);

	/**
	 * Adds a {@link DataCountChangeListener}.
	 * 
	 * @param listener
	 *          the listener to add
	 */
	void addDataCountChangeListener(DataCountChangeListener listener);

	/**
	 * Removes a previously added {@link DataCountChangeListener}
	 * 
	 * @param listener
	 *          the listener to remove
	 */
	void removeDataCountChangeListener(DataCountChangeListener listener);

	/**
	 * Return a boolean indicating if the model shows lineage data.
	 * 
	 * @return <code>true</code> if this model shows lineage, <code>false</code> otherwise
	 */
	boolean isShowLineage();

	/**
	 * Allow configuring if the model should load lineage data
	 */
	void setShowLineage(boolean showLineage);

	/**
	 * Returns the list of BO view ids currently present in this model.
	 * 
	 * @return the list of supported models
	 */
	List<BusinessObjectViewId> getBusinessObjectViewIds();

	/**
	 * Returns the root hierarchy level for the given BO View id.
	 * 
	 * @return the hierarchy level
	 */
	HierarchyLevel getRootLevel(BusinessObjectViewId id);

	/**
	 * Returns a boolean indicating whether the provided hierarchy level is a root of this model.
	 * 
	 * @param level
	 *          the level to check
	 * @return <code>true</code> if the level is a root one, <code>false</code> otherwise.
	 */
	boolean isRootLevel(HierarchyLevel level);

	/**
	 * Returns the current data page for the given parent hierarchy level.<br/>
	 * The data page does not trigger any fetching data.
	 * 
	 * @param level
	 *          the parent from which data is required
	 * @return current page data or <code>null</code> for the root level. Empty list if no row is selected
	 */
	List<HierarchyData> getCurrentChildDataPage(HierarchyLevel level);

	/**
	 * Returns the zero-based index the current data page starts at in the returned list of data for the given hierarchy
	 * level.
	 * 
	 * @param parentLevel
	 *          the parent for which data is required
	 * @return the page start index
	 */
	long getCurrentChildDataPageStartIndex(HierarchyLevel parentLevel);

	/**
	 * Fetch the next child data page for the given parent hierarchy level.<br/>
	 * Fetching is asynchronous and the {@link #getCurrentChildDataPage(HierarchyLevel) current data page} will be
	 * updated once the fetch has been performed.
	 * 
	 * @param level
	 *          the parent for which data is required
	 */
	void fetchNextChildDataPage(HierarchyLevel level);

	/**
	 * Fetch the previous child data page for the given parent hierarchy level.<br/>
	 * 
	 * Fetching is asynchronous and the {@link #getCurrentChildDataPage(HierarchyLevel) current data page} will be
	 * updated once the fetch has been performed.
	 * 
	 * @param level
	 *          the parent for which data is required
	 */
	void fetchPreviousChildDataPage(HierarchyLevel level);

	/**
	 * Re-fetch the current data page for the given parent hierarchy level.<br/>
	 * 
	 * Fetching is asynchronous and the {@link #getCurrentChildDataPage(HierarchyLevel) current data page} will be
	 * updated once the fetch has been performed.
	 * 
	 * @param level
	 *          the parent for which data is required
	 */
	void refetchChildDataPage(HierarchyLevel level);

	/**
	 * Fetch data immediately after the given data in the children of its parent.
	 * 
	 * @param data
	 *          the up-to now last data of the next page
	 * @return the up-to now first data of the next page
	 */
	SiblingData getNextSibling(HierarchyData data);

	/**
	 * Fetch data immediately before the given data in the children of its parent.
	 * 
	 * @param data
	 *          the up-to now first data of the previous page
	 * @return the up-to now last data of the previous page
	 */
	SiblingData getPreviousSibling(HierarchyData data);

	/**
	 * Indicates whether a next data page can be fetched for the given hierarchy level.<br/>
	 * Can be used to enable/disable any "fetch next" feature.
	 * 
	 * @param level
	 *          the parent level for which data is required
	 * @return <code>true</code> if a next page is availabe, <code>false</code> otherwise.
	 */
	boolean hasNextChildDataPage(HierarchyLevel level);

	/**
	 * Indicates whether a previous data page can be fetched for the given hierarchy level.<br/>
	 * Can be used to enable/disable any "fetch previous" feature.
	 * 
	 * @param level
	 *          the parent level for which data is required
	 * @return <code>true</code> if a previous page is availabe, <code>false</code> otherwise.
	 */
	boolean hasPreviousChildDataPage(HierarchyLevel level);

	/**
	 * Returns the total number of rows for the given level.
	 * 
	 * <p>
	 * Returns {@link BusinessObjectHierarchyModel#UNKNOWN_COUNT} if the count could not be determined. Implementations
	 * must either return this value or a correct count, but must not return arbitrary values.
	 * </p>
	 * 
	 * This may be an expensive operations. Implementations don't need to cache the value. Clients must use cache if
	 * appropriate.
	 * 
	 * @param level
	 * 
	 * @see #computeChildDataCount(HierarchyLevel)
	 * 
	 * @return the row count
	 */
	long getChildDataCount(HierarchyLevel level);

	/**
	 * Same as {@link #getChildDataCount(HierarchyLevel)} except that the count is guaranteed to be headed once requested
	 * and not deferred.
	 * 
	 * <p>
	 * This may be an expensive operations. Implementations don't need to cache the value. Clients must use cache if
	 * appropriate.
	 * 
	 * @return the row count
	 */
	long computeChildDataCount(HierarchyLevel level);

	/**
	 * Set the sorting for this level.
	 * <p>
	 * Setting sorting will also triggers re-fetching with the new sorting.
	 * 
	 * @param sortDescriptor
	 *          Sorting for this level
	 * @param level
	 *          Level for which sorting applies
	 */
	void setLevelSorting(SortDescriptor sortDescriptor, HierarchyLevel level);

	/**
	 * Retrieve the sorting for this level.
	 * 
	 * @param level
	 *          level
	 * @return sorting Sorting for this level
	 */
	SortDescriptor getLevelSorting(HierarchyLevel level);

	/**
	 * Set the fetch size for this level.
	 * <p>
	 * Setting fetch size will also triggers re-fetching with the new fetch size.
	 * 
	 * @param fetchSize
	 *          Fetch size
	 */
	void setLevelFetchSize(int fetchSize, HierarchyLevel level);

	/**
	 * Retrieve the fetch size for this level.
	 * 
	 * @param level
	 *          level
	 * @return Fetch size
	 */
	int getLevelFetchSize(HierarchyLevel level);

	/**
	 * Sets the level filtering for the given level.
	 * <p>
	 * This also triggers a refetch using the new set of filters
	 * </p>
	 * 
	 * @param filterDefinitionIds
	 *          the set of filters IDs
	 */
	void setLevelFiltering(Set<FilterDefinitionId> filterDefinitionIds, HierarchyLevel level);

	/**
	 * Returns the levels filters
	 * 
	 * @return the level filters
	 */
	Set<FilterDefinitionId> getLevelFiltering(HierarchyLevel level);

	/**
	 * Sets the {@link FilterDefinitionRegistry} used to look up {@link FilterDefinitionId}s supported by this model
	 * 
	 * @param filterDefinitionRegistry
	 *          the registry to user for look-ups in this model
	 */
	void setFilterDefinitionRegistry(FilterDefinitionRegistry filterDefinitionRegistry);
	
	/**
	 * Query the model for the underlying rows of the given page. This may call the database if the model
	 * doesn't have the requested data.
	 * 
	 * @param level parent hierarchy level
	 * @param startIndex page start index
	 * @param pageSize page size
	 * @return the list of data rows.
	 */
	List<IEntityDataRow> queryForDataPage(HierarchyLevel level, int startIndex, int pageSize);
}
