/*
 * Adapts a generic business-object browser into a data-entry view over one activity, which it
 * looks up again through the activity service on every call instead of caching. The constructor
 * builds a hierarchy model from the readable BO views of the activity's current task, or of its
 * whole task history when there is no current task. Queries such as getCandidatesForNew,
 * getSelectionForEdit, isImportAllowed and isCheckoutAllowed all first require open data edition
 * and a current task whose data is modifiable. Each observable flag or list has an old* field
 * holding the last value announced. The matching *Updated method recomputes it and fires a
 * property change only when the value differs. The selection, navigation and refresh hooks drive
 * these updates, and refreshData also rebuilds the hierarchy when the current task changes.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ListOrderComparator;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.browsing.BaseBusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DefaultBusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.slf4j.LoggerFactory;

/**
 * Provides Data Entry specific action such as creation, import, validation and removal.
 */
public final class DefaultDataEntryBrowserModel extends BaseBusinessObjectBrowserModel implements DataEntryBrowserModel {

	/** Used to track down candidates for new children modifications. */
	private SortedMap<HierarchyLevel, Boolean> oldCandidatesForNew;
	/** Used to track down records edition authorization change. */
	private List<HierarchyData> oldSelectionForEdit;
	/** The current activity service. */
	private final IActivityService activityService;
	/** The UUID for current activity. */
	private final UUID activityUUID;
	/** The logical model security provider. */
	private final ILogicalModelSecurityProvider logicalModelSecurityProvider;
	/** The last known current Task for current activity. */
	private IActivityTask oldCurrentTask;
	/** The data entry task service. */
	private final IDataEntryTaskService dataEntryTaskService;
	/** Whether the browser is closeable. */
	private boolean closeableBrowser;
	/** The Data Manager. */
	private final IDataManager dataManager;
	/** If the data entry context is open. */
	private boolean dataEditionOpen;
	/** Is import authorized. */
	private boolean oldImportAllowed;
	/** Is checkout authorized. */
	private boolean oldCheckoutAllowed;
	/** Is Transaction validation allowed. */
	private boolean oldValidateTransactionAllowed;
	/** The logical model. */
	private IModel logicalModel;
	/** Data Entry Context */
	private IDataEntryDataAccessContext dataEntryDataAccessContext;

	/** Is Transaction Enrichment allowed. */
	private boolean oldEnrichTransactionAllowed;

	/** Is Possible to remove current selected records */
	private boolean oldRemoveDataAllowed;

	/** Is possible to edit more than one record */
	private boolean oldMassUpdatableSelection;

	/**
	 * Predicate used to filter out hierarchy level for which creation is not authorized.
	 */
	private class CreateRecordAuthorizedInHierarchyLevelPredicate implements Predicate<HierarchyLevel> {

		/**
		 * Create a new predicate. Allows to determine whether a {@link HierarchyLevel} is creatable.
		 */
		public CreateRecordAuthorizedInHierarchyLevelPredicate() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean apply(final HierarchyLevel hierarchyLevel) {
			// A root level has no parent record, so the check is whether the level's target
			// data-access view allows creation at all. Any deeper level is a child collection,
			// whose navigation node is cast to IOneToManyNode and checked for child creation.
			if(DefaultDataEntryBrowserModel.this.getHierarchyModel().isRootLevel(hierarchyLevel)) {
				return DefaultDataEntryBrowserModel.this.getSecurityProvider().isCreateAuthorized(hierarchyLevel
						.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView());
			}
			// This cast assumes every non-root level is reached through a one-to-many navigation
			// node; any other node type throws ClassCastException here.
			return DefaultDataEntryBrowserModel.this.getSecurityProvider().isCreateChildAuthorized((IOneToManyNode) hierarchyLevel
					.getTransitionDescriptor().getDataAccessNavigationNode());
		}

	}

	/**
	 * Create a comparator that is fully equals compliant. Compares BO view ids, then transition names, then the
	 * parent data.
	 */
	private final class EqualsCompliantHierarchyLevelComparator implements Comparator<HierarchyLevel> {

