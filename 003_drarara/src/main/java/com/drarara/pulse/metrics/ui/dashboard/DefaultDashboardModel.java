/*
 * Holds the pivot query behind a dashboard and keeps its computed result current: row and column
 * fields, measures and where their headers go, hardcoded and per-field user filters, the row
 * drill-down level and the collapsed header nodes. Every change to the query goes through
 * pivotQueryChanged. In AUTOMATIC mode that reruns the query on the pivot source and rebuilds the
 * DashboardData. In MANUAL mode it only marks the result dirty until updateResult is called.
 * Distinct values per field are loaded lazily into a PivotFieldData cache, and a user filter
 * change recomputes the possible values of every other cached field, notifying that field's
 * listeners.
 */
package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.Query;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryFilter;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.event.EventListenerSupport;

public class DefaultDashboardModel extends AbstractPropertyChangePublisher
    implements DashboardModel {

    private final PivotSource               pivotSource;
    /**
     * Applied to every pivot query, and they are the only filters used when looking up all
     * distinct values of a field.
     */
    private final Collection<QueryFilter>   hardCodedFilters;
    /**
     * At most one user filter per field; setUserFilter with a null filter removes the field's
     * entry instead of storing null.
     */
    private final Map<PivotField, QueryFilter> userFilters;
    /**
     * Filled on first access by getPivotFieldData; the shown code never removes entries, so a
     * field's values stay cached and are refreshed only through updatePivotFieldsPossibleValues.
     */
    private final Map<PivotField, PivotFieldData> pivotFieldDataMap;    

    private List<QueryField> allColumns;
    private List<QueryField> allRows;
    private List<QueryMeasure> measures;
    /**
     * Assigned only by doUpdateResult; the constructor's switch from MANUAL to AUTOMATIC runs that
     * once, so it is set by the time construction returns.
     */
    private DashboardData      dashboardData;

    
    /**
     * Passed to the DashboardData builders on each update; the add and remove methods mutate this
     * collection in place, and configureProjection replaces it with a new empty set.
     */
    private Collection<PivotHeaderNode> nodesWithCollapsedChildren;

    /**
     * Position among the headers of measuresAxis where the measure headers are inserted; -1
     * together with a null measuresAxis means a single measure with no measure header, unless rows
     * or columns are empty.
     */
    private int              indexOfMeasuresLocation;
    private Axis             measuresAxis;

    private ResultUpdateMode updateMode;
    private boolean          resultDirty;

    /**
     * specifies at which level of rows rollup necessary for keeping data
     * granularity
     */
    private int              rowsDrillDownLevel;
    
    /**
     * Constructs a default dashboardModel based on a given 2D pivot-source.
     * <p/>
     * Uses a single measure. 
     * <p/>
     * By default, {@link ResultUpdateMode#AUTOMATIC} is used.  
     *
     * @param pivotSource          pivot source. Cannot be {@code null}
     * @param hardCodedFilters     the hardcoded filters
     * @param rows                 the rows in the projection
     * @param columns              the columns in the projection
     * @param measure              the measure
     */
    public DefaultDashboardModel(PivotSource pivotSource,
                                Collection<QueryFilter> hardCodedFilters,
                                List<QueryField> rows,
                                List<QueryField> columns,
                                QueryMeasure measure) {
        this(pivotSource, hardCodedFilters, rows, columns, Arrays.asList(measure), null, -1);
    }
    
    
    public static DefaultDashboardModel withSingleMeasure(PivotSource pivotSource,
                                                            Collection<QueryFilter> hardCodedFilters,
                                                            List<QueryField> rows,
                                                            List<QueryField> columns,
                                                            QueryMeasure measure) {
        // The null axis and -1 index never matter here, because configureProjection clears both
        // for a one-element measure list.
        return new DefaultDashboardModel(pivotSource, hardCodedFilters, rows, columns, Arrays.asList(measure), null, -1);
    }
    
    public static DefaultDashboardModel withMeasuresInEnd(PivotSource pivotSource,
                                                        Collection<QueryFilter> hardCodedFilters,
                                                        List<QueryField> rows,
                                                        List<QueryField> columns,
                                                        List<QueryMeasure> measures,
                                                        Axis measuresAxis) {
        // The index is the end of the chosen axis, for example columns.size() for COLUMN; any
        // other axis value yields -1, and configureProjection then falls back to the end of the
        // columns.
        return new DefaultDashboardModel(pivotSource, hardCodedFilters, rows, columns, measures, measuresAxis, maxIndexOfMeasuresLocation(rows, columns, measuresAxis));
    }
    
    /**
     * Constructs a default dashboardModel based on a given 2D pivot-source.
     * <p/>
     * Uses multiple measures, placed on the column axis after all columns
     * 
     * @param pivotSource          pivot source. Cannot be {@code null}
     * @param hardCodedFilters     the hardcoded filters
     * @param rows                 the rows in the projection
     * @param columns              the columns in the projection
     * @param measures             the measures
     */
    public DefaultDashboardModel(PivotSource pivotSource,
                                Collection<QueryFilter> hardCodedFilters,
                                List<QueryField> rows,
                                List<QueryField> columns,
                                List<QueryMeasure> measures) {
        // With three columns the measure headers go at index 3, after the last column header.
        this(pivotSource, hardCodedFilters, rows, columns, measures, Axis.COLUMN, columns.size());
    }
    
    public static DefaultDashboardModel withMeasuresInEndOfColumn(PivotSource pivotSource,
                                                                    Collection<QueryFilter> hardCodedFilters,
                                                                    List<QueryField> rows,
                                                                    List<QueryField> columns,
                                                                    List<QueryMeasure> measures) {
        return new DefaultDashboardModel(pivotSource, hardCodedFilters, rows, columns, measures);
    }
    
    public static DefaultDashboardModel withMeasuresInEndOfRow(PivotSource pivotSource,
                                                                    Collection<QueryFilter> hardCodedFilters,
                                                                    List<QueryField> rows,
                                                                    List<QueryField> columns,
                                                                    List<QueryMeasure> measures) {
        // Same as the column variant but the index is rows.size(), so the measure headers follow
        // the last row field.
        return new DefaultDashboardModel(pivotSource, hardCodedFilters, rows, columns, measures, Axis.ROW, rows.size());
    }

    /**
     * Constructs a default dashboardModel based on a given 2D pivot-source.
     * The measures are emitted in the headers location specified by {@code indexOfMeasuresLocation} 
     * and {@code measuresAxis}
     *
     * @param pivotSource          pivot source. Cannot be {@code null}
     * @param hardCodedFilters     the hardcoded filters
     * @param rows                 the rows in the projection
     * @param columns              the columns in the projection
     * @param measures             the measures
     * @param measuresAxis         where to display measures. Ignored if there is only one measure
     * @param indexOfMeasuresLocation  where to display measures
     */
    public DefaultDashboardModel(PivotSource pivotSource,
                                Collection<QueryFilter> hardCodedFilters,
                                List<QueryField> rows,
                                List<QueryField> columns,
                                List<QueryMeasure> measures,
                                Axis measuresAxis, int indexOfMeasuresLocation) {
        this.pivotSource = Assert.assertArgumentNotNull(pivotSource);
        // Kept apart from userFilters so that allDistinctValuesForField can query with these
        // alone.
        this.hardCodedFilters = SetUtil.immutableCopy(hardCodedFilters);
        this.userFilters = new HashMap<>();
        this.pivotFieldDataMap = new HashMap<>();
        
        // Starting in MANUAL makes configureProjection only mark the result dirty; the switch to
        // AUTOMATIC below then runs the first query exactly once through updateResult, after every
        // field has been assigned.
        this.updateMode = ResultUpdateMode.MANUAL;

        configureProjection(rows, columns, measures, measuresAxis, indexOfMeasuresLocation);

        setResultUpdateMode(ResultUpdateMode.AUTOMATIC);
    }

    /**
     * Constructs a default dashboardModel based on a given 2D pivot-source.
     * The measures are emitted at the end of the given {@code measuresAxis}
     *
     * @param pivotSource          pivot source. Cannot be {@code null}
     * @param hardCodedFilters     the hardcoded filters
     * @param rows                 the rows in the projection
     * @param columns              the columns in the projection
     * @param measures             the measures
     * @param measuresAxis         where to display measures
     */
    public DefaultDashboardModel(PivotSource pivotSource,
                                Collection<QueryFilter> hardCodedFilters,
                                List<QueryField> rows,
                                List<QueryField> columns,
                                List<QueryMeasure> measures,
                                Axis measuresAxis) {
        this(pivotSource, hardCodedFilters, rows, columns, measures, measuresAxis, maxIndexOfMeasuresLocation(rows, columns, measuresAxis));
    }
    
    /**
     * Returns the end position of the given axis; for example ROW with two row fields gives 2.
     */
    private static int maxIndexOfMeasuresLocation(List<QueryField> rows, List<QueryField> columns, Axis measuresAxis) {
        switch (measuresAxis) {
            case COLUMN: return columns.size();
            case ROW: return rows.size();
            default : return -1;
        }
    }

    
    /**
     * Replaces the whole projection and resets the collapsed nodes and the drill-down level.
     * Example: two measures on COLUMN with index 5 and three columns give min(5, 3) = 3, and a
     * negative index also gives 3. An empty row list then forces ROW at index 0, even for a single
     * measure; if columns are empty too, the column check runs last, so COLUMN at index 0 wins.
     */
    public void configureProjection(List<QueryField> rows,
                                    List<QueryField> columns,
                                    List<QueryMeasure> measures,
                                    Axis measuresAxis, int indexOfMeasuresLocation) {
        
        // Checked before any field is written, so a rejected call leaves the previous projection
        // in place.
        Assert.assertArgumentCondition(!measures.isEmpty(), "A dashboardModel must contain at least one measure");
        
        if (measures.size() == 1) {
            this.measuresAxis = null;
            this.indexOfMeasuresLocation = -1;
        } else {
            this.measuresAxis = measuresAxis;
            switch (measuresAxis) {
                case COLUMN:
                    this.indexOfMeasuresLocation = indexOfMeasuresLocation < 0 ? columns.size() : Math.min(indexOfMeasuresLocation, columns.size());
                    break;
                case ROW:
                    this.indexOfMeasuresLocation = indexOfMeasuresLocation < 0 ? rows.size() : Math.min(indexOfMeasuresLocation, rows.size());
                    break;
                default:
                    // Any axis other than COLUMN or ROW is treated as measures after the last
                    // column.
                    this.indexOfMeasuresLocation = columns.size();
                    this.measuresAxis = Axis.COLUMN;
                    break;
            }
        }
        // With no row fields the measure headers become the only row headers, at index 0; the
        // empty-columns case does the same on the column axis.
        if (rows.isEmpty()) {
            this.indexOfMeasuresLocation = 0;
            this.measuresAxis = Axis.ROW;
        }
        if (columns.isEmpty()) {
            this.indexOfMeasuresLocation = 0;
            this.measuresAxis = Axis.COLUMN;
        }
        
        this.allRows = ListUtil.immutableCopy(rows);
        this.allColumns = ListUtil.immutableCopy(columns);
        this.measures = ListUtil.immutableCopy(measures);
        // Collapsed nodes from the old projection are dropped, as they belong to header trees of
        // the previous query.
        this.nodesWithCollapsedChildren = new HashSet<>();
        // by default, drill down to the deepest row level
        this.rowsDrillDownLevel = rows.size() - 1;

        // Runs last so that the query is built from the fields assigned just above.
        pivotQueryChanged();
    }
    

    


    /**
     * Central point every query-changing setter goes through; in MANUAL mode the result is left as
     * it was and only the dirty flag is raised.
     */
    private void pivotQueryChanged() {
        if (updateMode == ResultUpdateMode.AUTOMATIC) {
            doUpdateResult();
        }
        else {
            setResultDirty(true);
        }
    }

    /**
     * Fires "resultDirty" only on an actual change, so repeated MANUAL edits send a single event.
     */
    private void setResultDirty(boolean resultDirty) {
        if (this.resultDirty!=resultDirty) {
            boolean oldResultDirty = this.resultDirty;
            this.resultDirty = resultDirty;
            firePropertyChange("resultDirty", oldResultDirty, resultDirty);
        }
    }

    @Override
    public PivotSourceMetaData getSourceMetaData() {
        return pivotSource.getMetaData();
    }

    /**
     * filters(null) combines every user filter with the hardcoded ones.
     */
    private Query buildPivotQuery() {
        // At most the first rowsDrillDownLevel + 1 row fields are queried. For example, with 3 row
        // fields and level 1, the query uses rows 0 and 1, and the data is rolled up at the second
        // level.
        return new Query(allRows.subList(0, Math.min(rowsDrillDownLevel + 1, allRows.size())), allColumns, measures, filters(null));
    }

    /**
     * Builds a fresh set on each call, so callers can't alter the stored filters through it. The
     * excluded field's own user filter is skipped; with filters on region and year, the region
     * lookup uses only the year filter plus the hardcoded ones, so the values a field offers are
     * not narrowed by its own selection.
     */
    private Collection<QueryFilter> filters(PivotField excludedUserFilter) {
        Set<QueryFilter> filters = new HashSet<>(hardCodedFilters);

        for (Map.Entry<PivotField, QueryFilter> userFilter : userFilters.entrySet()) {
            if (excludedUserFilter!=null && excludedUserFilter.equals(userFilter.getKey())) {
                continue;
            }
            filters.add(userFilter.getValue());
        }
        
        return filters;
    }

    /**
     * Leaving MANUAL first flushes any pending change while updateMode is still MANUAL, which
     * updateResult requires; moving from AUTOMATIC to MANUAL runs no query.
     */
    @Override
    public void setResultUpdateMode(ResultUpdateMode newUpdateMode) {
        Assert.assertArgumentNotNull(newUpdateMode);
        if (this.updateMode!=newUpdateMode) {

            if (this.updateMode == ResultUpdateMode.MANUAL) {
                // Must run before updateMode is reassigned, or the assertState check inside
                // updateResult would fail.
                updateResult();
            }
            ResultUpdateMode oldMode = this.updateMode;
            this.updateMode = newUpdateMode;

            firePropertyChange("resultUpdateMode", oldMode, newUpdateMode);
        }
    }

    @Override
    public ResultUpdateMode getResultUpdateMode() {
        return updateMode;
    }

    /**
     * Only allowed in MANUAL mode; when nothing changed since the last update it does nothing.
     */
    @Override
    public void updateResult() throws IllegalStateException {
        Assert.assertState(updateMode == ResultUpdateMode.MANUAL, "updateResult() only supported in MANUAL mode");
        if (resultDirty) {
            doUpdateResult();
            setResultDirty(false);
        }
    }

    /**
     * Chooses the builder by the measure count the pivot source returns, not by the configured
     * list; a single measure ignores measuresAxis and indexOfMeasuresLocation.
     */
    private void doUpdateResult() {
        PivotResult newResult = pivotSource.resultFromQuery(buildPivotQuery());
        
        int nbMeasures = newResult.getNbMeasures();
        Assert.assertArgumentCondition(nbMeasures >=1, "Trying to build the dashboardData for defaultDashboardModel: the pivotResult must have at least 1 measure");
        
        
        DashboardData newData;
        if (nbMeasures==1) {
            newData = DashboardData.fromPivotResultWithSingleMeasure(newResult, nodesWithCollapsedChildren);
        } else {
            newData = DashboardData.fromPivotResultWithMeasures(newResult, nodesWithCollapsedChildren, measuresAxis, indexOfMeasuresLocation);
        }
        
        // Compared by reference, so "dashboardData" fires whenever the builder returns a different
        // instance.
        if (newData!=dashboardData) {
            DashboardData oldResult = this.dashboardData;
            this.dashboardData = newData;
            firePropertyChange("dashboardData", oldResult, newData);
        }
    }

    @Override
    public PivotResult getPivotResult() {
        return dashboardData.getPivotResult();
    }

    @Override
    public DashboardData getDashboardData() {
        return dashboardData;
    }

    @Override
    public boolean isResultDirty() {
        return resultDirty;
    }

    /**
     * Backed by a query with only the hardcoded filters, so user filters never narrow these
     * values.
     */
    @Override
    public Set<Object> getAllFieldValues(PivotField pivotField) {
        return getPivotFieldData(pivotField).getAllValues();
    }
    
    /**
     * Backed by a query with the hardcoded filters and every user filter except the one on this
     * field.
     */
    @Override
    public Set<Object> getPossibleFieldValues(PivotField pivotField) {
        return getPivotFieldData(pivotField).getPossibleValues();
    }
    
    /**
     * Rejects fields absent from the source metadata. The first call for a field runs two
     * distinct-value queries and caches the result; later calls return the cached data without
     * querying.
     */
    private PivotFieldData getPivotFieldData(PivotField pivotField) {
        Assert.assertArgumentCondition(pivotSource.getMetaData().getFields().contains(pivotField), "PivotField [" + pivotField + "] is not known in metadata");
        if (pivotFieldDataMap.containsKey(pivotField)) {
            return pivotFieldDataMap.get(pivotField);
        }
        
        
        PivotFieldData pivotFieldData = new PivotFieldData(pivotField);
        // The new data starts with empty sets and no listeners, so these setters only store the
        // queried values here.
        pivotFieldData.setAllValues(allDistinctValuesForField(pivotField));
        pivotFieldData.setPossibleValues(possibleDistinctValuesForField(pivotField));
        pivotFieldDataMap.put(pivotField, pivotFieldData);
        
        return pivotFieldData;
    }
    
    


    private Set<Object> possibleDistinctValuesForField(PivotField pivotField) {
        return pivotSource.queryDistinctValues(pivotField, filters(pivotField));
    }

    private Set<Object> allDistinctValuesForField(PivotField pivotField) {
        return pivotSource.queryDistinctValues(pivotField, hardCodedFilters);
    }

    /**
     * An equal filter, including null replacing an absent one, changes nothing and runs no query.
     * Otherwise the other fields' possible values are recomputed before the pivot query is
     * rebuilt; this field's own values stay, since its lookup ignores its own filter.
     */
    @Override
    public void setUserFilter(PivotField pivotField, QueryFilter filter) {
        
        
        QueryFilter oldFilter = userFilters.get(pivotField);
        if (!ObjectUtils.nullSafeEquals(oldFilter, filter)) {
            if (filter==null) {
                userFilters.remove(pivotField);
            } else {
                userFilters.put(pivotField, filter);
            }
            updatePivotFieldsPossibleValues(pivotField);
            
            pivotQueryChanged();
        }
    }

    /**
     * Runs one distinct-value query per other cached field; fields not yet requested are skipped
     * and get current values when first loaded.
     */
    private void updatePivotFieldsPossibleValues(PivotField changingUserFilter) {
        for (PivotFieldData pivotFieldData : pivotFieldDataMap.values()) {
            if (!pivotFieldData.getPivotField().equals(changingUserFilter)) {
                pivotFieldData.setPossibleValues(possibleDistinctValuesForField(pivotFieldData.getPivotField()));
            }
        }
    }


    
    /**
     * Registering a listener loads and caches the field's values first, so it only hears about
     * later changes.
     */
    @Override
    public void addFieldValuesChangeListener(PivotField pivotField, FieldValuesChangeListener changeListener) {
        getPivotFieldData(pivotField).getListenerSupport().addListener(changeListener);
    }

    @Override
    public void removeFieldValuesChangeListener(PivotField pivotField, FieldValuesChangeListener changeListener) {
        getPivotFieldData(pivotField).getListenerSupport().removeListener(changeListener);
    }
    

    /**
     * Accepts 0 to rows.size() - 1, and 0 when there are no rows; with three row fields the valid
     * levels are 0, 1 and 2.
     */
    @Override
    public void setRowsDrillDownLevel(int drillDownLevel) throws IllegalStateException {
        Assert.assertArgumentRange(drillDownLevel, "drillDownLevel", 0L, Math.max(0, allRows.size()-1));
        
        if (this.rowsDrillDownLevel != drillDownLevel) {
            int old = this.rowsDrillDownLevel;
            this.rowsDrillDownLevel = drillDownLevel;
            firePropertyChange("drillDownLevel", old, drillDownLevel);
        }
        pivotQueryChanged();
    }

    @Override
    public int getRowsDrillsDownLevel() {
        return rowsDrillDownLevel;
    }

    /**
     * Returns every configured row field, including those beyond the drill-down level that the
     * current query leaves out.
     */
    @Override
    public List<QueryField> getAllRowQueryFields() {
        return allRows;
    }
    
    @Override
    public Collection<PivotHeaderNode> getNodesWithCollapsedChildren() {
        return nodesWithCollapsedChildren ;
    }

    /**
     * Compared by reference and stored as given, so the add and remove methods below then mutate
     * the caller's collection.
     */
    @Override
    public void setNodesWithCollapsedChildren(Collection<PivotHeaderNode> nodes) {
        if ( this.nodesWithCollapsedChildren != nodes) {
            Collection<PivotHeaderNode> old = this.nodesWithCollapsedChildren; 
            this.nodesWithCollapsedChildren = nodes; 
            firePropertyChange("nodesWithCollapsedChildren", old, nodes);
            pivotQueryChanged();
        }
    }

    /**
     * addNode runs while the arguments are evaluated, so when firePropertyChange is called the set
     * already holds the node, and the old and new values are the same object.
     */
    @Override
    public void addNodeWithCollapsedChildren(PivotHeaderNode pivotNode) {
        if (!nodesWithCollapsedChildren.contains(pivotNode)) {
            firePropertyChange("nodesWithCollapsedChildren", nodesWithCollapsedChildren, addNode(nodesWithCollapsedChildren, pivotNode));
            pivotQueryChanged();
        }
    }
    
    @Override
    public void removeNodeWithCollapsedChildren(PivotHeaderNode pivotNode) {
        // As in the add method, the node is removed before the event is sent, so both event values
        // are the same, updated collection.
        if (nodesWithCollapsedChildren.contains(pivotNode)) {
            firePropertyChange("nodesWithCollapsedChildren", nodesWithCollapsedChildren, removeNode(nodesWithCollapsedChildren, pivotNode));
            pivotQueryChanged();
        }
    }

    @Override
    public void addNodesWithCollapsedChildren(Collection<PivotHeaderNode> pivotNodes) {
        // Returns early when every node is already present; otherwise only the missing ones are
        // collected and added, and then the query is changed once for the whole batch.
        if (!nodesWithCollapsedChildren.containsAll(pivotNodes)) {
            Collection<PivotHeaderNode> addedNodes = new HashSet<>();
            for (PivotHeaderNode node : pivotNodes) {
                if(!nodesWithCollapsedChildren.contains(node)){
                    addedNodes.add(node);
                }
            }
            firePropertyChange("nodesWithCollapsedChildren", nodesWithCollapsedChildren, addNodes(nodesWithCollapsedChildren, addedNodes));
            pivotQueryChanged();
        }
    }

    @Override
    public void removeAllCollapsedChildren() {
        // An empty set sends no event and runs no query.
        if( !nodesWithCollapsedChildren.isEmpty()){
            firePropertyChange("nodesWithCollapsedChildren", nodesWithCollapsedChildren, removeAllNodes(nodesWithCollapsedChildren));
            pivotQueryChanged();
        }
    }

    
    /**
     * These helpers change the given collection in place and return that same instance, which lets
     * them run inline as event arguments.
     */
    private Collection<PivotHeaderNode> addNode(Collection<PivotHeaderNode> nodes, PivotHeaderNode pivotNode) {
        nodes.add(pivotNode);
        return nodes;
    }
    
    private Collection<PivotHeaderNode> removeNode(Collection<PivotHeaderNode> nodes, PivotHeaderNode pivotNode) {
        nodes.remove(pivotNode);
        return nodes;
    }
    
    private Collection<PivotHeaderNode> addNodes(Collection<PivotHeaderNode> nodes, Collection<PivotHeaderNode> addedNodes) {
        nodes.addAll(addedNodes);
        return nodes;
    }
    
    private Collection<PivotHeaderNode> removeAllNodes(Collection<PivotHeaderNode> nodes) {
        nodes.clear();
        return nodes;
    }
    
    /**
     * Cached distinct values for one field, with the listeners that are told when they change.
     */
    private static class PivotFieldData {
        private PivotField pivotField;
        private EventListenerSupport<FieldValuesChangeListener> listenerSupport;
        private Set<Object> allValues;
        private Set<Object> possibleValues;
        
        public PivotFieldData(PivotField pivotField) {
            super();
            // fire() on this support returns a proxy that forwards each call to every registered
            // listener.
            listenerSupport = new EventListenerSupport<>(FieldValuesChangeListener.class, FieldValuesChangeListener.class.getClassLoader());
            allValues = new HashSet<>();
            possibleValues = new HashSet<>();
            this.pivotField = pivotField;
        }
        
        public EventListenerSupport<FieldValuesChangeListener> getListenerSupport() {
            return listenerSupport;
        }
        
        public Set<Object> getAllValues() {
            return allValues;
        }
        
        public Set<Object> getPossibleValues() {
            return possibleValues;
        }
        
        public void setAllValues(Set<Object> allValues) {
            
            // Compared by set equality, so listeners hear only of a real change in content; the
            // given set replaces the stored one rather than being copied into it.
            if (!this.allValues.equals(allValues)) {
                FieldValuesChangeListener listener = listenerSupport.fire();
                PivotField pivotField = this.pivotField;
                Set<Object> oldValues = this.allValues;
                this.allValues = allValues;
                listener.allFieldValuesChanged(pivotField, oldValues, allValues);
            }
        }
        
        public void setPossibleValues(Set<Object> possibleValues) {
            
            // Receives a new set from the pivot source on each user filter change; listeners get
            // both the old and the new set.
            if (!this.possibleValues.equals(possibleValues)) {
                FieldValuesChangeListener listener = listenerSupport.fire();
                PivotField pivotField = this.pivotField;
                Set<Object> oldValues = this.possibleValues;
                this.possibleValues = possibleValues;
                listener.possibleFieldValuesChanged(pivotField, oldValues, possibleValues);
            }
        }
        
        public PivotField getPivotField() {
            return pivotField;
        }
    }
}
