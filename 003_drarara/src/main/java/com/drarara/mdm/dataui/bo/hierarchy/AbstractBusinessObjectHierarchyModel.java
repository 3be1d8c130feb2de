package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.FilterDefinitionRegistry;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.lang3.event.EventListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base for implementing {@link BusinessObjectHierarchyModel},
 * <p>
 * It provides support for pagination, sorting, lineage and filtering.
 * <p>
 * It lets implementations of {@link #doFetchChildDataPage(HierarchyLevel, long)} implement the data retrieval mechanism.
 * <p>
 * If the child data count is available, the {@link #setChildDataCount(long, HierarchyLevel)} method should be called.
 * If though the count needs to be computed (which can be more costly), the {@link #doCountDataRows(HierarchyLevel)}
 * method can be implemented.
 * </p>
 */
public abstract class AbstractBusinessObjectHierarchyModel extends AbstractPropertyChangePublisher
                                                           implements BusinessObjectHierarchyModel, Serializable {
    /**
     * Flattens the node descriptors of all metadata, in array order, into one read-only iterator.
     */
    private static Iterator<NodeDescriptor> nodeDescriptorIterator(BusinessObjectViewMetadata[] metadata) {
        Collection<NodeDescriptor> nodeDescriptors = new ArrayList<NodeDescriptor>();
        for (int i = 0; i < metadata.length; i++) {
            nodeDescriptors.addAll(metadata[i].getNodeDescriptors());
        }
        return Collections.unmodifiableCollection(nodeDescriptors).iterator();
    }
    
    /**
     * The status of a data fetching, contains the fetched data,
     * the starting index of the data page
     */
    protected static class FetchStatus {
        private final List<HierarchyData> dataPage;
        private final long startIndex;
        private final IEntityDataRow latestFromPreviousPage;
        private final IEntityDataRow firstFromNextPage;
        private final Set<FilterDefinition> filterDefinitions;

        public FetchStatus(List<HierarchyData> dataPage, long startIndex, IEntityDataRow latestFromPreviousPage, IEntityDataRow firstFromNextPage, Collection<FilterDefinition> filterDefinitions){
            this.dataPage = Collections.unmodifiableList(new ArrayList<HierarchyData>(dataPage));
            this.startIndex = startIndex;
            this.latestFromPreviousPage = latestFromPreviousPage;
            this.firstFromNextPage = firstFromNextPage;
            // Filter definitions are cloned so that later changes to the live definitions cannot
            // alter what this page was fetched with. areQueryConditionsEqual relies on that
            // snapshot.
            Set<FilterDefinition> clonedFilterDefinitions = new HashSet<FilterDefinition>();
            for (FilterDefinition filterDefinition : filterDefinitions) {
                clonedFilterDefinitions.add(filterDefinition.clone());
            }
            this.filterDefinitions = Collections.unmodifiableSet(clonedFilterDefinitions);
         }
        
        public List<HierarchyData> getDataPage() {
            return dataPage;
        }
        
        public long getStartIndex(){
            return startIndex;
        }
        /**
         * A next page exists exactly when the fetch carried a look-ahead row. That row is also
         * what getNextSibling returns across a page boundary.
         */
        public boolean hasNextDataPage(){
            if (firstFromNextPage != null){
                return true;
            }
            return false;
        }
        public boolean hasPreviousDataPage(){
            if (latestFromPreviousPage != null){
                return true;
            }
            return false;
        }

        public IEntityDataRow getFirstFromNextPage() {
            return this.firstFromNextPage;
        }
        public IEntityDataRow getLatestFromPreviousPage() {
            return this.latestFromPreviousPage;
        }

        public Set<FilterDefinition> getFilterDefinitons() {
            return filterDefinitions;
        }
        public boolean areQueryConditionsEqual(Set<FilterDefinition> newFilterDefinitions) {
            
          final Set<QueryCondition> existingQueryConditions = buildQueryConditions(getFilterDefinitons());
          final Set<QueryCondition> newQueryConditions = buildQueryConditions(newFilterDefinitions);
          return existingQueryConditions.equals(newQueryConditions);
          
        }
       
        
        private Set<QueryCondition> buildQueryConditions(Set<FilterDefinition> newFilterDefinitions) {
            final Set<QueryCondition> queryConditions = new HashSet<>();
            for(FilterDefinition filterDefinition : newFilterDefinitions) {
                // A fresh bind name provider is created per filter so that each condition gets the
                // same bind names every time it is built. This makes conditions from separate
                // builds comparable with equals.
                final DefaultBindNameProvider bindNameProvider = new DefaultBindNameProvider();
                queryConditions.add(filterDefinition.getQueryConditionBuilder().buildQueryCondition(bindNameProvider));
            }
            return queryConditions;
        }
    }
    
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    
    private final EventListenerSupport<DataPageChangeListener> dataPageChangeListeners = new EventListenerSupport<DataPageChangeListener>(DataPageChangeListener.class, DataPageChangeListener.class.getClassLoader());
    private final EventListenerSupport<DataCountChangeListener> dataCountChangeListeners = new EventListenerSupport<DataCountChangeListener>(DataCountChangeListener.class, DataCountChangeListener.class.getClassLoader());

    private final boolean lineageAvailable;

    
    // Per level fetch size, fetch status, sorting and filtering information
    private final Map<HierarchyLevel, Integer> hierarchyLevelFetchSize = new WeakHashMap<HierarchyLevel, Integer>();
    private final Map<HierarchyLevel, FetchStatus> hierarchyLevelFetchStatuses = new WeakHashMap<HierarchyLevel, FetchStatus>();
    private int globalFetchSize;
    private final Map<HierarchyLevel, SortDescriptor> hierarchyLevelSortDescriptors = new WeakHashMap<HierarchyLevel, SortDescriptor>();
    /**
     * Node-level settings are in strong maps. They outlive individual levels and act as defaults
     * for new levels of the same node.
     */
    private final Map<NodeDescriptor, SortDescriptor> nodeDescriptorSortDescriptors = new HashMap<NodeDescriptor, SortDescriptor>();
    private final Map<HierarchyLevel, Set<FilterDefinitionId>> hierarchyLevelFilterDefinitions = new WeakHashMap<>();
    private final Map<NodeDescriptor, Set<FilterDefinitionId>> nodeDescriptorFilterDefinitions = new HashMap<>();
    
    // Business Object  & Root Level Information
    private final Map<BusinessObjectViewId, BusinessObjectViewMetadata> boMetadata = new HashMap<BusinessObjectViewId, BusinessObjectViewMetadata>();
    
    // Data Count 
    private final Map<HierarchyLevel, Long> levelDataCounts = new WeakHashMap<HierarchyLevel, Long>();

    private final List<BusinessObjectViewId> boViewIds = new ArrayList<BusinessObjectViewId>();
    private final Map<BusinessObjectViewId, HierarchyLevel> rootLevels = new HashMap<BusinessObjectViewId, HierarchyLevel>();
    
    private boolean showLineage = false;
    
    private FilterDefinitionRegistry filterDefinitionRegistry;
    
    /**
     * Constructs an abstract {@code BusinessObjectHierarchyModel}
     * 
     * @param boMetadata the business object metadatas to use
     * @param customSorting the custom sort to use for nodes
     * @param defaultFiltering the default filtering to use for nodes
     * @param fetchSize the default fetch size
     * @param lineageAvailable {@code true} if the model should support showing lineage, {@code false} otherwise
     */
    protected AbstractBusinessObjectHierarchyModel(BusinessObjectViewMetadata[] boMetadata,
                                                   Map<NodeDescriptor, SortDescriptor> customSorting,
                                                   Map<NodeDescriptor, Set<FilterDefinitionId>> defaultFiltering,
                                                   int fetchSize,
                                                   boolean lineageAvailable) {
        Assert.assertArgumentNotNull(boMetadata, "boMetadata");
        Assert.assertArgumentNotNull(customSorting, "customSorting");
        Assert.assertArgumentNotNull(defaultFiltering, "defaultFiltering");
        this.lineageAvailable = lineageAvailable;
        this.globalFetchSize=fetchSize;
        for (int i = 0; i < boMetadata.length; i++) {
            BusinessObjectViewId boViewId = boMetadata[i].getBusinessObjectDescriptor().getId();
            boViewIds.add(boViewId);
            this.boMetadata.put(boViewId, boMetadata[i]);
        }
        
        Iterator<NodeDescriptor> allNodes = nodeDescriptorIterator(boMetadata);
        while (allNodes.hasNext()) {
            NodeDescriptor nodeDescriptor = allNodes.next();
            SortDescriptor sortDescriptor = nodeDescriptor.getDefaultSortDescriptor();
            
            // A custom sort is only used when the node allows custom sorting and a non-null entry
            // exists for it. Because of this check the null fallback below can never be reached,
            // and the node default is kept instead.
            if(nodeDescriptor.isCustomSortingEnabled() && customSorting.get(nodeDescriptor)!=null){
                sortDescriptor = customSorting.get(nodeDescriptor);
                if (sortDescriptor == null) {
                    sortDescriptor = SortDescriptor.NO_SORT_DESCRIPTOR;
                }
            }
            nodeDescriptorSortDescriptors.put(nodeDescriptor, sortDescriptor);
        }
        // The default filtering map is copied into this model, but the Sets it contains are shared
        // with the caller, not copied.
        nodeDescriptorFilterDefinitions.putAll(defaultFiltering);
    }

    protected BusinessObjectViewMetadata getBusinessObjectViewMetadata(BusinessObjectViewId boViewId) {
        return boMetadata.get(boViewId);
    }
    
    protected final void fireDataPageChanged(HierarchyLevel level, long oldStartIndex) {
        dataPageChangeListeners.fire().dataPageChanged(level, oldStartIndex);
    }
    
    @Override
    public final void addDataPageChangeListener(DataPageChangeListener listener) {
        dataPageChangeListeners.addListener(listener);
    }
    
    @Override
    public final void removeDataPageChangeListener(DataPageChangeListener listener) {
        dataPageChangeListeners.removeListener(listener);
    }
    
    @Override
    public void addDataCountChangeListener(DataCountChangeListener listener) {
        dataCountChangeListeners.addListener(listener);
    }

    @Override
    public void removeDataCountChangeListener(DataCountChangeListener listener) {
        dataCountChangeListeners.removeListener(listener);
    }

    protected void fireDataCountChanged(HierarchyLevel level) {
        dataCountChangeListeners.fire().dataCountChanged(level);
    }
    
    /**
     * Sets the entity data count of the provided {@code HierarchyLevel}
     * <p>
     * If known, this method should called as soon as possible in order to let the UI display it.
     * </p>
     * <p>
     * If the data count of the provided {@code HierarchyLevel} changes, this method will fire a data count change event.
     * </p>
     * 
     * @param count The count of data in the level
     * @param level The level
     */
    protected void setChildDataCount(long count, HierarchyLevel level) {
        // -1 is the sentinel for an unknown count, which is stored by removing the entry rather
        // than putting -1. Any other negative value is rejected.
        Assert.assertArgumentCondition(count == -1 || count >= 0, "count must be >= 0, or unknown");
        
        long oldCount = -1L;
        if (levelDataCounts.containsKey(level)) {
            oldCount = levelDataCounts.get(level);
        }
        // An event is only fired on a real change. Setting -1 on a level that has no stored count
        // fires nothing, because both values read as -1.
        if (oldCount != count) {
            if (count != -1) {
                levelDataCounts.put(level, count);
            } else {
                levelDataCounts.remove(level);
            }
            fireDataCountChanged(level);
        }
    }
    
    @Override
    public long getChildDataCount(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (levelDataCounts.containsKey(level)) {
            return levelDataCounts.get(level);
        } else {
            return -1L;
        }
    }
    
    protected abstract HierarchyLevel createRootLevel(BusinessObjectViewId boViewId);
    
    @Override
    public final HierarchyLevel getRootLevel(BusinessObjectViewId boViewId) {
        Assert.assertArgumentCondition(boViewIds.contains(boViewId), 
                                       new StringBuilder("Unknown BusinessObjectViewId [").append(boViewId).append("]").toString());
        // Root levels are created lazily and once per view id. isRootLevel relies on this map, so
        // a level is only a root once it has been requested here.
        HierarchyLevel level = rootLevels.get(boViewId);
        if (level == null) {
            level = createRootLevel(boViewId);
            rootLevels.put(boViewId, level);
        }
        return level;
    }
    
    @Override
    public List<BusinessObjectViewId> getBusinessObjectViewIds() {
        return Collections.unmodifiableList(boViewIds);
    }
    
    /**
     * Fetches the first page of data for the provided {@code level}
     * <p>
     * This method is called from {@link #getCurrentChildDataPage(HierarchyLevel)} when the first data page
     * is requested, but also from {@code setLevelSorting()}, {@code setLevelFetchSize()} and {@code setLevelFiltering()}
     * when the loaded data no longer corresponds to the new requested settings.
     * </p>
     * 
     * @param level The Hierarchy level for which to fetch the first data page
     */
    protected void fetchFirstChildDataPage(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Fetching first data page for hierarchy level [").append(level).append("]").toString());
        }
        
        // Listeners are only told of a page change when a page existed before. The very first
        // fetch is a plain lazy load, not a change.
        boolean notifyDataPageChanged = hierarchyLevelFetchStatuses.containsKey(level);
        // The old start index must be read before the new status replaces it. For a level never
        // fetched this is 0.
        long oldStartIndex = getCurrentChildDataPageStartIndex(level);
        hierarchyLevelFetchStatuses.put(level, doFetchChildDataPage(level, 0L));
        if (notifyDataPageChanged) {
            fireDataPageChanged(level, oldStartIndex);
        }
        
        // When the first page is also the last, and no count is known yet, the count follows for
        // free: start index plus rows in the page. For example, 0 + 17 = 17.
        if (!hasNextChildDataPage(level) && getChildDataCount(level) == -1) {
            long count = getCurrentChildDataPageStartIndex(level) + getCurrentChildDataPage(level).size();
            setChildDataCount(count, level);
        }
    }
    
    /**
     * Fetches the next page of data for the provided {@code level}
     * 
     * <p>
     * If the {@code level} has no "next" page, a {@code java.lang.IllegalStateException} is thrown
     * 
     * @param level The level for which to fetch the next data page
     */
    @Override
    public final void fetchNextChildDataPage(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (!hasNextChildDataPage(level)) {
            throw new IllegalStateException(
                    new StringBuilder("HierarchyLevel [")
                    .append(level)
                    .append("] does not have next data page")
                    .toString());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Fetching next data page for hierarchy level [").append(level).append("]").toString());
        }
        long oldStartIndex = getCurrentChildDataPageStartIndex(level);
        // Moves forward by exactly one fetch size from the current start, so with a fetch size of
        // 50 a page at 100 is followed by one at 150. If the fetch size was changed since the
        // current page was loaded, the new size is applied here without realigning.
        hierarchyLevelFetchStatuses.put(level, doFetchChildDataPage(level, oldStartIndex + getLevelFetchSize(level)));
        fireDataPageChanged(level, oldStartIndex);

        // Reaching the last page gives an exact count without a separate count query. For example,
        // a last page starting at 100 holding 7 rows gives 107.
        if (!hasNextChildDataPage(level) && getChildDataCount(level) == -1) {
            long count = getCurrentChildDataPageStartIndex(level) + getCurrentChildDataPage(level).size();
            setChildDataCount(count, level);
        }
    }
    
    /**
     * Fetches the previous page of data for the provided {@code level}
     * 
     * <p>
     * If the {@code level} has no "previous" page, a {@code java.lang.IllegalStateException} is thrown
     * 
     * @param level The level for which to fetch the previous data page
     */
    @Override
    public final void fetchPreviousChildDataPage(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");        
        if (!hasPreviousChildDataPage(level)) {
            throw new IllegalStateException(
                    new StringBuilder("Hierarchy level [")
                    .append(level)
                    .append("] does not have previous data page")
                    .toString());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Fetching previous data page for hierarchy level [").append(level).append("]").toString());
        }
        long oldStartIndex = getCurrentChildDataPageStartIndex(level);
        // Steps back by one fetch size from the current start, so a page at 150 with size 50 goes
        // to 100. No clamp at zero is applied here, so the start index only stays non-negative as
        // long as earlier pages were loaded on multiples of the current fetch size.
        hierarchyLevelFetchStatuses.put(level, doFetchChildDataPage(level, oldStartIndex - getLevelFetchSize(level)));
        fireDataPageChanged(level, oldStartIndex);
    }
    
    /**
     * Indicates if the level is a root level
     * 
     * @param level The level to check
     * @return {@code true} if the level is a root level, {@code false} otherwise
     */
    @Override
    public final boolean isRootLevel(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        return rootLevels.containsValue(level);
    }
    
    /**
     * Computes and return the data count in the provided {@code level}, and stores it with
     * {@link #setChildDataCount(long, HierarchyLevel)}
     * 
     * @param level The level for the elements of which to count the children
     */
    @Override
    public final long computeChildDataCount(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Computing row count for hierarchy level [").append(level).append("]").toString());
        }
        long rowCount = doCountDataRows(level);
        setChildDataCount(rowCount, level);
        return rowCount;
    }
    
    /**
     * Computes and return the count of data in the provided {@code Hierarchylevel}
     * 
     * @param level The level to compute the data count from
     */
    protected abstract long doCountDataRows(HierarchyLevel level);
    
    /**
     * Fetches the page of data starting at the provided index for the provided level
     * 
     * @param level The level from which to fetch data
     * @param startIndex The start index of the data page to fetch
     * 
     * @return the fetch status 
     */
    protected abstract FetchStatus doFetchChildDataPage(HierarchyLevel level, long startIndex);
      
    @Override
    public SiblingData getNextSibling(HierarchyData data) {
        List<HierarchyData> currentDataPage = getCurrentChildDataPage(data.getParent());
        int index = currentDataPage.indexOf(data);
        
        Assert.assertArgumentCondition(index != -1, "data must be part of the current data page");
        
        // At the end of the page, the next sibling is the look-ahead row of the next page, which
        // has not been loaded as hierarchy data.
        if (index == currentDataPage.size() - 1) {
            if (hasNextChildDataPage(data.getParent())) {
                return new SiblingData(getFetchStatus(data.getParent()).getFirstFromNextPage(), data.getParent());
            }
            return null; // Last element of the last page
        }
        
        return new SiblingData(currentDataPage.get(index + 1).getDataRow(), data.getParent());
    }
    
    @Override
    public SiblingData getPreviousSibling(HierarchyData data) {
        List<HierarchyData> currentDataPage = getCurrentChildDataPage(data.getParent());
        int index = currentDataPage.indexOf(data);
        
        Assert.assertArgumentCondition(index != -1, "data must be part of the current data page");
        
        // At the start of the page, the previous sibling is the last row of the previous page, as
        // recorded in this page's fetch status.
        if (index == 0) {
            if (hasPreviousChildDataPage(data.getParent())) {
                return new SiblingData(getFetchStatus(data.getParent()).getLatestFromPreviousPage(), data.getParent());
            }
            return null;
        }
        
        return new SiblingData (currentDataPage.get(index - 1).getDataRow(), data.getParent());
    }
    
    /**
     * Returns the current elements for the provided {@code level}
     * 
     * @param level A level for which to fetch data
     * @return All data elements for the provided level
     */
    @Override
    public final List<HierarchyData> getCurrentChildDataPage(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        FetchStatus status = hierarchyLevelFetchStatuses.get(level);
        if (status == null) {
            // Lazily fetch the first data page on first access
            fetchFirstChildDataPage(level);
            status = hierarchyLevelFetchStatuses.get(level);
        }
        return status.getDataPage();
    }
    
    /**
     * Gets the start index of the current data page, useful to display the position of elements in the level
     * 
     * @param level A level for which you want to retrieve the data page start index
     */
    @Override
    public final long getCurrentChildDataPageStartIndex(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        FetchStatus status = hierarchyLevelFetchStatuses.get(level);
        if (status == null) {
            return 0;
        } else {
            return status.getStartIndex();
        }
    }
    
    /**
     * Gets all levels which are siblings of the provided level, excluding the provided level itself
     * 
     * @param level The level to compute the siblings 
     * @return the level's siblings, empty for a root level
     */
    protected final Collection<HierarchyLevel> getSiblingLevels(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (isRootLevel(level)) {
            return Collections.emptyList();
        }
        Collection<HierarchyLevel> siblingLevels = new ArrayList<com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel>();
        HierarchyLevel parentLevel = getParentLevel(level);
        // Reading the parent's page may trigger a lazy fetch of it. Only child levels of rows in
        // that parent's current page are returned.
        for (com.drarara.mdm.dataui.bo.hierarchy.HierarchyData d : getCurrentChildDataPage(parentLevel)) {
            for (com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel l : d.getChildLevels()) {
                if (!l.equals(level)) {
                    siblingLevels.add(l);
                }
            }
        }
        return siblingLevels;
    }
    
    /**
     * Get all levels which are in the path between the root level of provided level and the provided level
     * 
     * @param level the level to compute the ancestors 
     * @return the level's ancestors
     */
    protected final Collection<HierarchyLevel> getAncestorLevels(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (isRootLevel(level)) {
            return Collections.emptyList();
        }
        
        Collection<HierarchyLevel> ancestorLevels = new ArrayList<HierarchyLevel>();
        HierarchyLevel parentLevel = getParentLevel(level);
        // The walk stops before the root, so the root level itself is never part of the result.
        while (!isRootLevel(parentLevel)) {
            ancestorLevels.add(parentLevel);
            parentLevel = getParentLevel(parentLevel);
        }
        return ancestorLevels;
    }
    
    /**
     * Returns the parent level of the provided {@code level}
     * @param level
     * @return the parent level or {@code null} if the level is a root level
     */
    protected final HierarchyLevel getParentLevel(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (isRootLevel(level)) {
            return null;
        }
        // A level's parent is its parent data, whose parent is the enclosing level.
        return level.getParent().getParent();
    }
    
    @Override
    public void setLevelSorting(SortDescriptor sortDescriptor, HierarchyLevel level) {
        Assert.assertArgumentNotNull(sortDescriptor, "sortDescriptor");
        Assert.assertArgumentNotNull(level, "level");
        
        Assert.assertArgumentCondition(level.getTransitionDescriptor().getTargetNodeDescriptor().isCustomSortingEnabled(), 
                                       new StringBuilder("custom sorting for level's children node descriptor [")
                                            .append(level.getTransitionDescriptor().getTargetNodeDescriptor())
                                            .append("] is not enabled")
                                            .toString());
        
        // The previous sort must be read before the put below, since getLevelSorting reads the
        // same map. The new sort is always recorded, both per level and per node descriptor, so
        // later levels of the same node inherit it; only a real change triggers a refetch.
        SortDescriptor currentSortDescriptor = getLevelSorting(level);
        hierarchyLevelSortDescriptors.put(level, sortDescriptor);
        nodeDescriptorSortDescriptors.put(level.getTransitionDescriptor().getTargetNodeDescriptor(), sortDescriptor);
        
        if (ObjectUtils.nullSafeEquals(sortDescriptor, currentSortDescriptor)) {
            return;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(
                    new StringBuilder("Level sorting [")
                    .append(sortDescriptor)
                    .append("] set to hierarchy level [")
                    .append(level)
                    .append("] => [")
                    .append(level.getTransitionDescriptor().getTargetNodeDescriptor())
                    .append("]")
                    .toString());
        }
        
        fetchFirstChildDataPage(level);
    }
    
    @Override
    public SortDescriptor getLevelSorting(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (hierarchyLevelSortDescriptors.containsKey(level)) {
            return hierarchyLevelSortDescriptors.get(level);
        }
        SortDescriptor sortDescriptor = nodeDescriptorSortDescriptors.get(level.getTransitionDescriptor().getTargetNodeDescriptor());
        // The node descriptor's sort is cached per level on first read, so later node-level
        // changes made through other levels do not affect this level.
        hierarchyLevelSortDescriptors.put(level, sortDescriptor);
        return sortDescriptor;
    }

    @Override
    public void setLevelFetchSize(int fetchSize, HierarchyLevel level) {
        Assert.assertArgumentCondition(fetchSize > 0, "fetchSize", "fetchSize must be > 0");
        Assert.assertArgumentNotNull(level, "level");
        // The global fetch size is changed before the comparison, so even a no-op call changes the
        // size used by levels that have not yet cached one.
        this.globalFetchSize=fetchSize;
        int currentFetchSize = getLevelFetchSize(level);
        if (fetchSize == currentFetchSize) {
            return;
        }
        hierarchyLevelFetchSize.put(level, fetchSize);

        if (logger.isDebugEnabled()) {
            logger.debug(
                    new StringBuilder("Level fetch size [")
                    .append(fetchSize)
                    .append("] set to hierarchy level [")
                    .append(level)
                    .append("] => [")
                    .append(level.getTransitionDescriptor().getTargetNodeDescriptor())
                    .append("]")
                    .toString());
        }
        fetchFirstChildDataPage(level);
    }
    
    @Override
    public int getLevelFetchSize(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (hierarchyLevelFetchSize.containsKey(level)){
            return hierarchyLevelFetchSize.get(level);
        }else {
        // The first read caches the current global fetch size for this level. Later changes to the
        // global size therefore do not affect levels that were already read.
        hierarchyLevelFetchSize.put(level,globalFetchSize);
        return globalFetchSize;
        }
    }

    @Override
    public void setShowLineage(boolean showLineage) {
        // The old and new values both go through isShowLineage, so when lineage is unavailable no
        // change is ever reported.
        boolean oldValue = isShowLineage();
        this.showLineage = showLineage;
        firePropertyChange("showLineage", oldValue, isShowLineage());
    }
    
    @Override
    public boolean isShowLineage() {
        if (showLineage && lineageAvailable) {
            return true;
        }
        return false;
    }
    
    @Override
    public void setLevelFiltering(Set<FilterDefinitionId> filterDefinitionIds, HierarchyLevel level) {
        Assert.assertArgumentNotNull(filterDefinitionIds, "filterDefinitionIds");
        Assert.assertArgumentNotNull(level, "level");
        
        // The filter ids are stored per level and per node descriptor before the comparison, so
        // they are recorded even when no refetch happens.
        hierarchyLevelFilterDefinitions.put(level, filterDefinitionIds);
        nodeDescriptorFilterDefinitions.put(level.getTransitionDescriptor().getTargetNodeDescriptor(), filterDefinitionIds);
        
        // if the query conditions of the previously set filters are the same as the new ones,
        // there is no need to refetch the data.
        if (getFetchStatus(level) != null) {
            Set<FilterDefinition> newFilterDefinitions = new HashSet<>();
            for (FilterDefinitionId filterDefinitionId : filterDefinitionIds) {
                // Resolving the ids here requires the registry to have been set, but only once a
                // fetch status exists for the level. Ids the registry does not know are ignored in
                // the comparison.
                FilterDefinition filterDefinition = filterDefinitionRegistry.getFilterDefinition(level.getTransitionDescriptor()
                    .getTargetNodeDescriptor().getDataAccessView(),
                filterDefinitionId);
                if(filterDefinition != null) {
                    newFilterDefinitions.add(filterDefinition);
                }
            }
            // The comparison is done on built query conditions, not on filter ids, so different
            // filters that produce the same condition do not trigger a refetch.
            if (getFetchStatus(level).areQueryConditionsEqual(newFilterDefinitions)) {
                return;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(
                    new StringBuilder("Level filtering [")
                    .append(filterDefinitionIds)
                    .append("] set to hierarchy level [")
                    .append(level)
                    .append("] => [")
                    .append(level.getTransitionDescriptor().getTargetNodeDescriptor())
                    .append("]")
                    .toString());
         }
        // The count is reset before the refetch so that the first page can recompute it when it
        // turns out to be the last one.
        setChildDataCount(-1, level);
        fetchFirstChildDataPage(level);
    }
    
    @Override
    public Set<FilterDefinitionId> getLevelFiltering(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        if (hierarchyLevelFilterDefinitions.containsKey(level)) {
            return hierarchyLevelFilterDefinitions.get(level);
        }
        
        Set<FilterDefinitionId> filterDefinitions = nodeDescriptorFilterDefinitions.get(level.getTransitionDescriptor().getTargetNodeDescriptor());
        if (filterDefinitions == null) {
            filterDefinitions = Collections.emptySet();
        }
        hierarchyLevelFilterDefinitions.put(level, filterDefinitions);
        return filterDefinitions;
    }
    
    protected FilterDefinitionRegistry getFilterDefinitionRegistry() {
        return filterDefinitionRegistry;
    }
    
    @Override
    public void setFilterDefinitionRegistry(FilterDefinitionRegistry filterDefinitionRegistry) {
        Assert.assertArgumentNotNull(filterDefinitionRegistry, "filterDefinitionRegistry");
        // The registry can only be set once. A second call fails the state assertion.
        Assert.assertState(this.filterDefinitionRegistry == null, "filterDefinitionRegistry could only be set once");
        this.filterDefinitionRegistry = filterDefinitionRegistry;
    }
    
    @Override
    public final void refetchChildDataPage(HierarchyLevel level) {
        Assert.assertArgumentNotNull(level, "level");
        
        // Levels that were never fetched are skipped, so a refresh does not start loading data the
        // user has not opened.
        if (!hierarchyLevelFetchStatuses
                 .containsKey(level)) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("HierarchyLevel [").append(level).append("] not fetched. Do not refresh").toString());
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Refreshing current data page for HierarchyLevel [").append(level).append("]").toString());
        }
        
        FetchStatus oldFetchStatus = hierarchyLevelFetchStatuses.get(level);
        
        refetchInternal(level, oldFetchStatus);
        
    }
    
    private void refetchInternal(HierarchyLevel newLevel, FetchStatus oldFetchStatus) {
        FetchStatus fetchStatus = doFetchChildDataPage(newLevel, oldFetchStatus.getStartIndex());
        // When the stored page is now empty, for example because rows were deleted from the last
        // page, walk back one fetch size at a time until a non-empty page or index 0 is reached. A
        // page at 200 with size 50 that comes back empty is retried at 150, then 100, and so on.
        while(fetchStatus.getDataPage().isEmpty() 
           && fetchStatus.getStartIndex() != 0){
            fetchStatus = doFetchChildDataPage(newLevel, fetchStatus.getStartIndex() - getLevelFetchSize(newLevel));
        }
        updateFetchStatus(newLevel, fetchStatus);
        fireDataPageChanged(newLevel, oldFetchStatus.getStartIndex());
        
        // computes dataCount
        if (!hasNextChildDataPage(newLevel)) {
            long count = getCurrentChildDataPageStartIndex(newLevel) + getCurrentChildDataPage(newLevel).size();
            setChildDataCount(count, newLevel);
        } else {
            setChildDataCount(-1, newLevel);
        }

        
        // Child levels of rows still present after the refetch are refreshed recursively, but only
        // when they had been fetched before. Rows that are new or no longer present are skipped,
        // so their child levels are fetched lazily on first access.
        for (HierarchyData newData : getCurrentChildDataPage(newLevel)) {
            int oldDataIndex = getHierarchyDataPreviousIndex(newData,oldFetchStatus);
            if (oldDataIndex > -1) {
                // if previous data contains newData, refetch its already fetched child levels
                HierarchyData oldData = oldFetchStatus.getDataPage().get(oldDataIndex);
                List<HierarchyLevel> newChildLevels = newData.getChildLevels();
                for (int i = 0; i < newChildLevels.size(); i++) {
                    HierarchyLevel newChildLevel = newChildLevels.get(i);
                    // This pairs the old and new child levels by position, which assumes both rows
                    // expose the same number of child levels in the same order. A shorter old list
                    // would throw IndexOutOfBoundsException.
                    HierarchyLevel oldChildLevel = oldData.getChildLevels().get(i);
                    if (getFetchStatus(oldChildLevel) != null) {
                        refetchInternal(newChildLevel, getFetchStatus(oldChildLevel));
                    }
                }
            }
        }
    }
    
    private int getHierarchyDataPreviousIndex(HierarchyData data, FetchStatus oldFetchStatus) {
        for (int i = 0; i < oldFetchStatus.getDataPage().size(); i++) {
            if (HierarchyElementComparer.equals(data,oldFetchStatus.getDataPage().get(i))) {
                return i;
            }
        }
        return -1;
    }
    
    protected FetchStatus getFetchStatus(HierarchyLevel hierarchyLevel) {
        return hierarchyLevelFetchStatuses.get(hierarchyLevel);
    }
    
    protected void updateFetchStatus (HierarchyLevel level, FetchStatus fetchStatus) {
        hierarchyLevelFetchStatuses.put(level, fetchStatus);
    }

    protected int getGlobalFetchSize() {
        return globalFetchSize;
    }
    @Override
    public final boolean hasNextChildDataPage(HierarchyLevel level) {

        // Unlike hasPreviousChildDataPage, this triggers the lazy first fetch, so calling it on a
        // level never fetched causes a query.
        FetchStatus status = getFetchStatus(level);
        if (status == null) {
            // Lazily fetch the first data page on first access
            fetchFirstChildDataPage(level);
            status = getFetchStatus(level);
        }
        return status.hasNextDataPage();
    }
    
    @Override
    public final boolean hasPreviousChildDataPage(HierarchyLevel level) {
        // A level never fetched is reported as having no previous page, and no fetch is triggered.
        FetchStatus status = hierarchyLevelFetchStatuses.get(level);
        if (status == null) {
            return false;
        } else {
            return status.hasPreviousDataPage();
        }
    }
}