		public EqualsCompliantHierarchyLevelComparator() {

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare(final HierarchyLevel o1, final HierarchyLevel o2) {
			// Identity and nulls are settled first, with null sorting before any level, so the
			// getters below are only called on two real objects.
			if(o1 == o2) {
				return 0;
			}
			if(o1 == null) {
				return -1;
			}
			if(o2 == null) {
				return 1;
			}
			// Returning 0 only for equal levels keeps TreeMap keys consistent with equals. The
			// fields below only order levels that are not equal.
			if(o1.equals(o2)) {
				return 0;
			}
			// Levels are ordered by the string form of their BO view id, then by transition name,
			// and finally by their parent record, which in turn compares its own parent level. The
			// comparison therefore climbs the hierarchy until the views or names differ or both
			// parents are null.
			int comp = o1.getBusinessObjectViewId().toString().compareTo(o2.getBusinessObjectViewId().toString());
			if(comp != 0) {
				return comp;
			}
			comp = o1.getTransitionDescriptor().getName().compareTo(o2.getTransitionDescriptor().getName());
			if(comp != 0) {
				return comp;
			}
			// A zero here means two unequal levels could not be told apart, so a TreeMap would
			// treat them as one key. This is only logged at debug level and the zero is still
			// returned.
			final int parentCompare = this.compareData(o1.getParent(), o2.getParent());
			if(parentCompare == 0) {
				LoggerFactory.getLogger(DefaultDataEntryBrowserModel.class).debug("Comparator failed to be consistent with equals!!!");
			}
			return parentCompare;
		}

		/**
		 * Compares two records by node qualified name, then row id text, then by recursing into
		 * compare on their parent levels. This mutual recursion ends at identical or null parents.
		 */
		public int compareData(final HierarchyData hierarchyData1, final HierarchyData hierarchyData2) {
			if(hierarchyData1 == hierarchyData2) {
				return 0;
			}
			if(hierarchyData1 == null) {
				return -1;
			}
			if(hierarchyData2 == null) {
				return 1;
			}
			int comp = hierarchyData1.getNodeDescriptor().getQualifiedName().compareTo(hierarchyData2.getNodeDescriptor()
					.getQualifiedName());
			if(comp != 0) {
				return comp;
			}
			// Row ids are compared through their toString text, so the order is lexical: a row id
			// printed as "10" sorts before one printed as "9".
			comp = this.compareRowId(hierarchyData1.getDataRow().getRowID(), hierarchyData2.getDataRow().getRowID());
			if(comp != 0) {
				return comp;
			}
			// The recursion here goes back into compare on the parent levels, alternating level,
			// record, level, until the top of the hierarchy.
			return this.compare(hierarchyData1.getParent(), hierarchyData2.getParent());
		}

		/**
		 * Both ids must be non-null; compareData calls this only after both records are known to
		 * be non-null, but a null row id would still throw.
		 */
		private int compareRowId(final EntityRowID rowID, final EntityRowID rowID2) {
			return rowID.toString().compareTo(rowID2.toString());

		}

	}

	/**
	 * Predicate used to determine records that should be affected by an edit.
	 */
	private class HierarchyDataEditionAuthorizedPredicateForEdit implements Predicate<HierarchyData> {

		/**
		 * Create a new predicate. Allows to determine whether an edition is authorized for a hierarchy data.
		 */
		public HierarchyDataEditionAuthorizedPredicateForEdit() {

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean apply(final HierarchyData hierarchyData) {
			// A record whose node has no data-entry form has nothing editable, so it is excluded
			// from the edit selection.
			if(hierarchyData.getNodeDescriptor().getDataEntryFormViewDescriptor() == null) {
				return false;
			}
			// One writable form expression is enough to make a record editable.
			// Boolean.TRUE.equals treats a null answer from isWriteAllowed as not writable, and a
			// form with no expressions yields false.
			for(final ExpressionDescriptor exprDesc : hierarchyData.getNodeDescriptor().getDataEntryFormViewDescriptor()
					.getExpressionDescriptors()) {
				if(Boolean.TRUE.equals(hierarchyData.getDataRow().isWriteAllowed(exprDesc.getSelectExpressionAsString()))) {
					return true;
				}
			}
			return false;
		}

	}


	/**
	 * Predicate used to determine records that should be affected by a remove.
	 */
	private class HierarchyDataEditionAuthorizedPredicateForRemove implements Predicate<HierarchyData> {

		/**
		 * Create a new predicate. Allows to determine whether an remove is authorized for a hierarchy data.
		 */
		public HierarchyDataEditionAuthorizedPredicateForRemove() {

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean apply(final HierarchyData hierarchyData) {
			// Removal is checked against the row's entity within the BO views of the current human
			// task. This assumes a current task exists and that its human task is an IDETask;
			// getSelectionForRemove guarantees the first before applying this predicate.
			if (applicationSecurityProvider.isLocalRemoveAuthorized(hierarchyData.getDataRow().getEntity(),
					((IDETask) getCurrentTask().getHumanTask()).getBOViews())) {
				return true;
			}
			return false;
		}

	}

