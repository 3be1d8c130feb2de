package com.drarara.mdm.dataui.navigate;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ListOrderComparator;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.OnOpenBehavior;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.browsing.BaseBusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Navigator model that adds duplicate-management, check-out, edit and create abilities on top of
 * the browser model. Each ability is recomputed after a selection or navigation change, and a
 * property change fires only when its value actually differs from the last one seen.
 */
public class DefaultBusinessObjectNavigatorModel extends
		BaseBusinessObjectBrowserModel
		implements BusinessObjectNavigatorModel {

	/** Data UI context. */
	private DataUIContext dataUIContext;

	/** Flag indicating whether activity management is available or not. */
	private boolean activityManagementAvailable;

	/** Duplicates activity options. */
	private DuplicatesActivityOptions duplicatesActivityOptions;

	/** Last known ability to confirm duplicates. */
	private boolean oldDupsConfirmable;
	
	/** Last known ability to manage ( confirm + reject ) duplicates. */
	private boolean oldDupsManageable;
	
	/** Last known ability to merge duplicates. */
	private boolean oldDupsMergeable;
	
	/** Last known ability to unmerge duplicates. */
	private boolean oldDupsSplittable;

	/** Last known ability to move duplicates to an other golden or out. */
	private boolean oldDupsMoveableToNewGolden;

	/** Last known ability to edit data. */
	private boolean oldDataEditable;

	/** Last known ability to check-out data. */
	private boolean oldDataCheckoutable;



	/** Collect the data rows from the selected {@link HierarchyData}s. */
	private static Collection<IEntityDataRow> toEntityDataRows(
			Collection<HierarchyData> hierarchyData) {
		final List<IEntityDataRow> dataRows = new ArrayList<IEntityDataRow>();
		for (final HierarchyData data : hierarchyData) {
			dataRows.add(data.getDataRow());
		}
		return dataRows;
	}

	/**
	 * Options for creation. A map of hierarchy level to options for creating
	 * a business object for (read-only). */
	private SortedMap<HierarchyLevel, NavigateToDataEntryOptions> dataCreateOptions = MapUtil.<HierarchyLevel, NavigateToDataEntryOptions> emptySortedMap();

	/** Options for check-out of master data. */
	private NavigateToDataEntryOptions  dataCheckoutOptions;

	/** Options for editing master data. */
	private NavigateToDataEntryOptions dataEditOptions;

	/**
	 * Creates the navigator model.
	 * 
	 * @param hierarchyModel The hierarchy model to use.
	 */
	public DefaultBusinessObjectNavigatorModel(
			final BusinessObjectHierarchyModel hierarchyModel,
			final boolean activityManagementAvailable,
			final BusinessObjectViewPreferenceStore preferenceStore,
			final MutableFilterDefinitionRegistry globalFilterDefinitionRegistry,
			final SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry,
			final BusinessObjectViewMetadataFactory boViewMetadataFactory,
			final ConverterRegistry converterRegistry,
			final IDataAccessModelSecurityProvider securityProvider,
			final LocaleContext localeContext,
			final DataUIContext dataUIContext
		) {
		super(
				globalFilterDefinitionRegistry,
				quickFilterDefinitionRegistry,
				boViewMetadataFactory,
				preferenceStore,
				converterRegistry,
				securityProvider,
				localeContext
			);
		this.activityManagementAvailable = activityManagementAvailable;
		this.dataUIContext = Assert.assertArgumentNotNull(dataUIContext);
		setHierarchyModel(hierarchyModel);
	}

	@Override
	public boolean isActivityManagementAvailable() {
		return this.activityManagementAvailable;
	}

	@Override
	protected void dataSelectionUpdated() {
		super.dataSelectionUpdated();

		// The cached duplicates options must be cleared before the dups*Updated calls, because
		// each is*() check reads getDuplicatesActivityOptions(). Without the reset they would
		// reuse options built for the previous selection.
		resetDuplicatesActivityOptions();
		dupsConfirmableUpdated();
		dupsManageableUpdated();
		dupsMergeableUpdated();
		dupsMoveableToNewGoldenUpdated();
		dupsSplittableUpdated();
		// Check-out and edit options are lazily cached the same way. They are cleared here so
		// isDataEditable() and isDataCheckoutable() rebuild them from the current navigation.
		resetCheckoutEditCreateOptions();
		dataEditableUpdated();
		dataCheckoutableUpdated();
		dataCreateOptionsUpdated();
	}

	@Override
	protected void navigationUpdated() {
		super.navigationUpdated();

		// Same order as in dataSelectionUpdated(): caches are reset before the checks that read
		// them.
		resetDuplicatesActivityOptions();
		dupsConfirmableUpdated();
		dupsManageableUpdated();
		dupsMergeableUpdated();
		dupsMoveableToNewGoldenUpdated();
		dupsSplittableUpdated();
		resetCheckoutEditCreateOptions();
		dataEditableUpdated();
		dataCheckoutableUpdated();
		dataCreateOptionsUpdated();
	}

	/** Invoked if the dupsConfirmable() {@link #isDupsConfirmable()} could have an updated result. */
	protected void dupsConfirmableUpdated() {
		final boolean confirmable = isDupsConfirmable();
		// The last value starts at false. A first result of false therefore fires nothing, and a
		// first true fires with an old value of false.
		if (confirmable != this.oldDupsConfirmable) {
			this.oldDupsConfirmable = confirmable;
			// For a boolean that changed, the old value is always the negation of the new one.
			firePropertyChange("dupsConfirmable", !confirmable, confirmable);
		}
	}

	/** Invoked if the dupsManageable {@link #isDupsManageable()} could have an updated result. */
	protected void dupsManageableUpdated() {
		final boolean manageable = isDupsManageable();
		if (manageable != this.oldDupsManageable) {
			this.oldDupsManageable = manageable;
			firePropertyChange("dupsManageable", !manageable, manageable);
		}
	}

	/** Invoked if the dupsMergeable() {@link #isDupsMergeable()} could have an updated result. */
	protected void dupsMergeableUpdated() {
		final boolean mergeable = isDupsMergeable();
		if (mergeable != this.oldDupsMergeable) {
			this.oldDupsMergeable = mergeable;
			firePropertyChange("dupsMergeable", !mergeable, mergeable);
		}
	}

	protected void dupsSplittableUpdated() {
		final boolean splittable = isDupsSplittable();
		if (splittable != this.oldDupsSplittable) {
			this.oldDupsSplittable = splittable;
			firePropertyChange("dupsSplittable", !splittable, splittable);
		}
	}

	protected void dupsMoveableToNewGoldenUpdated() {
		final boolean moveable = isDupsMovableToNewGolden();
		if (this.oldDupsMoveableToNewGolden != moveable) {
			this.oldDupsMoveableToNewGolden = moveable;
			firePropertyChange("dupsMovableToNewGolden", !moveable, moveable);
		}
	}

	protected void dataEditableUpdated() {
		final boolean editable = isDataEditable();
		if (editable != this.oldDataEditable) {
			this.oldDataEditable = editable;
			firePropertyChange("dataEditable", !editable, editable);
		}
	}

	protected void dataCheckoutableUpdated() {
		final boolean checkoutable = isDataCheckoutable();
		if (checkoutable != this.oldDataCheckoutable) {
			this.oldDataCheckoutable = checkoutable;
			firePropertyChange("dataCheckoutable", !checkoutable, checkoutable);
		}
	}

	protected void dataCreateOptionsUpdated() {
		final SortedMap<HierarchyLevel, NavigateToDataEntryOptions> newDataCreateOptions = createDataCreateOptions();
		// Maps are compared by content, so rebuilding an equal map on every update does not fire
		// an event.
		if (!ObjectUtils.nullSafeEquals(newDataCreateOptions, this.dataCreateOptions)) {
			final SortedMap<HierarchyLevel, NavigateToDataEntryOptions> old = this.dataCreateOptions;
			this.dataCreateOptions = newDataCreateOptions;
			firePropertyChange("dataCreateOptions", old, newDataCreateOptions);
		}
	}

	
	/**
	 * Duplicates are manageable if:
	 * 
	 * <ul>
	 *   <li>Activity Management is available</li>
	 *   <li>The selection is not all and data is selected</li>
	 *   <li>The navigation element is a golden node.</li>
	 * </ul>
	 */
	@Override
	public boolean isDupsManageable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		final int[] selection = getDataSelection();
		// This is a reference comparison against the shared ALL_DATA_SELECTION marker array. A
		// separate array with the same content would not match it.
		if (selection == ALL_DATA_SELECTION) {
			return false;
		}

		final HierarchyElement navigation = getNavigation();
		if (!DataUtils.isGoldenData(navigation)) {
			return false;
		}
		if (!DataUtils.isFuzzyMatchingData(navigation)) {
			return false;
		}


		// When navigation is a single data node, that node is the target, so no list selection is
		// needed. Only a level requires at least one selected row.
		boolean selectedData = true;
		if (navigation instanceof HierarchyLevel) {
			selectedData = getDataSelection().length > 0;
		}
		final DuplicatesActivityOptions options = getDuplicatesActivityOptions();
		// The options object is non-null here because navigation passed isGoldenData and
		// isFuzzyMatchingData; otherwise createDuplicatesActivityOptions returns null for elements
		// that are neither data nor level.
		if (selectedData && options.hasAvailableOptions()) {
			return true;
		}
		return false;

	}
	
	
	/**
	 * Duplicates are splittable if:
	 * 
	 * <ul>
	 *   <li>Activity Management is available</li>
	 *   <li>The selection is not all and data is selected</li>
	 *   <li>The navigation element is a golden node.</li>
	 * </ul>
	 */
	@Override
	public boolean isDupsSplittable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		final int[] selection = getDataSelection();
		if (selection == ALL_DATA_SELECTION) {
			return false;
		}

		final HierarchyElement navigation = getNavigation();
		if (!DataUtils.isGoldenData(navigation)) {
			return false;
		}
		if (!DataUtils.isFuzzyMatchingData(navigation)) {
			return false;
		}


		// A data node counts as selected on its own; a level needs at least one selected row.
		boolean selectedData = true;
		if (navigation instanceof HierarchyLevel) {
			selectedData = getDataSelection().length > 0;
		}
		final DuplicatesActivityOptions options = getDuplicatesActivityOptions();
		if (selectedData && options.hasAvailableOptions()) {
			return true;
		}
		return false;

	}


	/**
	 * Merging data is possible if:
	 * <ul>
	 *   <li>Activity Management is available</li>
	 *   <li>The selection is not all</li>
	 *   <li>The fuzzy updated data {@link HierarchyLevel} which could contain at least two elements</li>
	 * </ul>
	 */
	@Override
	public boolean isDupsMergeable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		final int[] selection = getDataSelection();
		if (selection == ALL_DATA_SELECTION) {
			return false;
		}

		final HierarchyElement navigation = getNavigation();

		// Merging only applies to a list of rows under a level, never to a single data node.
		if (!(navigation instanceof HierarchyLevel)) {
			return false;
		}

		if (!DataUtils.isGoldenData(navigation)) {
			return false;
		}

		if (!DataUtils.isFuzzyMatchingData(navigation)) {
			return false;
		}

		final DuplicatesActivityOptions options = getDuplicatesActivityOptions();
		// At least two rows must be selected; merging one row is meaningless.
		if ((getDataSelection().length > 1) && options.hasAvailableOptions()) {
			return true;
		}

		return false;
	}

	/**
	 * Duplicates are confirmable if:
	 * 
	 * <ul>
	 *   <li>Activity Management is available</li>
	 *   <li>The selection is not all and data is selected</li>
	 *   <li>The navigation element is a fuzzy updated node or there are fuzzy updated data to confirm</li>
	 * </ul>
	 */
	@Override
	public boolean isDupsConfirmable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		final int[] selection = getDataSelection();
		if (selection == ALL_DATA_SELECTION) {
			return false;
		}

		final HierarchyElement navigation = getNavigation();
		if (!DataUtils.isGoldenData(navigation)) {
			return false;
		}

		if (!DataUtils.isFuzzyMatchingData(navigation)) {
			return false;
		}

		// On a level with no selected rows, this stays false and the method returns false.
		boolean unconfirmed = false;
		if (navigation instanceof HierarchyLevel) {
			if (this.getDataSelection().length > 0) {
				// Only the selected rows are inspected, and one unconfirmed duplicate among them
				// is enough.
				unconfirmed = DataUtils.containsUnconfirmedDuplicates(getHierarchyDataSelection());
			}
		} else if (navigation instanceof HierarchyData) {
			unconfirmed = DataUtils.isUnconfirmedDuplicate((HierarchyData) navigation);
		}

		if (unconfirmed && getDuplicatesActivityOptions().hasAvailableOptions()) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isDupsMovableToNewGolden() {

		if (!isActivityManagementAvailable()) {
			return false;
		}

		final int[] selection = getDataSelection();
		if (selection == ALL_DATA_SELECTION) {
			return false;
		}

		final HierarchyElement navigation = getNavigation();
		// Unlike the other duplicate checks, this one requires master data rather than golden
		// data.
		if (!DataUtils.isMasterData(navigation)) {
			return false;
		}

		if (!DataUtils.isFuzzyMatchingData(navigation)) {
			return false;
		}

		boolean selectedData = true;
		if (navigation instanceof HierarchyLevel) {
			selectedData = getDataSelection().length > 0;
		}
		if (selectedData && getDuplicatesActivityOptions().hasAvailableOptions()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Create the data creation options for a specific level.
	 * 
	 * @param hierarchyLevel The hierarchy level to create options for.
	 * @return The corresponding options.
	 */
	private NavigateToDataEntryOptions createDataCreateOptions(final HierarchyLevel hierarchyLevel) {

		final TransitionDescriptor transitionDescriptor = hierarchyLevel.getTransitionDescriptor();
		// Lineage transitions yield empty options, so nothing can be created from such a level.
		if (transitionDescriptor.isLineageTransition()) {
			return new NavigateToDataEntryOptions();
		}
		IReference reference = null;
		IEntityDataRow referencedRow = null;
		// A root level has no parent, so reference and referencedRow stay null. A child level
		// links the new record to its parent row through the one-to-many reference.
		if (!transitionDescriptor.isRootTransition()) {
			final IOneToManyNode node = (IOneToManyNode) transitionDescriptor.getDataAccessNavigationNode();
			reference = node.getReference();
			referencedRow  =hierarchyLevel.getParent().getDataRow();
		}
		final IEntity entity = transitionDescriptor.getTargetNodeDescriptor().getDataAccessView().getEntity();
		return NavigateToDataEntryOptions.createNewBOOptions(dataUIContext, entity, reference, referencedRow );
	}

	@Override
	public NavigateToDataEntryOptions getDataCheckoutOptions() {
		// Cached until resetCheckoutEditCreateOptions() clears it on the next selection or
		// navigation change.
		if (this.dataCheckoutOptions == null) {
			this.dataCheckoutOptions = createDataCheckoutOptions();
		}
		return this.dataCheckoutOptions;
	}

	/**
	 *  Create the data checkout options from the selected data.
	 *  
	 *  @return The data checkout options.
	 */
	private NavigateToDataEntryOptions createDataCheckoutOptions() {
		final HierarchyElement navigation = getNavigation();
		// The row list may be null when navigation is neither data nor level.
		final List<IEntityDataRow> referencedRow = getSelectedDataRows(navigation);
		return NavigateToDataEntryOptions.createCheckoutBOOptions(dataUIContext, referencedRow);
	}

	@Override
	public NavigateToDataEntryOptions getDataEditOptions() {
		if (this.dataEditOptions == null) {
			this.dataEditOptions = createDataEditOptions();
		}
		return this.dataEditOptions;
	}

	/**
	 * Create the data edit options from the selected data.
	 * 
	 * @return The data edit options.
	 */
	private NavigateToDataEntryOptions createDataEditOptions() {
		final HierarchyElement navigation = getNavigation();
		final List<IEntityDataRow> referencedRow = getSelectedDataRows(navigation);
		return NavigateToDataEntryOptions.createCheckoutAndEditBOOptions(dataUIContext, referencedRow);
	}

	/**
	 * 
	 * Get the list of involved data for the selected hierarchy element.
	 * 
	 * @param navigation The current  navigation element.
	 * @return The list of involved data.
	 */
	private List<IEntityDataRow> getSelectedDataRows(
			final HierarchyElement navigation) {
		// Stays null when navigation is neither a HierarchyData nor a HierarchyLevel, for example
		// when nothing is navigated.
		List<IEntityDataRow> referencedRow = null;
		if (navigation instanceof HierarchyData) {
			referencedRow = Collections.singletonList(
				((HierarchyData)navigation).getDataRow()
			);
		} else if (navigation instanceof HierarchyLevel) {
			// A copy is made so the options receive a mutable list independent of the selection.
			referencedRow = new ArrayList<IEntityDataRow>(
				toEntityDataRows(getHierarchyDataSelection())
			);
		}
		return referencedRow;
	}


	@Override
	public DuplicatesActivityOptions getDuplicatesActivityOptions() {
		// A null result from the factory is not cached as absent, so the factory is called again
		// on each access until it returns a value.
		if (this.duplicatesActivityOptions == null) {
			this.duplicatesActivityOptions = createDuplicatesActivityOptions();
		}
		return this.duplicatesActivityOptions;
	}

	/**
	 * Invoked to create the duplicates activity options.
	 * 
	 * @return The new duplicates options, or <code>null</code> if the state is invalid.
	 */
	private DuplicatesActivityOptions createDuplicatesActivityOptions() {
		final HierarchyElement navigation = getNavigation();

		if (navigation instanceof HierarchyData) {
			return new DuplicatesActivityOptions(
					this.dataUIContext, 
					Collections.singletonList(((HierarchyData) navigation).getDataRow())
				);
		} 
		if (navigation instanceof HierarchyLevel) {
			return new DuplicatesActivityOptions(
					this.dataUIContext, 
					new ArrayList<IEntityDataRow>(toEntityDataRows(getHierarchyDataSelection()))
				);
		} 

		// Callers that dereference the result must first ensure navigation is a data node or a
		// level.
		return null;
	}


	/** Reset duplicate options. */
	private void resetDuplicatesActivityOptions() {
		this.duplicatesActivityOptions = null;
	}

	/** Reset edit or check-out options. */
	private void resetCheckoutEditCreateOptions() {
		this.dataCheckoutOptions = null;
		this.dataEditOptions = null;
	}

	@Override
	public boolean isDataEditable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		if (this.getDataSelection() == ALL_DATA_SELECTION) {
			return false;
		}

		// Check that at least one option exists for edit.
		return this.getDataEditOptions().hasAvailableOptions();
	}

	@Override
	public boolean isDataCheckoutable() {
		if (!isActivityManagementAvailable()) {
			return false;
		}

		if (this.getDataSelection() == ALL_DATA_SELECTION) {
			return false;
		}

		// Check that at least one option exists for check-out.
		return this.getDataCheckoutOptions().hasAvailableOptions();
	}

	@Override
	public SortedMap<HierarchyLevel, NavigateToDataEntryOptions> getDataCreateOptions() {
		return this.dataCreateOptions;
	}

	private SortedMap<HierarchyLevel, NavigateToDataEntryOptions> createDataCreateOptions() {
		if (!isActivityManagementAvailable()) {
			// Without activity management there is nothing to create, and an empty map is
			// returned.
			return MapUtil.emptySortedMap();
		}


		final HierarchyElement navigation = getNavigation();
		final List<HierarchyLevel> levels = new ArrayList<HierarchyLevel>();
		HierarchyData selectedHierarchyData = null;
		if (navigation instanceof HierarchyLevel) {
			levels.add((HierarchyLevel) navigation);
			// A parent row is known only when exactly one row is selected. With zero or several
			// rows, only the level itself is offered.
			if (getDataSelection().length == 1) {
				// The selection index refers to the current page of the level's children.
				selectedHierarchyData = getHierarchyModel().getCurrentChildDataPage((HierarchyLevel) navigation).get(getDataSelection()[0]);
			}
		} else if (navigation instanceof HierarchyData) {
			final HierarchyData navigationData = (HierarchyData) navigation;
			// When on a data node, creation is offered on its own level (siblings) and on its
			// child levels.
			levels.add(navigationData.getParent());
			selectedHierarchyData = navigationData;
		}
		if (selectedHierarchyData != null) {
			for (final HierarchyLevel childOfSelected : selectedHierarchyData.getChildLevels()) {
				levels.add(childOfSelected);
			}
		}

		// The comparator orders keys by their position in levels: current or parent level first,
		// then child levels in getChildLevels() order. A level not present in the list cannot be
		// compared.
		final SortedMap<HierarchyLevel, NavigateToDataEntryOptions> transitionDescriptors = new TreeMap<HierarchyLevel, NavigateToDataEntryOptions>(new ListOrderComparator(levels));
		for (final HierarchyLevel level : levels) {
			transitionDescriptors.put(level, createDataCreateOptions(level));
		}

		// An unmodifiable map is exposed because it is handed to listeners and returned by
		// getDataCreateOptions().
		return Collections.unmodifiableSortedMap(transitionDescriptors);
	}

	@Override
	protected HierarchyElement getInitialNavigation() {
		// Automatic opening of a record is considered only when exactly one business object view
		// is shown.
		if (getHierarchyModel().getBusinessObjectViewIds().size() == 1) {
			final BusinessObjectViewMetadata metadata = getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(getHierarchyModel().getBusinessObjectViewIds().get(0));

			final HierarchyLevel rootLevel = getHierarchyModel().getRootLevel(getHierarchyModel().getBusinessObjectViewIds().get(0));
			final List<HierarchyData> rootLevelData = getHierarchyModel().getCurrentChildDataPage(rootLevel);

			// DISPLAY_FIRST_RECORD opens the first root record whenever one exists. Otherwise a
			// record is opened only if it is the only one on the current page.
			if (
				( rootLevelData.size() >= 1) && (metadata.getOnOpenDisplay() == OnOpenBehavior.DISPLAY_FIRST_RECORD)) {
					return rootLevelData.get(0);
			} else if (rootLevelData.size() == 1) {
				return rootLevelData.get(0);
			}
		}
		// With several views, or with no record chosen, the browser's default initial navigation
		// applies.
		return super.getInitialNavigation();
	}

}
