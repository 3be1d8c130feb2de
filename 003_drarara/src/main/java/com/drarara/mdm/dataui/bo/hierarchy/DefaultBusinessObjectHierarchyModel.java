/*
 * Builds and pages the business-object hierarchy from data queries, filling in the abstract
 * model's fetch and count hooks. For each level it builds a Query: the query either starts at the
 * node's data access view or navigates from the parent row, and it carries the level's
 * security-filtered select expressions, the transition condition, the resolved filters and the
 * sorting. The data manager then runs it. Fetched rows become DefaultHierarchyData nodes, and
 * their child levels come from authorized outgoing transitions. Sort, page size and lineage
 * settings are read from the preference store at construction and written back whenever they
 * change. A filter definition registry must be set before any fetch or count.
 */
package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.ExpressionDescriptorUtil;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.FilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultBusinessObjectHierarchyModel extends AbstractBusinessObjectHierarchyModel {

	/**
	 * Decides which transitions may be navigated and which select expressions may be queried.
	 */
	private final IDataAccessModelSecurityProvider securityProvider;

	/**
	 * Runs the page and row-count queries.
	 */
	private final IDataManager dataManager;

	/**
	 * Supplies the initial sort descriptors, page size and lineage flag, and receives every later
	 * change to them.
	 */
	private final BusinessObjectViewPreferenceStore preferenceStore;

	/**
	 * Source of the locale for level labels and descriptions.
	 */
	private LocaleContext localeContext;

	public DefaultBusinessObjectHierarchyModel(BusinessObjectViewMetadata boMetadata,
			Map<NodeDescriptor, Set<FilterDefinitionId>> defaultFiltering, boolean lineageAvailable,
			BusinessObjectViewPreferenceStore preferenceStore, IDataManager dataManager,
			IDataAccessModelSecurityProvider securityProvider, LocaleContext localeContext) {
		// Wraps the single view's metadata in a one-element array and delegates.
		this(new BusinessObjectViewMetadata[] { boMetadata }, defaultFiltering, lineageAvailable, preferenceStore,
				dataManager, securityProvider, localeContext);
	}

	public DefaultBusinessObjectHierarchyModel(BusinessObjectViewMetadata[] boMetadata,
			Map<NodeDescriptor, Set<FilterDefinitionId>> defaultFiltering, boolean lineageAvailable,
			BusinessObjectViewPreferenceStore preferenceStore, IDataManager dataManager,
			IDataAccessModelSecurityProvider securityProvider, LocaleContext localeContext) {
		// The superclass receives the stored sort descriptors for these views and one stored page
		// size used for every level.
		super(boMetadata, preferenceStore.loadSortDescriptors(boMetadata), defaultFiltering,
				preferenceStore.loadDataPageSize(), lineageAvailable);

		this.preferenceStore = Assert.assertArgumentNotNull(preferenceStore, "preferenceStore");
		this.dataManager = Assert.assertArgumentNotNull(dataManager, "dataManager");
		this.securityProvider = Assert.assertArgumentNotNull(securityProvider, "securityProvider");
		this.localeContext = Assert.assertArgumentNotNull(localeContext, "localeContext");
		// Calls the superclass setter so the stored lineage flag is applied without this class's
		// override writing it straight back to the store.
		super.setShowLineage(preferenceStore.loadShowLineage());
	}

	protected LocaleContext getLocaleContext() {
		return this.localeContext;
	}

	protected IDataAccessModelSecurityProvider getSecurityProvider() {
		return securityProvider;
	}

	protected IDataManager getDataManager() {
		return dataManager;
	}

	@Override
	protected DefaultHierarchyLevel createRootLevel(BusinessObjectViewId id) {
		BusinessObjectViewMetadata metadata = getBusinessObjectViewMetadata(id);
		// Root levels use the view's root transition and are labelled with the business object's
		// localized display name and description.
		return new DefaultHierarchyLevel(metadata.getRootTransitionDescriptor(),
				metadata.getBusinessObjectDescriptor().getDisplayName(getLocaleContext().getLocale()), metadata
						.getBusinessObjectDescriptor().getDescription(getLocaleContext().getLocale()));
	}

	/**
	 * Creates a new {@link DefaultHierarchyLevel} for the given descriptor's target BO.
	 * 
	 * @param descriptor
	 *          the descriptor from which to create the level's node
	 * @return the created hierarchy level
	 * @see #createHierarchyData(DefaultHierarchyLevel, IEntityDataRow)
	 */
	protected DefaultHierarchyLevel createHierarchyLevel(TransitionDescriptor descriptor) {
		if (logger.isTraceEnabled()) {
			logger.trace("Creating hierarchy level node from transition descriptor [" + descriptor + "]");
		}
		// Child levels are labelled with the transition target's localized plural label.
		return new DefaultHierarchyLevel(descriptor, descriptor.getTargetPluralLabel(getLocaleContext().getLocale()),
				descriptor.getDescription(getLocaleContext().getLocale()));
	}

	/**
	 * Creates a new {@link DefaultHierarchyData} for the given parent level and data.
	 * 
	 * @see #createHierarchyLevel(TransitionDescriptor)
	 * @param parentLevel
	 *          the parent level
	 * @param dataRow
	 *          the data row for this branch
	 * @return the hierarchy data node
	 */
	protected DefaultHierarchyData createHierarchyData(DefaultHierarchyLevel parentLevel, IEntityDataRow dataRow) {
		if (logger.isTraceEnabled()) {
			logger.trace("Creating hierarchy data node for parent hierarchy level [" + parentLevel + "] with row [" + dataRow
					+ "]");
		}

		BusinessObjectViewMetadata metadata = getBusinessObjectViewMetadata(parentLevel.getBusinessObjectViewId());
		DefaultHierarchyData hierarchyDataRow = new DefaultHierarchyData(this, parentLevel, dataRow);
		// The row belongs to the node this level lists, so child levels come from that node's
		// outgoing transitions.
		List<TransitionDescriptor> transitions = metadata.getOutgoingTransitionDescriptors(parentLevel
				.getTransitionDescriptor().getTargetNodeDescriptor());
		for (int i = 0; i < transitions.size(); i++) {
			TransitionDescriptor transition = transitions.get(i);
			// Transitions the security provider does not authorize get no child level. Each call
			// creates fresh level objects, since a level accepts its parent only once.
			if (transition.isNavigationAuthorized(getSecurityProvider())) {
				hierarchyDataRow.addChildLevel(createHierarchyLevel(transition));
			}
		}
		return hierarchyDataRow;
	}

	/**
	 * Create a new query used to fetch data rows for the given level.
	 * 
	 * @param level
	 *          the level for which data is fetched
	 * @return the created query
	 */
	protected Query createFetchDataRowsQuery(HierarchyLevel level, final Set<FilterDefinition> filterDefinitions) {
		final NodeDescriptor nodeDescriptor = level.getTransitionDescriptor().getTargetNodeDescriptor();

		Query query = null;
		// Root levels query the node's data access view directly; child levels navigate from the
		// parent data row along the transition's data access navigation node.
		if (isRootLevel(level)) {
			query = new Query(nodeDescriptor.getDataAccessView());
		} else {
			query = new Query(level.getParent().getDataRow(), level.getTransitionDescriptor()
					.getDataAccessNavigationNode());
		}
		query.setQueryRowLevelPrivs(true);

		// The transition's own filter condition is set before any filter conditions are appended
		// below.
		if (level.getTransitionDescriptor().getFilterCondition()!=null) {
			query.setCondition(level.getTransitionDescriptor().getFilterCondition().getConditionAsString());
		}
		
		// Gathers expressions from the browsing form, the browsing table, the optional data entry
		// form and an overridden display name. The display name expression must be selected
		// because DefaultHierarchyData.getDisplayName reads its value from the row.
		List<ExpressionDescriptor> expressions = new ArrayList<>();
		expressions.addAll(nodeDescriptor.getDataBrowsingFormViewDescriptor().getExpressionDescriptors());
		expressions.addAll(nodeDescriptor.getDataBrowsingTableViewDescriptor().getExpressionDescriptors());
		if (nodeDescriptor.getDataEntryFormViewDescriptor() != null) {
			expressions.addAll(nodeDescriptor.getDataEntryFormViewDescriptor().getExpressionDescriptors());
		}
		if (nodeDescriptor.isDisplayNameExpressionOverridden()) {
			expressions.add(nodeDescriptor.getDisplayNameExpressionDescriptor());
		}
		// Passing the list through getQueriableSelectExpressions may drop expressions the security
		// provider disallows.
		query.setSelectExpressions(getQueriableSelectExpressions(expressions));

		// "GD" views of fuzzy entities also select the confirmation flag
		if (nodeDescriptor.getDataAccessView().getViewType().equals("GD")
				&& nodeDescriptor.getDataAccessView().getEntity().isFuzzy()) {
			query.addSelectExpression("IsConfirmed");
		}

		FilterDefinitionRegistry filterDefinitionRegistry = getFilterDefinitionRegistry();
		// Without a registry no query can be built, so fetching and counting both fail with
		// IllegalStateException.
		if (filterDefinitionRegistry == null) {
			throw new IllegalStateException(
					"No filter definition registry has been set. One must be set before fetching any data");
		}
		// One bind name provider instance is shared by every filter condition appended to this
		// query.
		IBindNameProvider bindingNameProvider = new DefaultBindNameProvider();
		for (FilterDefinition applicableFilterDefinition : filterDefinitions) {
			// Invalid filters are skipped with a warning instead of failing, so the page still
			// loads without them.
			if (applicableFilterDefinition.isValid()) {
				query.appendCondition(applicableFilterDefinition.getQueryConditionBuilder().buildQueryCondition(
						bindingNameProvider));
			} else {
				if (logger.isWarnEnabled()) {
					logger.warn("Ignoring filter [{}] because it is not valid.", applicableFilterDefinition.getDisplayName());
				}
			}
		}

		SortDescriptor sorting = getLevelSorting(level);
		for (SortDescriptor.SortCriterion sortCriterion : sorting.getCriteria()) {
			// The negated ascending flag is passed, so the second argument is true for descending
			// criteria; criteria keep the descriptor's order.
			query.addOrderByCriteria(sortCriterion.getExpression(), !sortCriterion.isAscending());
		}
		return query;
	}

	/**
	 * Resolves the level's filter ids against the registry for the level's target data access
	 * view, and an unknown id throws IllegalStateException. With no filters the result is an empty
	 * set. doFetchChildDataPage also stores this set in the returned FetchStatus.
	 */
	private Set<FilterDefinition> getAppliedFilterDefinitions(HierarchyLevel level) {
		IView dataAccessView = level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView();
		Set<FilterDefinition> appliedFilterDefinitions = new HashSet<>();
		for (FilterDefinitionId filterId : getLevelFiltering(level)) {
			FilterDefinition filterDefinition = getFilterDefinitionRegistry().getFilterDefinition(dataAccessView, filterId);
			if (filterDefinition == null) {
				throw new IllegalStateException("No filterDefinition registered for ID [" + filterId
						+ "] for data access view [" + dataAccessView + "]");
			}
			appliedFilterDefinitions.add(filterDefinition);
		}
		return appliedFilterDefinitions;
	}

	/**
	 * Get the list of select expressions that can be queried for the given list of {@link ExpressionDescriptor sources}.
	 * 
	 * <p>
	 * Depending on the implementation's strategy regarding security, this may return more or less expressions than the
	 * sources (e.g. removing non queriable expressions).
	 * </p>
	 * 
	 * 
	 * @return the queriable expressions
	 */
	protected List<String> getQueriableSelectExpressions(List<ExpressionDescriptor> expressionDescriptors) {
		// Delegates with this model's security provider; subclasses can override it to change
		// which expressions are selected.
		return ExpressionDescriptorUtil.getQueryableSelectExpressions(expressionDescriptors, this.securityProvider);
	}

	@Override
	protected FetchStatus doFetchChildDataPage(HierarchyLevel level, long startIndex) {
		// The level must be a DefaultHierarchyLevel because createHierarchyData below takes that
		// type.
		Assert.assertArgumentInstanceOf(level, "level", DefaultHierarchyLevel.class);

		// A negative start index is clamped to 0 rather than rejected.
		if (startIndex < 0) {
			logger.debug("Start index was negative : {} resetting to 0", startIndex);
			startIndex = 0;
		}

		Set<FilterDefinition> filterDefinitions = getAppliedFilterDefinitions(level);
		Query query = createFetchDataRowsQuery(level, filterDefinitions);

		if (logger.isDebugEnabled()) {
			logger.debug("Fetching data page [" + startIndex + "..." + (startIndex + getLevelFetchSize(level))
					+ "] for hierarchy level [" + level + "] using query [" + query + "]");
		}

		// Optimistically grab 1 extra record on either side of the page
		long queryStartIndex = startIndex > 0 ? (startIndex - 1) : startIndex;
		// Example: fetch size 20 and startIndex 40 query 22 rows from index 39. Row 0 (index 39)
		// is the previous sibling, rows 1 to 20 (indices 40 to 59) form the page, and row 21
		// (index 60) is the next sibling. At startIndex 0 there is no earlier row, so 21 rows are
		// read from index 0.
		int queryFetchSize = startIndex > 0 ? (getLevelFetchSize(level) + 2) : (getLevelFetchSize(level) + 1);
		PageCriteria paging = new PageCriteria(queryStartIndex, queryFetchSize);

		IDataPage fetchedPage = getDataManager().getDataPage(query, paging);

		// When start is above 0, the first fetched row is the sibling just before the page. It is
		// null when no rows came back.
		IEntityDataRow latestFromPrevious = startIndex > 0 && !fetchedPage.getRows().isEmpty()
				? (IEntityDataRow) fetchedPage.getRows().get(0) : null;
		// A next sibling exists only when the query returned its full size, meaning at least one
		// row lies past the page end.
		IEntityDataRow firstFromNext = fetchedPage.getRows().size() == queryFetchSize ? (IEntityDataRow) fetchedPage
				.getRows().get(queryFetchSize - 1) : null;

		List<HierarchyData> dataPage = new ArrayList<>();

		// On a full result the last row is the next sibling and is excluded; otherwise every
		// returned row is kept. Example: with startIndex 40 and only 15 rows returned, rows 1 to
		// 14 become the page and firstFromNext is null.
		int dataPageSize = fetchedPage.getRows().size() == queryFetchSize ? queryFetchSize - 1 : fetchedPage.getRows()
				.size();
		// Starting at 1 skips the previous-sibling row whenever startIndex is above 0.
		for (int i = (startIndex > 0 ? 1 : 0); i < dataPageSize; i++) {
			dataPage.add(createHierarchyData((DefaultHierarchyLevel) level,
					(IEntityDataRow) fetchedPage.getRows().get(i)));
		}

		// The start index reported is the clamped one.
		return new FetchStatus(dataPage, startIndex, latestFromPrevious, firstFromNext, filterDefinitions);
	}

	@Override
	protected long doCountDataRows(HierarchyLevel level) {
			// Counts with the same query a page fetch uses, so the count covers the same filtered
			// rows that paging reads.
			Query query = createFetchDataRowsQuery(level, getAppliedFilterDefinitions(level));
			return getDataManager().getRowCount(query);
	}
	
	@Override
	public void setLevelFetchSize(int fetchSize, HierarchyLevel level) {
		super.setLevelFetchSize(fetchSize, level);
		// After the superclass applies the size, it is stored as the one page size
		// loadDataPageSize returns, shared by all levels when a model is next constructed.
		preferenceStore.storeDataPageSize(fetchSize);
	}
	
	@Override
	public void setLevelSorting(SortDescriptor sortDescriptor, HierarchyLevel level) {
		super.setLevelSorting(sortDescriptor, level);
		// Sorting is stored per target node descriptor rather than per level instance.
		preferenceStore.storeSortDescriptor(sortDescriptor, level.getTransitionDescriptor().getTargetNodeDescriptor());
	}
	
	@Override
	public void setShowLineage(boolean showLineage) {
		super.setShowLineage(showLineage);
		// Persists the flag after the superclass has applied it.
		preferenceStore.storeShowLineage(showLineage);
	}

	@Override
	public List<IEntityDataRow> queryForDataPage(HierarchyLevel level, int startIndex, int pageSize) {
		// Runs the level's query with plain paging: it adds no sibling rows, does not clamp the
		// index and returns raw rows instead of hierarchy nodes.
		Query query = createFetchDataRowsQuery(level, getAppliedFilterDefinitions(level));
		IDataPage dataPage = getDataManager().getDataPage(query, new PageCriteria(startIndex, pageSize));
		// The untyped page rows are cast to IEntityDataRow.
		return ListUtil.cast(IEntityDataRow.class, dataPage.getRows());
	}
}