	/** The security provider fot the application model. */
	private IApplicationSecurityProvider applicationSecurityProvider;

	/**
	 * Create a default Data entry browser model.
	 *
	 * @param activityUUID
	 *            the UUID of the activity matching the current task.
	 * @param activityService
	 *            the activity service (should return an activity at any time).
	 * @param boViewMetadataFactory
	 *            the metadata factory.
	 */
	public DefaultDataEntryBrowserModel(final UUID activityUUID, final IActivityService activityService, final IDataEntryTaskService dataEntryTaskService, final MutableFilterDefinitionRegistry filterDefinitionRegistry,
			final BusinessObjectViewMetadataFactory boViewMetadataFactory, final BusinessObjectViewPreferenceStore preferenceStore,
			final ConverterRegistry converterRegistry, final IDataAccessModelSecurityProvider dataAccessModelSecurityProvider, final IDataManager dataManager, final ILogicalModelSecurityProvider logicalModelSecurityProvider, final IApplicationSecurityProvider applicationSecurityProvider , final LocaleContext localeContext,
			final boolean dataEditionOpen, final IModel logicalModel, final IDataEntryDataAccessContext dataEntryDataAccessContext) {
		// The filter registry given by the caller is passed on, and a new
		// SingletonFilterDefinitionRegistry is created for this instance as the second registry.
		super(filterDefinitionRegistry, new SingletonFilterDefinitionRegistry(), boViewMetadataFactory, preferenceStore, converterRegistry, dataAccessModelSecurityProvider, localeContext);
		this.activityService = Assert.assertArgumentNotNull(activityService);
		this.activityUUID = Assert.assertArgumentNotNull(activityUUID);
		this.logicalModelSecurityProvider = Assert.assertArgumentNotNull(logicalModelSecurityProvider);
		this.dataEntryTaskService = Assert.assertArgumentNotNull(dataEntryTaskService);
		this.dataManager = Assert.assertArgumentNotNull(dataManager);
		// Unlike the fields above, the application security provider, the logical model and the
		// data-entry context are not checked for null. A null one fails only when removal,
		// checkout or golden checkout logic first uses it.
		this.applicationSecurityProvider = applicationSecurityProvider;
		this.dataEditionOpen = dataEditionOpen;
		this.logicalModel = logicalModel;
		this.dataEntryDataAccessContext = dataEntryDataAccessContext;

		// This must come after all fields are set: createHierarchyModel reads activityUUID,
		// activityService and dataManager, as well as the metadata factory and security provider
		// held by the superclass.
		this.setHierarchyModel(this.createHierarchyModel());
	}

	/**
	 * Each readable BO view id gets its metadata from the factory, in the same order. The
	 * resulting array is the set of roots of the new hierarchy model.
	 */
	private BusinessObjectHierarchyModel createHierarchyModel() {
		BusinessObjectViewId[] ids = this.computeBoViewIds();
		BusinessObjectViewMetadata[] metadata = new BusinessObjectViewMetadata[ids.length];
		for(int i = 0; i < ids.length; i++) {
			metadata[i] = this.getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(ids[i]);
		}
		// An empty map and false are passed to the hierarchy model, which also receives the
		// preference store, data manager, security provider and locale context that this browser
		// model shares.
		return new DefaultBusinessObjectHierarchyModel(metadata, Collections.emptyMap(), false, this
				.getPreferenceStore(), this.dataManager, this.getSecurityProvider(), this.getLocaleContext());
	}

