package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.ThemeHelper;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.table.DataTable;
import com.drarara.mdm.dataui.bo.table.DelegatingColumnLabelProvider;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.ColorUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A data-table that is used to list the data contents at a given parent
 * {@link HierarchyLevel hierarchy level}.
 * <p>
 * The data displayed in the table is the one available for the
 * {@link HierarchyLevel#getTransitionDescriptor() transition descriptor target
 * node descriptor}.
 * <p>
 * Note that, in order to use instances of this class, you need to update its
 * current hierarchy level (see
 * {@link #setHierarchyLevel(HierarchyLevel)}) and set its data page
 * size (see {@link #setDataPageSize(int)}).
 * <p>
 * When the table data-page is updated, the table viewer content is
 * automatically updated.
 * <p>
 * Once the table contains data, the user may:
 * <ul>
 * <li>apply data item sorting on the rendered view attributes (see
 * {@link #setLevelSorting(SortDescriptor)});</li>
 * <li>select data items in the data table, and thus in the hierarchy.
 * </ul>
 */
public class HierarchyLevelDataTable extends AbstractDataUIControlManager implements DataPageChangeListener, HierarchyDataSelectionListener, Serializable {

	/**
	 * Owns the listener registrations made on this model; dispose() unregisters them from the same
	 * instance.
	 */
	private final BusinessObjectBrowserModel browserModel;
	
	private final TransitionDescriptor transitionDescriptor;
	private final NodeDescriptor nodeDescriptor;

	private BusinessObjectHierarchyModel hierarchyModel;
	
	/**
	 * Builds the explicit index array 0..n-1 for the current child data page, used when the
	 * selection is ALL_DATA_SELECTION. An empty page yields an empty array.
	 */
	private static int[] allDataIndices(final BusinessObjectHierarchyModel hierarchyModel, final HierarchyLevel level) {
		final int[] indices = new int[hierarchyModel.getCurrentChildDataPage(level).size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
		return indices;
	}
	
	/**
	 * Tells if the master value given its attribute descriptor and associated
	 * get-hierarchy data -- composed of the master and surviving/golden values
	 * -- is the surviving value.
	 * 
	 * @param attributeDescriptor
	 *            the attribute descriptor for which a master value is to be tested
	 * @param data
	 *            the get hierarchy data composed of the master and
	 *            surviving/golden data.
	 * @return {@code true} if master value corresponds to the surviving/golden
	 *         value; {@code false} if it does not.
	 */
	private static boolean isSurvivorMasterValue(final AttributeDescriptor attributeDescriptor, final HierarchyData data) {
		final String expression = attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString();
		final IDataRow masterDataRow = data.getDataRow();
		final Object masterData = masterDataRow.getValue(expression);
		// The golden row is reached two levels up from the master data, so this only holds when
		// data sits under a golden record's lineage level; otherwise getParent() may fail.
		final IDataRow goldenDataRow = data.getParent().getParent().getDataRow(); // not very beautiful
		// An attribute absent from the golden view never counts as surviving, even when the master
		// value is null.
		if (goldenDataRow.getView().containsAttribute(expression)) {
			final Object goldenData = goldenDataRow.getValue(expression);
			// Two null values compare equal here, so a null master value under a null golden value
			// is treated as surviving.
			if (ObjectUtils.nullSafeEquals(masterData, goldenData)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Tells whether the given attribute corresponds to a <i>surrogate id</i>
	 * attribute or identifier attribute.
	 * 
	 * @param attributeDescriptor
	 *            the attribute descriptor for which a master value is to be tested
	 * @param data
	 *            the get hierarchy data composed of the master and
	 *            surviving/golden data.
	 * @return {@code true} if the attribute is a surrogate or real identifier;
	 *         {@code false} if it is not.
	 */
	private static boolean isEntityIdAttribute(final AttributeDescriptor attributeDescriptor, final HierarchyData data) {
		// Id descriptors are excluded without looking at the view; other attributes count only
		// when the master view maps the expression to a primary key attribute.
		if (attributeDescriptor instanceof IdAttributeDescriptor) {
			return true;
		} else {
			final String expression = attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString();
			if (data.getDataRow().getView().containsAttribute(expression)) {
				final IViewAttribute<?> attribute = data.getDataRow().getView().getAttribute(expression);
				return attribute instanceof PkViewAttribute;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Routes checkbox changes made in the table into the browser model's data selection.
	 */
	private class CheckedDataListChangeHandler implements IListChangeListener {
		
		@Override
		public void handleListChange(final ListChangeEvent event) {
			handleCheckedDataListChange(event);
		}
		
	}
	
	/**
	 * Re-binds the data page listener when the browser model swaps its hierarchy model.
	 */
	private class HierarchyModelChangeHandler implements PropertyChangeListener {
		
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			handleHierarchyModelPropertyChange();
		}
		
	}
	
	/**
	 * The constructor applies the current value immediately so the check column matches the model
	 * before any change event; it must only be built once dataTable exists.
	 */
	private class ShowSelectionBoxPropertyChangeHandler implements PropertyChangeListener {
		
		public ShowSelectionBoxPropertyChangeHandler() {
			HierarchyLevelDataTable.this.handleShowSelectionBoxPropertyChange();
		}
		
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			handleShowSelectionBoxPropertyChange();
		}
		
	}
	
	/**
	 * Same as above for auto-fit: the initial state is applied in the constructor, so dataTable
	 * must already be created.
	 */
	private class AutoFitColumnsPropertyChangeHandler implements PropertyChangeListener {
		
		public AutoFitColumnsPropertyChangeHandler() {
			HierarchyLevelDataTable.this.handleAutoFitColumnsPropertyChange();
		}
		
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			handleAutoFitColumnsPropertyChange();
		}
		
	}
	
	/** List of ordered attributes on which the data table itself is sorted. */
	private final List<AttributeDescriptor> sortingAttributes = new ArrayList<>();
	/** The attribute sorting definition. */
	private final Map<AttributeDescriptor, SortDescriptor.SortCriterion> attributeSortingDefinitions = new HashMap<>();
		
	private HierarchyLevel level;
	
	private ShowSelectionBoxPropertyChangeHandler showSelectionBoxPropertyChangeHandler;
	private HierarchyModelChangeHandler hierarchyModelChangeHandler;
	private AutoFitColumnsPropertyChangeHandler autoFitColumnsPropertyChangeHandler;
	
	private DataTable dataTable;
	
	/**
	 * Re-entrancy guards: one is set while pushing table checks into the model, the other while
	 * pushing model selection into the table, so each side ignores the echo of its own update.
	 */
	private boolean updatingHierarchyDataSelection;
	private boolean updatingCheckDataList;

	/**
	 * Create an instance of {@link HierarchyLevelDataTable} based on the given
	 * parameters. Note that instances of this class need to be properly
	 * configured for a correct use (see the class documentation).
	 * 
	 * @param browserModel
	 *            the browser model with which the table is directly
	 *            associated
	 * @param transitionDescriptor
	 *            the transition descriptor that describes the context in which
	 *            the data is browsed
	 */
	public HierarchyLevelDataTable(
				final BusinessObjectBrowserModel browserModel, final TransitionDescriptor transitionDescriptor) {
		
		this.browserModel = Assert.assertArgumentNotNull(browserModel, "browserModel");
		this.transitionDescriptor = Assert.assertArgumentNotNull(transitionDescriptor, "transitionDescriptor");
		nodeDescriptor = transitionDescriptor.getTargetNodeDescriptor();
		
		// Cached so the data page listener can later be removed from the same model even after the
		// browser model switches to another one.
		hierarchyModel = browserModel.getHierarchyModel();
		
	}
	
	private void handleShowSelectionBoxPropertyChange() {
		dataTable.setCheckColumnVisible(browserModel.isShowSelectionBox());
	}
	
	private void handleHierarchyModelPropertyChange() {
		if (hierarchyModel != null) {
			// Detach from the old model first so a replaced model no longer drives this table.
			hierarchyModel.removeDataPageChangeListener(this);
		}
		hierarchyModel = browserModel.getHierarchyModel();
		// Only listen when a level is set; with no level, page changes have nothing to refresh.
		if (hierarchyModel != null && level != null) {
			hierarchyModel.addDataPageChangeListener(this);
		}
	}
	
	private void handleAutoFitColumnsPropertyChange() {
		dataTable.setAutoResizeColumns(browserModel.isAutoFitColumns());
	}
	
	private void handleCheckedDataListChange(final ListChangeEvent event) {
		// Skipped while selectionChanged is checking rows, otherwise the model selection would be
		// rewritten from its own echo.
		if (!updatingCheckDataList) {
			// event that was not fired by a call to selectionChanged(int[]) >
			// will update the data selection 
			try {
				updatingHierarchyDataSelection = true;
				for (final ListDiffEntry entry : event.diff.getDifferences()) {
					// Rows not found on the current page give null here; addToDataSelection and
					// removeFromDataSelection then find index -1 and do nothing.
					final HierarchyData hierarchyData = findHierarchyData((IEntityDataRow) entry.getElement());
					if (entry.isAddition()) {
						addToDataSelection(hierarchyData);
					} else {
						removeFromDataSelection(hierarchyData);
					}
				}
			} finally {
				updatingHierarchyDataSelection = false;
			}
		}
	}
	
	private void addToDataSelection(final HierarchyData data) {
		if (level == null) {
			// should not occur
			return;			
		}
		
		final int addedIndex = hierarchyModel.getCurrentChildDataPage(level).indexOf(data);
		if (addedIndex != -1) {
			// Appends the new index to the existing selection. If the current selection is
			// ALL_DATA_SELECTION this copies that array as it stands, without expanding it first.
			final int[] newSelection = Arrays.copyOf(browserModel.getDataSelection(), browserModel.getDataSelection().length + 1);
			newSelection[newSelection.length - 1] = addedIndex;
			browserModel.setDataSelection(newSelection);
		}
	}
	
	private void removeFromDataSelection(final HierarchyData data) {
		if (level == null) {
			// should not occur	
			return;
		}
		
		final int removedIndex = hierarchyModel.getCurrentChildDataPage(level).indexOf(data);
		if (removedIndex != -1) {
			int[] selection = browserModel.getDataSelection();
			// Identity check against the shared marker array: "all selected" is expanded to
			// explicit indices so one row can be removed from it.
			if (selection == BusinessObjectBrowserModel.ALL_DATA_SELECTION) {
				selection = allDataIndices(hierarchyModel, level);
			}
			// A set drops duplicates but loses order; e.g. selection [2,5,2] with 5 removed
			// becomes [2].
			final Set<Integer> newSet = new HashSet<>();
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] != removedIndex) {
					newSet.add(selection[i]);
				}
			}
			final int[] newSelection = new int[newSet.size()];
			int i = 0;
			for (final Integer index : newSet) {
				newSelection[i++] = index;
			}
			browserModel.setDataSelection(newSelection);
		}
	}

	@Override
	protected Control doCreateControl(final Composite parent) {
		
		dataTable = new DataTable(browserModel.getTableAttributeModel(nodeDescriptor)) {
			
			/** {@inheritDoc} */
			@Override
			protected void configureColumn(final TableViewerColumn column, final AttributeDescriptor attributeDescriptor) {
				super.configureColumn(column, attributeDescriptor);
				// The label provider already installed by the superclass is wrapped, so theme
				// colors and text stay intact and only the master coloring is layered on.
				final ColumnLabelProvider superLabelProvider = (ColumnLabelProvider) getTableViewer().getLabelProvider(getTableViewer().getTable().indexOf(column.getColumn()));
				column.setLabelProvider(new DelegatingColumnLabelProvider(superLabelProvider) {
					
					@Override
					public Color getBackground(Object element) {
						final Color masterColor = getBackgroundColorForMasterData(attributeDescriptor, findHierarchyData((IEntityDataRow) element));
						final Color themeColor = super.getBackground(element);
						if (masterColor != null && themeColor != null) {
							// Both colors present: each RGB channel is averaged, e.g. red 200 and
							// 100 give 150, so the survivor highlight stays visible on themed
							// rows.
							return ColorUtil.getColor((int) ((masterColor.getRed() + themeColor.getRed()) * 0.5),  (int) ((masterColor.getGreen() + themeColor.getGreen()) * 0.5), (int) ((masterColor.getBlue() + themeColor.getBlue()) * 0.5));
						} else {
							return (masterColor != null ) ? masterColor : themeColor;
						}
					}
					
					@Override
					public Color getForeground(Object element) {
						// Text color will be superseded by any master-specific coloring found in attribute
						final Color masterColor = getForegroundColorForMasterData(attributeDescriptor, findHierarchyData((IEntityDataRow) element));
						// A master-specific text color takes precedence over the theme text color.
						return (masterColor != null ) ? masterColor : super.getForeground(element);
					}
					
				});
			}
			
			/** {@inheritDoc} */
			@Override
			protected void onColumnSelection(final AttributeDescriptor attribute) {
				sortForAttributeSelection(attribute);
			}
			
			/** {@inheritDoc} */
			@Override
			protected void onDataRowClick(final IEntityDataRow dataRow) {
				browserModel.setNavigation(findHierarchyData(dataRow));
			}
		};
		
		dataTable.setCheckedDataColor(ThemeHelper.instance().getTableSelectedItemColor()); 
		
		// Must be registered before levelUpdated() so checks made while loading the data reach the
		// model.
		dataTable.getCheckedDataList().addListChangeListener(new CheckedDataListChangeHandler());
		
		// Handlers are created after dataTable because their constructors call into it.
		showSelectionBoxPropertyChangeHandler = new ShowSelectionBoxPropertyChangeHandler();
		browserModel.addPropertyChangeListener("showSelectionBox", showSelectionBoxPropertyChangeHandler);
		
		autoFitColumnsPropertyChangeHandler = new AutoFitColumnsPropertyChangeHandler();
		browserModel.addPropertyChangeListener("autoFitColumns", autoFitColumnsPropertyChangeHandler);
		
		hierarchyModelChangeHandler = new HierarchyModelChangeHandler();
		browserModel.addPropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler);
		
		// Loads sorting and data for any level set before the control existed.
		levelUpdated();
		
		// The control is created last, after data and listeners are in place.
		return dataTable.createControl(parent);
		
	}
	
	@Override
	public void dispose() {
		// Uses the browser model's current hierarchy model, which is expected to be the one this
		// table listens on.
		browserModel.getHierarchyModel().removeDataPageChangeListener(this);
		browserModel.removeSelectionListener(this);
		if (showSelectionBoxPropertyChangeHandler != null) {
			browserModel.removePropertyChangeListener("showSelectionBox", showSelectionBoxPropertyChangeHandler);
		}
		if (hierarchyModelChangeHandler != null) {
			browserModel.removePropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler);
		}
		if (autoFitColumnsPropertyChangeHandler != null) {
			browserModel.removePropertyChangeListener("autoFitColumns", autoFitColumnsPropertyChangeHandler);
		}
		if (dataTable != null) {
			dataTable.dispose();
		}
		super.dispose();
	}
	
	/**
	 * Return the browser model instance associated to this data table.
	 * 
	 * @return the associated browser model instance
	 */
	public BusinessObjectBrowserModel getBrowserModel() {
		return browserModel;
	}
	
	/**
	 * Updates the current sorting in the following way: we track a list of
	 * sorting attributes, and for each of them we manage the associated sorting
	 * definition: direction and the column to sort on.
	 * <p>
	 * If the provided attribute is already a sorting attribute, then we inverse
	 * its sorting direction. In both cases the attribute is moved (or added) to
	 * the first position of the order in order to ensure that the last applied
	 * sorting gets the highest priority.
	 * <p>
	 * When a sorting is applied, we request the hierarchy model controller to
	 * refresh accordingly the data.
	 * <p>
	 * Note that this method returns without doing anything when custom sorting
	 * is not enabled on the node descriptor, or when the attribute is not
	 * sortable (its expression descriptor's sort expression is {@code null}).
	 * 
	 * @param attribute
	 *            the attribute for which a sorting update should be applied
	 */
	private void sortForAttributeSelection(final AttributeDescriptor attribute) {
		// Header clicks only sort when the node allows custom sorting and the column has a sort
		// expression.
		if (nodeDescriptor.isCustomSortingEnabled() && attribute.getExpressionDescriptor().getSortExpressionAsString() != null) {
			SortDescriptor.SortCriterion criterion = null;
			if (sortingAttributes.contains(attribute)) {
				sortingAttributes.remove(attribute);
				// Clicking an already sorted column flips its direction rather than adding a
				// second criterion.
				criterion = SortDescriptor.SortCriterion.inverseSort(attributeSortingDefinitions.get(attribute));
			} else {
				criterion = new SortDescriptor.SortCriterion(attribute.getExpressionDescriptor().getSortExpressionAsString());
			}
			// bring this attribute on top
			sortingAttributes.remove(attribute);
			sortingAttributes.add(0, attribute);
			attributeSortingDefinitions.put(attribute, criterion);
			
			// This only updates the hierarchy model; the table refreshes through the data page
			// change notification.
			setLevelSorting(createSortDescriptor());
		}
	}
	
	private SortDescriptor createSortDescriptor() {
		final List<SortDescriptor.SortCriterion> criteria = new ArrayList<>();
		for (final AttributeDescriptor attributeDescriptor : sortingAttributes) {
			criteria.add(attributeSortingDefinitions.get(attributeDescriptor));
		}
		return new SortDescriptor(criteria);
	}
	
	/**
	 * Linear scan of the current page by row equality; returns null when no level is set or the
	 * row is not on the page.
	 */
	private HierarchyData findHierarchyData(final IEntityDataRow dataRow) {
		if (level != null) {
			for (final HierarchyData data : hierarchyModel.getCurrentChildDataPage(level)) {
				if (data.getDataRow().equals(dataRow)) {
					return data;
				}
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void dataPageChanged(final HierarchyLevel level, final long oldStartIndex) {
		
		// Every level shares the hierarchy model, so notifications for other levels are ignored.
		if (ObjectUtils.nullSafeEquals(level, this.level)) {
			levelUpdated();
		}
	}
	
	/**
	 * This method is used in order to request a refresh of the table's data.
	 * The method updates accordingly the table's data if it was already
	 * created.
	 */
	public void refreshData() {
		// The selection is cleared on every refresh because stored indices refer to positions in
		// the previous page.
		browserModel.setDataSelection(new int[0]);
		if (dataTable != null) {
			if (level == null) {
				dataTable.setData(null);
				dataTable.setSortDescriptor(null);
			}
			else {
				dataTable.setData(ListUtil.transform(hierarchyModel.getCurrentChildDataPage(level), HierarchyData.TO_ENTITYDATAROW).toArray(new IEntityDataRow[0]));
				dataTable.setSortDescriptor(getLevelSorting());
			}
		}
	}
	
	/**
	 * Sets the {@link HierarchyLevel} for which the data is to be fetched. A
	 * {@link DataPageChangeListener listener} is notified of the data page
	 * update, and the table's content is updated accordingly (see
	 * {@link HierarchyLevelDataTable}).
	 * 
	 * @param level
	 *            the level from which the data should be retrieved
	 * @throws IllegalArgumentException
	 *             if the provided level is non-{@code null} and its associated
	 *             {@link TransitionDescriptor#getTargetNodeDescriptor()
	 *             transition's target node descriptor} is different from the
	 *             {@link #getNodeDescriptor() node descriptor} found on the
	 *             {@link TransitionDescriptor transition's descriptor}
	 *             associated to this data table.
	 */
	public void setHierarchyLevel(final HierarchyLevel level) throws IllegalArgumentException {
		if (!ObjectUtils.nullSafeEquals(this.level, level)) {
			// The level must browse the same target node as this table, since columns and sorting
			// are built from that node.
			if (level != null && !level.getTransitionDescriptor().getTargetNodeDescriptor().equals(nodeDescriptor)) {
				throw new IllegalArgumentException("level's children node descriptor is required to be [" + nodeDescriptor + "] but was [" + level.getTransitionDescriptor().getTargetNodeDescriptor() + "]");
			}
			this.level = level;
			if (level != null) {
				// Listeners are registered only while a level is set and removed when it is
				// cleared, so pages and selections from nothing are never received.
				hierarchyModel.addDataPageChangeListener(this);
				browserModel.addSelectionListener(this);
			} else {
				hierarchyModel.removeDataPageChangeListener(this);
				browserModel.removeSelectionListener(this);
			}
			levelUpdated();
		}
	}
	
	/**
	 * Tells whether the level is currently defined for this data table.
	 * 
	 * @return <ul>
	 *         <li>{@code true} if the level is defined (not-{@code null})</li>
	 *         <li>{@code false} if the level is not defined (i.e. equals
	 *         {@code null})</li>
	 *         </ul>
	 */
	public boolean hasHierarchyLevelSet() {
		if (level != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Rebuilds the local sort state from the model, so clicks continue from the level's stored
	 * sorting.
	 */
	private void levelUpdated() {
		// Rebuild the sorting structures -- only the sorting criteria matching
		// the sort expression of an attribute of the target node's data
		// browsing table view are kept
		attributeSortingDefinitions.clear();
		sortingAttributes.clear();
		if (level != null) {
			final SortDescriptor currentSorting = browserModel.getHierarchyModel().getLevelSorting(level);
			if (currentSorting != null) {
				// filter out sorting criteria that is not relevant to the displayed view
				nextCriterion:
				for (final SortDescriptor.SortCriterion criterion : currentSorting.getCriteria()) {
					for (final AttributeDescriptor attributeDescriptor : level.getTransitionDescriptor().getTargetNodeDescriptor().getDataBrowsingTableViewDescriptor().getAttributeDescriptors()) {
						final String attrSortExpression = attributeDescriptor.getExpressionDescriptor().getSortExpressionAsString();
						// A criterion with no matching column is dropped, and the first matching
						// column wins. Order is kept, so the model's priorities carry over.
						if (attrSortExpression != null && criterion.getExpression().equals(attrSortExpression)) {
							sortingAttributes.add(attributeDescriptor);
							attributeSortingDefinitions.put(attributeDescriptor, criterion);
							continue nextCriterion;
						}
					}
				}
			}
		}
		// Always refreshes, also when the level was cleared, which empties the table.
		refreshData();
	}
	
	/**
	 * Throws an {@link IllegalStateException} if the level is not currently
	 * defined (is <i>null</i>) for this table.
	 * 
	 * @throws IllegalStateException
	 *             if the level is not currently defined
	 */
	private void throwIllegalStateExceptionIfLevelUnset() {
		// Sorting and page size are stored per level in the hierarchy model, so these accessors
		// require a level.
		if (!hasHierarchyLevelSet()) {
			throw new IllegalStateException("level is currently undefined (null)");
		}
	}
	
	public void setLevelSorting(final SortDescriptor sortDescriptor) throws IllegalStateException {
		Assert.assertArgumentNotNull(sortDescriptor, "sortDescriptor");
		throwIllegalStateExceptionIfLevelUnset();
		browserModel.getHierarchyModel().setLevelSorting(sortDescriptor, level);
	}
	
	public SortDescriptor getLevelSorting() throws IllegalStateException {
		throwIllegalStateExceptionIfLevelUnset();
		return browserModel.getHierarchyModel().getLevelSorting(level);
	}
	
	public void setDataPageSize(final int pageSize) throws IllegalStateException {
		throwIllegalStateExceptionIfLevelUnset();
		browserModel.getHierarchyModel().setLevelFetchSize(pageSize, level);
	}
	
	public int getDataPageSize() throws IllegalStateException {
		throwIllegalStateExceptionIfLevelUnset();
		return browserModel.getHierarchyModel().getLevelFetchSize(level);
	}
	
	/**
	 * Return the {@link NodeDescriptor node descriptor} associated to the
	 * tracked hierarchy parent levels, for which children data is to be
	 * retrieved.
	 * 
	 * @return the tracked hierarchy level node descriptor.
	 */
	public NodeDescriptor getNodeDescriptor() {
		return nodeDescriptor;
	}
	
	/**
	 * Give a the background color is to be used for an entity list view
	 * attribute, based on the hierarchy data managed.
	 * 
	 * @param attribute
	 *            the entity list view attribute for which a background color
	 *            might be returned
	 * @param data
	 *            the hierarchy data composed of the master and surviving/golden
	 *            data.
	 * @return the background color for the provided attribute and hierarchy
	 *         data; possibly {@code null} in case no specific background color
	 *         defined.
	 */
	private Color getBackgroundColorForMasterData(AttributeDescriptor attribute, HierarchyData data) {
		// Master coloring applies only to lineage transitions whose target view type is "MD".
		if (transitionDescriptor.isLineageTransition() && "MD".equals(transitionDescriptor.getTargetNodeDescriptor().getDataAccessView().getViewType())) {
			if (!isEntityIdAttribute(attribute, data) && isSurvivorMasterValue(attribute, data)) {
				// Highlight the cell of a surviving master value
				return ThemeHelper.instance().getMasterSurvivorBackground();
			}
		}
		return null;
	}

	/**
	 * Give the foreground color is to be used for an entity list view
	 * attribute, based on the hierarchy data managed.
	 * 
	 * @param attribute
	 *            the entity list view attribute for which a foreground color
	 *            might be returned
	 * @param data
	 *            the hierarchy data composed of the master and surviving/golden
	 *            data.
	 * @return the foreground color for the provided attribute and hierarchy
	 *         data; possibly {@code null} in case no specific foreground color
	 *         defined.
	 */
	private Color getForegroundColorForMasterData(AttributeDescriptor attribute, HierarchyData data) {
		if (transitionDescriptor.isLineageTransition() && "MD".equals(transitionDescriptor.getTargetNodeDescriptor().getDataAccessView().getViewType())) {
			// Id columns keep the theme color; other columns are marked as surviving or unused.
			if (isEntityIdAttribute(attribute, data)) {
				return null;
			}
			if (isSurvivorMasterValue(attribute, data)) {
				return ThemeHelper.instance().getMasterSurvivorColor();
			} else { 
				return ThemeHelper.instance().getMasterUnusedColor();
			}
		}
		return null;
	}

	/**
	 * Updates the data set controlled by this {@link HierarchyLevelDataTable data
	 * table} if and only if the new selection was set elsewhere than within the
	 * {@link #handleCheckedDataListChange(ListChangeEvent)} method, to avoid
	 * infinite recursion.
	 * 
	 * @param newSelection
	 *            the new selection that was set
	 */
	@Override
	public void selectionChanged(final int[] newSelection) {
		if (!updatingHierarchyDataSelection && dataTable != null) {
			try {
				updatingCheckDataList = true;
				// The marker for "all selected" is expanded to every index of the current page;
				// this assumes a level is set.
				if (newSelection == BusinessObjectBrowserModel.ALL_DATA_SELECTION) {
					dataTable.check(allDataIndices(hierarchyModel, level));
				} else {
					dataTable.check(newSelection);
				}
			} finally {
				updatingCheckDataList = false;
			}
		}
	}

}