	/**
	 * Returns the BO view ids that the security provider lets the user read, for either the
	 * current task or the activity's full history. It is public and static, so callers can compute
	 * the displayable views without building a browser model.
	 */
	public static List<BusinessObjectViewId> computeDisplayableBoViewIds(final UUID activityUUID, final IActivityService activityService,
			final BusinessObjectViewMetadataFactory boViewMetadataFactory, final IDataAccessModelSecurityProvider dataAccessModelSecurityProviderImpl) {
		IActivity activity = activityService.getActivity(activityUUID);
		IActivityTask currentTask = activity.getCurrentTask();
		List<IBusinessObjectView> boViewList = new ArrayList<IBusinessObjectView>();
		try {
			// With no current task, the views of every past task are merged in first-seen order.
			// contains uses equals to drop duplicates, so views A,B followed by B,C give A,B,C.
			if(currentTask == null) {
				List<IActivityTask> tasks = activity.getTaskHistory();
				for (IActivityTask iActivityTask : tasks) {
						// Every historical human task is assumed to be an IDETask; any other kind
						// throws ClassCastException, which the catches below do not handle.
						List<IBusinessObjectView> taskBoViews = ((IDETask)iActivityTask.getHumanTask()).getBOViews();
						for (IBusinessObjectView taskBOView : taskBoViews) {
							if (!boViewList.contains(taskBOView)) {
								boViewList.add(taskBOView);
							}
						}
				}
			} else {
				// With a current task, only that task's views are used, and the history is
				// ignored.
				final IDETask detask = (IDETask) currentTask.getHumanTask();
				boViewList.addAll(detask.getBOViews());
			}
		} catch (NoSuchWorkflowException e) {
			// A missing workflow or task does not fail construction. It is logged and leads to an
			// empty list, so the hierarchy model is built with no roots.
			LoggerFactory.getLogger(DefaultDataEntryBrowserModel.class).warn("Error loading list of BOViews", e);
			boViewList = Collections.emptyList();
		} catch (NoSuchTaskException e) {
			LoggerFactory.getLogger(DefaultDataEntryBrowserModel.class).warn("Error loading list of BOViews", e);
			boViewList = Collections.emptyList();
		}
		List<BusinessObjectViewId> readableBOViewIds = new ArrayList<BusinessObjectViewId>();
		for (IBusinessObjectView boView  : boViewList) {
			// Each logical view is turned into a browser id with the fixed second argument "SDE".
			// Only views whose metadata passes the read-authorization check are kept.
			final BusinessObjectViewId boViewId = LogicalBusinessObjectViewId.createBusinessObjectViewId(boView, "SDE");
			final BusinessObjectViewMetadata metadata = boViewMetadataFactory.businessObjectViewMetadata(boViewId);
			if(metadata.isReadAuthorized(dataAccessModelSecurityProviderImpl)) {
				readableBOViewIds.add(boViewId);
			}
		}
		return readableBOViewIds;
	}

	/**
	 * Load the list of Business Object View Id.
	 *
	 * @return the list of Business Object View Ids.
	 */
	private BusinessObjectViewId[] computeBoViewIds() {
		// This reuses the static computation with this instance's activity, factory and security
		// provider, then converts the list to an array for createHierarchyModel.
		return computeDisplayableBoViewIds(this.activityUUID, this.activityService, this.getBusinessObjectViewMetadataFactory(),
				this.getSecurityProvider()).toArray(new BusinessObjectViewId[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dataSelectionUpdated() {
		// The superclass update runs first so the recomputations below see the new selection. Only
		// this hook, and not navigationUpdated, also refreshes the mass-update flag, which depends
		// on selection size alone.
		super.dataSelectionUpdated();
		this.candidatesForNewUpdated();
		this.selectionForEditUpdated();
		this.removeDataAllowedUpdated();
		this.massUpdatableSelectionUpdated();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void navigationUpdated() {
		// Navigation changes which levels can receive new children and which records are in scope
		// for edit or removal, so those three derived values are recomputed.
		super.navigationUpdated();
		this.candidatesForNewUpdated();
		this.selectionForEditUpdated();
		this.removeDataAllowedUpdated();
	}

	/**
	 * Checks if selected data changed fires a property change on 'selectionForEdit'.
	 */
	private void selectionForEditUpdated() {
		final List<HierarchyData> selectionForEdit = this.getSelectionForEdit();
		// nullSafeEquals compares list contents, so a recomputed but equal selection fires no
		// event. The old value starts as null, so the first non-null result always fires.
		if(!ObjectUtils.nullSafeEquals(selectionForEdit, this.oldSelectionForEdit)) {
			this.firePropertyChange("selectionForEdit", this.oldSelectionForEdit, selectionForEdit);
			this.oldSelectionForEdit = selectionForEdit;
		}
	}

	/**
	 * Checks if the result candidate for new children changed, fires a property change on 'candidatesForNew'
	 */
	private void candidatesForNewUpdated() {
		final SortedMap<HierarchyLevel, Boolean> candidatesForNew = this.getCandidatesForNew();
		if(!ObjectUtils.nullSafeEquals(candidatesForNew, this.oldCandidatesForNew)) {
			this.firePropertyChange("candidatesForNew", this.oldCandidatesForNew, candidatesForNew);
			this.oldCandidatesForNew = candidatesForNew;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IActivityTask getCurrentTask() {
		final IActivity activity = this.getActivity();
		return activity.getCurrentTask();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SortedMap<HierarchyLevel, Boolean> getCandidatesForNew() {
		// Any failed gate returns an empty sorted map. This covers closed edition, no current
		// task, task data not modifiable, or a workflow that does not allow new records. In each
		// case there are no candidates, rather than candidates all marked false.
		if(!this.dataEditionOpen || this.getCurrentTask() == null ||
		!this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider) || !this.isCreateNewAllowed()) {
			// The map is wrapped as unmodifiable, like the populated result, so listeners cannot
			// change the value held in oldCandidatesForNew.
			return Collections.unmodifiableSortedMap(new TreeMap<HierarchyLevel, Boolean>());
		}
		final Predicate<HierarchyLevel> authorizedPredicate = new CreateRecordAuthorizedInHierarchyLevelPredicate();
		final HierarchyElement currentNavigation = this.getNavigation();
		SortedMap<HierarchyLevel, Boolean> candidates;
		final Comparator<HierarchyLevel> hierarchyLevelEqualsCompliantComparator = new EqualsCompliantHierarchyLevelComparator();
		if(currentNavigation instanceof HierarchyLevel) {
			final HierarchyLevel level = (HierarchyLevel) currentNavigation;
			// On a level, the map holds just that level. The list-order comparator is chained with
			// the equals-compliant one so the TreeMap still has a total order.
			final Comparator<HierarchyLevel> treeMapComparator = ObjectUtils.chainComparators(new ListOrderComparator(Collections
					.singletonList(level)), hierarchyLevelEqualsCompliantComparator);
			candidates = new TreeMap<HierarchyLevel, Boolean>(treeMapComparator);
			candidates.put(level, authorizedPredicate.apply(level));
		} else if(currentNavigation instanceof HierarchyData) {
			// On a record, the candidates are its parent level followed by its own child levels.
			// The list-order comparator keeps that order as map order, so for parent P and
			// children C1, C2 the keys iterate P, C1, C2, each mapped to its creation
			// authorization.
			final HierarchyData data = (HierarchyData) currentNavigation;
			final List<HierarchyLevel> levels = new ArrayList<HierarchyLevel>();
			levels.add(data.getParent());
			levels.addAll(data.getChildLevels());
			final Comparator<HierarchyLevel> treeMapComparator = ObjectUtils.chainComparators(new ListOrderComparator(levels),
					hierarchyLevelEqualsCompliantComparator);
			candidates = new TreeMap<HierarchyLevel, Boolean>(treeMapComparator);
			for(final HierarchyLevel level : levels) {
				candidates.put(level, authorizedPredicate.apply(level));
			}
		} else {
			// Navigation is expected to be either a level or a record. Any other element type is
			// treated as a programming error.
			throw new AssertionError("Unexpected HierarchyElement type " + currentNavigation);
		}
		return Collections.unmodifiableSortedMap(candidates);
	}

	/**
	 * Check whether 'allow new' is true on the current workflow.
	 *
	 * @return is new data creation allowed.
	 */
	private boolean isCreateNewAllowed() {
		// The activity's human workflow is assumed to be an IDataEntryWorkflow; another kind
		// throws ClassCastException.
		return ((IDataEntryWorkflow) this.getActivity().getHumanWorkflow()).isAllowNew();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<HierarchyData> getSelectionForEdit() {
		// Besides the usual edition and task gates, the ALL_DATA_SELECTION marker is excluded. The
		// check uses identity, so only that exact constant counts, and "select all" never yields
		// an edit list.
		if(!this.dataEditionOpen || this.getCurrentTask() == null || !this.getCurrentTask().isTaskDataModifiable(
				this.logicalModelSecurityProvider)	|| this.getDataSelection() == BusinessObjectBrowserModel.ALL_DATA_SELECTION) {
			return Collections.emptyList();
		}

		// The navigation-based selection is filtered to records with at least one writable form
		// expression.
		final List<HierarchyData> selection = this.getUnfilteredSelection(this.getNavigation());
		return ListUtil.filter(selection, new HierarchyDataEditionAuthorizedPredicateForEdit());
	}

	/** Retrieve all HierarchyData (filtered or not). */
	private List<HierarchyData> getUnfilteredSelection(HierarchyElement navigation ) {
		// On a level, the current hierarchy data selection is copied into a new list; on a record,
		// that single record forms the whole selection. Other element types throw AssertionError.
		final List<HierarchyData> selection;
		if(navigation instanceof HierarchyLevel) {
			selection = new ArrayList<HierarchyData>(this.getHierarchyDataSelection());
		} else if(navigation instanceof HierarchyData) {
			selection = Collections.singletonList((HierarchyData) navigation);
		} else {
			throw new AssertionError("Unexpected HierarchyElement type " + navigation);
		}
		return selection;
	}

	/**
	 * Retrieve the selected records whose removal is authorized.
	 */
	protected List<HierarchyData> getSelectionForRemove() {
		// Same gates as the edit selection. When they fail, removal sees an empty list, and
		// isRemoveDataAllowed becomes false.
		if(!this.dataEditionOpen || this.getCurrentTask() == null || !this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)
			|| this.getDataSelection() == BusinessObjectBrowserModel.ALL_DATA_SELECTION){
			return Collections.emptyList();
		}

		final List<HierarchyData> selection = this.getUnfilteredSelection(this.getNavigation());
		return ListUtil.filter(selection, new HierarchyDataEditionAuthorizedPredicateForRemove());
	}

	@Override
	public IActivity getActivity() {
		// The activity is fetched again on every call, so getCurrentTask and workflow checks
		// always reflect the service's current state. The constructor asks the service to always
		// return an activity for this UUID.
		return this.activityService.getActivity(this.activityUUID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isImportAllowed() {
		// Without open edition or a current task, import is refused before the closest upper level
		// is consulted.
		if(!this.dataEditionOpen ||this.getCurrentTask() == null) {
			return false;
		}
		// Import needs both modifiable task data and create authorization on the target view of
		// the closest upper level.
		if(this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)
				&& this.getSecurityProvider().isCreateAuthorized(this.getClosestUpperLevel().getTransitionDescriptor()
						.getTargetNodeDescriptor().getDataAccessView())) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if import authorization changed and fires a property change on 'importAllowed'.
	 */
	private void importAllowedUpdated() {
		final boolean importAllowed = this.isImportAllowed();
		if(importAllowed != this.oldImportAllowed) {
			this.firePropertyChange("importAllowed", this.oldImportAllowed, importAllowed);
			this.oldImportAllowed = importAllowed;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCheckoutAllowed() {
		if(!this.dataEditionOpen ||this.getCurrentTask() == null) {
			return false;
		}

		// The application and BO view are resolved in the logical model from the names encoded in
		// the navigation's BO view id. A name that does not resolve is not handled here.
		BusinessObjectViewId businessObjectViewId = this.getNavigation().getBusinessObjectViewId();
		IApplication application = this.logicalModel.getApplication(LogicalBusinessObjectViewId.getLogicalModelApplicationName(businessObjectViewId));
		IBusinessObjectView boView = application.getBOView(LogicalBusinessObjectViewId.getLogicalModelBoViewName(businessObjectViewId));
		IBOTransition boTransition = null;
		// For a non-root transition, the source entity is found by its node base name and the
		// transition by its name. The entity checked for checkout is then the transition's target;
		// for a root transition it is the BO's root entity.
		TransitionDescriptor transitionDesc = this.getClosestUpperLevel().getTransitionDescriptor();
		if (!transitionDesc.isRootTransition()) {
			IBOEntity boEntity = boView.getBusinessObject().getBOEntity(transitionDesc.getSourceNodeDescriptor().getBaseName());
			boTransition = boEntity.getTransition(transitionDesc.getName());
		}
		IBOEntity boEntity = (boTransition != null) ? boTransition.getTargetBOEntity() : boView.getBusinessObject().getRootBOEntity();

		// If there is a matching transition, check authorization on the transition
		// If not, check for an authorization on the root BO Entity
		boolean checkoutAuthorized = (boTransition != null) ? this.applicationSecurityProvider.isCheckoutAuthorized(boTransition) : this.applicationSecurityProvider.isCheckoutAuthorized(boEntity);

		// Even with modifiable data and checkout authorization, at least one checkout mode must be
		// enabled on the data-entry workflow.
		if(this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)
				&& checkoutAuthorized) {
			final IDataEntryWorkflow deWorkflow = (IDataEntryWorkflow) this.getCurrentTask().getHumanWorkflow();
			// The workflow flags are tried in order: master checkout, then rejects checkout, then
			// golden checkout. The first two allow checkout immediately; golden checkout depends
			// on the task service below. With none enabled the result is false.
			if(deWorkflow.isMasterCheckoutEnabled())
			{
				return true;
			}

			if(deWorkflow.isRejectsCheckoutEnabled())
			{
				return true;
			}

			if(deWorkflow.isGoldenCheckoutEnabled())
			{
				// Golden checkout support is asked of the task service obtained from the
				// data-entry access context, with the entity's business object. The transition is
				// null at the root level.
				return this.dataEntryDataAccessContext.getDataEntryTaskService().isGoldenCheckoutSupported(this.getCurrentTask(), boEntity.getBusinessObject(), boTransition);
			}
		}

		return false;
	}

	/**
	 * Checks if checkout authorization changed and fires a property change on 'checkoutAllowed'.
	 */
	private void checkoutAllowedUpdated() {
		final boolean checkoutAllowed = this.isCheckoutAllowed();
		if(checkoutAllowed != this.oldCheckoutAllowed) {
			this.firePropertyChange("checkoutAllowed", this.oldCheckoutAllowed, checkoutAllowed);
			this.oldCheckoutAllowed = checkoutAllowed;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshData() {
		// currentTaskUpdated runs first because a new task rebuilds the hierarchy model. The
		// following recomputations then see the new model, and the superclass refresh runs last.
		this.currentTaskUpdated();
		this.candidatesForNewUpdated();
		this.selectionForEditUpdated();
		this.removeDataAllowedUpdated();
		this.importAllowedUpdated();
		this.checkoutAllowedUpdated();
		this.validateTransactionAllowedUpdated();
		this.enrichTransactionAllowedUpdated();
		super.refreshData();
	}

	/**
	 * Checks if current task changed and fires a property change on 'currentTask'.
	 */
	private void currentTaskUpdated() {
		final IActivityTask task = this.getCurrentTask();
		// The task is compared by reference, so a different object for the same task counts as a
		// change and rebuilds the hierarchy.
		if(task != this.oldCurrentTask) {
			this.firePropertyChange("currentTask", this.oldCurrentTask, task);
			this.oldCurrentTask = task;
			// The BO views shown depend on the current task, so a task change replaces the whole
			// hierarchy model with one built from the new task's readable views.
			this.setHierarchyModel(this.createHierarchyModel());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCloseableBrowser() {
		return this.closeableBrowser;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCloseableBrowser(final boolean closeable) {
		// The event fires only on a real change, so !closeable is the correct previous value, e.g.
		// going from false to true fires old false and new true.
		if(closeable != this.closeableBrowser) {
			this.closeableBrowser = closeable;
			this.firePropertyChange("closeableBrowser", !closeable, closeable);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValidateTransactionAllowed() {
		if(!this.dataEditionOpen || this.getCurrentTask() == null) {
			return false;
		}
		// Validation needs no record-level authorization, only open edition, a current task and
		// modifiable task data.
		if(this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)) {
			return true;
		}
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnrichTransactionAllowed() {
		if(!this.dataEditionOpen || this.getCurrentTask() == null) {
			return false;
		}
		// Enrichment uses exactly the same gates as validation.
		if(this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * Checks if validation of transaction authorization changed and fires a property change on 'validateTransactionAllowed'.
	 */
	private void validateTransactionAllowedUpdated() {
		final boolean allowed = this.isValidateTransactionAllowed();
		if(allowed != this.oldValidateTransactionAllowed) {
			this.firePropertyChange("validateTransactionAllowed", this.oldValidateTransactionAllowed, allowed);
			this.oldValidateTransactionAllowed = allowed;
		}
	}

	/**
	 *
	 * Checks if Enrichment of transaction authorization changed and fires a property change on 'enrichTransactionAllowed'.
	 */
	private void enrichTransactionAllowedUpdated() {
		final boolean allowed = this.isEnrichTransactionAllowed();
		if(allowed != this.oldEnrichTransactionAllowed) {
			this.firePropertyChange("enrichTransactionAllowed", this.oldEnrichTransactionAllowed, allowed);
			this.oldEnrichTransactionAllowed = allowed;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataProblemsReport validateTransaction(final ISemProgressMonitor progressMonitor) {
		// The permission is checked again at call time so a stale UI state cannot start
		// validation; a refusal throws IllegalStateException.
		if(!this.isValidateTransactionAllowed()) {
			throw new IllegalStateException("Transaction could not be validated");
		}
		final IActivityTask currentTask = this.getCurrentTask();
		// Validation runs on the current task's UUID with a fresh default ValidationConfig, and
		// the caller's progress monitor is passed on.
		return this.dataEntryTaskService.validateDataEntryTransaction(currentTask.getTaskUUID(), new ValidationConfig(), progressMonitor);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BatchEnrichementResult enrichTransaction(ISemProgressMonitor progressMonitor) {
		if(!isEnrichTransactionAllowed()) {
			throw new IllegalStateException("Transaction could not be enriched");
		}
		final IActivityTask currentTask = this.getCurrentTask();
		// Enrichment started here is recorded as a MANUAL trigger and uses a fresh default
		// EnrichmentConfig.
		return this.dataEntryTaskService.enrichDataEntryTransaction(currentTask.getTaskUUID(), DETaskTriggerType.MANUAL, new EnrichmentConfig(), progressMonitor);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeData() {
		if(!this.isRemoveDataAllowed()) {
			throw new IllegalStateException("Data could not be removed");
		}
		// Only the records that passed the per-row remove predicate are sent, converted to their
		// underlying data rows.
		List<IEntityDataRow> toRemove = toDataRowList(getSelectionForRemove());
		final DataEntryChangeSet changeSet = this.dataEntryTaskService.removeFromTransaction(this.getCurrentTask().getTaskUUID(), toRemove);
		// The view is refreshed only when the service reports actual changes, so an empty change
		// set leaves every derived flag as it was.
		if(!changeSet.isEmpty()) {
			this.refreshData();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRemoveDataAllowed() {
		// The selection filtered for removal decides if removal is possible at all, and
		// authorization is then checked on that same selection.
		if(!this.getSelectionForRemove().isEmpty()) {
			// When the filtered selection is not empty, the task service makes the final decision
			// for the same rows. An empty selection means false without asking the service.
			final List<IEntityDataRow> selectedDataRows = toDataRowList(this.getSelectionForRemove());
			return this.dataEntryTaskService.isLocalRemoveAuthorized(this.getCurrentTask(), selectedDataRows);
		}
		return false;
	}

	/**
	 * Checks if removal authorization changed and fires a property change on 'removeDataAllowed'.
	 */
	private void removeDataAllowedUpdated() {
		final boolean allowed = this.isRemoveDataAllowed();
		// The flag starts as false, so the first true result fires an event.
		if(this.oldRemoveDataAllowed != allowed) {
			this.firePropertyChange("removeDataAllowed", this.oldRemoveDataAllowed, allowed);
			this.oldRemoveDataAllowed = allowed;
		}
	}

	/**
	 * Utility method that converts an hierarchyDataList to the corresponding entityDataRow list.
	 *
	 * @param hierarchyDataList
	 *            the hierarchy list to be converted.
	 * @return the converted list.
	 */
	private static List<IEntityDataRow> toDataRowList(final List<HierarchyData> hierarchyDataList) {
		// Rows are returned in selection order, one per record.
		final List<IEntityDataRow> entityDataRowList = new ArrayList<IEntityDataRow>();
		for(final HierarchyData hierarchyData : hierarchyDataList) {
			entityDataRowList.add(hierarchyData.getDataRow());
		}
		return entityDataRowList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMassUpdatableSelection() {
		// This check does not look at whether data edition is open; it only requires a current
		// task whose data is modifiable.
		if (this.getCurrentTask() == null
				|| !this.getCurrentTask().isTaskDataModifiable(this.logicalModelSecurityProvider)) {
			return false;
		}

		// Mass update means "select all" or at least two selected records. For example, one
		// selected record gives false and two give true.
		if (this.getDataSelection() == BusinessObjectBrowserModel.ALL_DATA_SELECTION
				|| this.getDataSelection().length >= 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if selection authorization changed and fires a property change on
	 * 'massUpdatableSelection'.
	 */
	protected void massUpdatableSelectionUpdated() {
		final boolean massUpdatableSelection = this.isMassUpdatableSelection();
		if(massUpdatableSelection != this.oldMassUpdatableSelection) {
			// The stored value is updated before firing here. Since the event fires only on a
			// change, !massUpdatableSelection is the previous value.
			this.oldMassUpdatableSelection = massUpdatableSelection;
			this.firePropertyChange("massUpdatableSelection", !massUpdatableSelection, massUpdatableSelection);
		}
	}
}
