package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ByDisplayNameAttributeDescriptorComparator;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor.SortCriterion;
import com.drarara.mdm.dataui.bo.export.ExportDataDialog;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.export.ExportDataSource;
import com.drarara.mdm.dataui.bo.export.SimpleExportDataSource;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataCountChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyUtils;
import com.drarara.mdm.dataui.bo.search.DataSearchForm;
import com.drarara.mdm.dataui.bo.search.SearchDialog;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.ClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.ToggleAction;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.elempicker.DoubleListElementsPicker;
import com.drarara.ui.commons.util.widgets.elempicker.ElementsPicker;
import com.drarara.ui.commons.util.widgets.elempicker.IElementPickerConverter;
import com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer;
import com.drarara.ui.commons.util.widgets.elempicker.TableSourceElementsViewer;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.dialog.TitleAreaDialogSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Abstract implementation of a business object browser.
 */
public abstract class AbstractBusinessObjectBrowser extends
		AbstractDataUIControlManager {
	private static final String FILTERED_MESSAGE_KEY = "BusinessObjectBrowser_FilteredData_Label"; //$NON-NLS-1$
	/* Below this width, the explorer pane is hidden. */
	private static final int SASH_MINIMAL_SIZE_WITH_HIERARCHY = 700;
	/* Total value used in the sash sized for the ratio computation. */
	private static final int SASH_POSITION_TOTAL_VALUE = 1000;

	/**
	 * Converts between sortable attributes (source) and sort criteria (target), matching the two
	 * on the attribute's sort expression string.
	 */
	private class LevelSortingPickerConverter
			implements
			IElementPickerConverter<AttributeDescriptor, SortDescriptor.SortCriterion> {

		/** {@inheritDoc} */
		@Override
		public SortDescriptor.SortCriterion createTargetElement(
				AttributeDescriptor pSourceElement) {
			return new SortDescriptor.SortCriterion(pSourceElement
					.getExpressionDescriptor().getSortExpressionAsString());
		}

		/** {@inheritDoc} */
		public java.util.List<AttributeDescriptor> filterSourceElements(
				java.util.List<AttributeDescriptor> pSourceElements,
				java.util.List<SortDescriptor.SortCriterion> pTargetElements) {
			// Keeps the source attributes that no target criterion already sorts on, compared by
			// sort expression. The work is proportional to source size times target size.
			List<AttributeDescriptor> lst = new ArrayList<AttributeDescriptor>();
			for (AttributeDescriptor attributeDescriptor : pSourceElements) {

				boolean foundInTarget = false;
				Iterator<SortDescriptor.SortCriterion> iterator = pTargetElements
						.iterator();
				while (iterator.hasNext() && !foundInTarget) {
					SortCriterion sortCriterion = iterator.next();
					foundInTarget = sortCriterion.getExpression().equals(
							attributeDescriptor.getExpressionDescriptor()
									.getSortExpressionAsString());
				}
				if (!foundInTarget) {
					lst.add(attributeDescriptor);
				}
			}
			return lst;
		}

		/** {@inheritDoc} */
		@Override
		public void filterSourceElements(
				java.util.List<AttributeDescriptor> pSourceElements,
				SortDescriptor.SortCriterion pTargetElement) {
			// Iterates a copy because matching entries are removed from the list being filtered.
			for (AttributeDescriptor attributeDescriptor : new ArrayList<AttributeDescriptor>(
					pSourceElements)) {
				if (pTargetElement.getExpression().equals(
						attributeDescriptor.getExpressionDescriptor()
								.getSortExpressionAsString())) {
					pSourceElements.remove(attributeDescriptor);
				}
			}
		}

		/** {@inheritDoc} */
		@Override
		public void addSourceElements(
				java.util.List<AttributeDescriptor> pAllSourceElements,
				java.util.List<AttributeDescriptor> pCurentSourceElements,
				SortDescriptor.SortCriterion pTargetElement) {
			for (AttributeDescriptor attributeDescriptor : pAllSourceElements) {
				String attrSortExpression = attributeDescriptor
						.getExpressionDescriptor().getSortExpressionAsString();
				// Attributes without a sort expression are never restored to the source list.
				if (attrSortExpression != null) {
					if (pTargetElement.getExpression()
							.equals(attrSortExpression)) {
						pCurentSourceElements.add(attributeDescriptor);
					}
				}
			}
		}

	}

	/**
	 * Comparator used to compare actions based upon their text.
	 */
	private static final Comparator<IAction> SEARCH_ACTION_COMPARATOR = new Comparator<IAction>() {

		@Override
		public int compare(IAction o1, IAction o2) {
			// Case-insensitive ordering on action text. It requires every compared action to have
			// non-null text.
			return o1.getText().toUpperCase()
					.compareTo(o2.getText().toUpperCase());
		}
	};
	/** Composite representing the business objects explorer. */
	private BusinessObjectExplorerPane browserExplorer;
	/** Composite representing the business object details. */
	private BusinessObjectDetailPane browserDetail;

	/** Navigation change event listener. */
	private BusinessObjectNavigationListener navigationChangeHandler;

	/** Data page change event handler. */
	private DataPageChangeListener dataPageChangeHandler;
	/** Data count change event handler. */
	private DataCountChangeListener dataCountChangeHandler;

	/** Sash property change handler. */
	private PropertyChangeListener sashStateChangeHandler;

	/** Left hand side control */
	private Control leftHandSideBrowserControl;
	/** Right hand side control */
	private Control rightHandSideBrowserControl;
	/** Sash form which contains the explorer and detail panes. */
	private SashForm browserControl;
	/** Label which provides the currently browsed child data range information. */
	private Label dataPagingInfoLabel;

	private Label dataPagingFilteredLabel;
	/** Link with which the user requests the count of data. */
	private Link recordCountLink;
	/**
	 * Composite including:
	 * <ul>
	 * <li>dataPagingInfoLabel</li>
	 * <li>recordCountLink</li>
	 * <li>dataPagingFilteredLabel</li>
	 * </ul>
	 */
	private Composite dataPagingInfoComposite;
	/** Handler for data selection changed event. */
	private DataSelectionChangeHandler dataSelectionChangeHandler;

	/** Browsing action group. Hosts browsing related actions. */
	private ActionGroup browsingActionGroup;
	/** Action with which the next data record is browsed. */
	private IAction moveNextAction;
	/** Action with which the previous data record is browsed. */
	private IAction movePreviousAction;
	/**
	 * Action group which consolidates user's settings related actions
	 * (toggles, page size ...).
	 */
	private ActionGroup userSettingsActionGroup;
	/** Search action group. Used to toggle filters and search. */
	private ActionGroup searchActionGroup;
	/** Action with which a level or a data can be navigated. */
	private IAction navigateSelectionAction;
	/** Action with wich child data of navigation level can be sorted. */
	private IAction sortNavigationAction;

	/**
	 * Action with which the lineage can be shown or hidden.
	 */
	private StateSynchronizingToggleAction toggleShowLineageAction;

	/**
	 * Action with which the explorer pane can be hidden or displayed (this
	 * action is disabled when the browser control space is not wide enough)
	 */
	private StateSynchronizingToggleAction toggleShowHierarchyAction;
	/**
	 * Action with which a selection box can be displayed (that is a row with
	 * toggleable checkboxes next to the data).
	 */
	private StateSynchronizingToggleAction toggleShowSelectionBoxAction;
	/**
	 * Action with which the form data will automatically fit the horizontal
	 * space.
	 */
	private StateSynchronizingToggleAction autoFitColumnsAction;

	/**
	 * Action with which a data page size (number of records to be feteche in
	 * this screen) can be changed.
	 */
	private IAction updatePageSizeAction;
	/** Action with which the data can be exported. */
	private IAction exportDataAction;
	/** Action with which the data can be searched. */
	private IAction searchAction;
	/** Action with which the data can be refreshed. */
	private IAction refreshAction;
	/** Action with which the table columns to display can be chosen. */
	private IAction chooseTableAttributesAction;
	/**
	 * Action with which all data are marked for further operations.
	 */
	private IAction selectAllAction;
	/**
	 * Action with which the current data selection can be undone (ie:
	 * unselect).
	 */
	private IAction clearSelectionAction;

	/** Browser model. Provides the data model, state and behaviors. */
	private BusinessObjectBrowserModel browserModel;
	/** Hierarchy model. */
	private BusinessObjectHierarchyModel hierarchyModel;

	/** Contextual tool bar. Provides the contextual actions. */
	private ResponsiveActionGroupToolBar contextualToolBar;
	/** Browser toolbar. Provides the browsing actions. */
	private DefaultActionGroupToolBar browsingToolBar;
	/** Associated browsing click vertizing strategy. */
	private BrowsingClickVertizingStrategy browsingClickVertizingStrategy;
	/** Browser action guard. */
	private BrowserActionGuard browserActionGuard;
	/** Export data service. */
	private final ExportDataService exportDataService;
	/** Form field factory. */
	private final FormFieldFactory formFieldFactory;
	/** Form field label factory. */
	private final FormFieldLabelFactory formFieldLabelFactory;

	private HierarchyModelChangeHandler hierarchyModelChangeHandler;

	private IAction fetchNextAction;

	private IAction fetchPreviousAction;

	private IAction selectPageAction;

	/**
	 * Action with applied filter is cleared.
	 */
	private IAction applyNoneFilterAction;

	/**
	 * Target level list viewer.
	 */
	private static class SortCriteriaTargetListViewer
			implements
			ITargetElementListViewer {
		/** Target list viewer. */
		TableViewer tableViewer;
		/** Target list. */
		IObservableList sortCriteria;
		/** Viewer title. */
		private String title;

		/** List change handler. */
		private IListChangeListener listChangeHandler = new IListChangeListener() {

			public void handleListChange(ListChangeEvent event) {
				handleSortCriteriaListChange();
			};
		};
		/** Internal label provider (!= table label provider) */
		private ILabelProvider labelProvider;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {
			tableViewer.addSelectionChangedListener(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
			tableViewer.removeSelectionChangedListener(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addDoubleClickListener(IDoubleClickListener listener) {
			tableViewer.addDoubleClickListener(listener);
		};

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void removeDoubleClickListener(IDoubleClickListener listener) {
			tableViewer.removeDoubleClickListener(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ISelection getSelection() {
			return tableViewer.getSelection();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setSelection(ISelection selection) {
			tableViewer.setSelection(selection);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setTargetList(IObservableList targetWritableList) {
			// Moves the change listener from the previous list to the new one. It only does so
			// once the viewer exists, because createContent attaches to the current list itself.
			IObservableList oldTargetList = sortCriteria;
			this.sortCriteria = targetWritableList;

			if (tableViewer != null) {
				if (oldTargetList != null) {
					oldTargetList.removeListChangeListener(listChangeHandler);
				}
				tableViewer.setInput(sortCriteria);
				sortCriteria.addListChangeListener(listChangeHandler);
			}
		}

		/**
		 * Handle list change.
		 */
		final void handleSortCriteriaListChange() {
			// Re-packs columns when criteria are added, removed or toggled so that the contents
			// stay visible.
			for (final TableColumn col : tableViewer.getTable().getColumns()) {
				col.pack();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Control createContent(final Composite parent) {

			final Composite viewerComposite = new Composite(parent, SWT.NONE);
			final GridLayout gridLayout = new GridLayout(1, false);
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
			viewerComposite.setLayout(gridLayout);

			/* Viewer label. */
			final Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
			sourceLabel.setText(title + ":"); //$NON-NLS-1$
			sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
					false));

			/* Table viewer. */
			final Composite tableComposite = new Composite(viewerComposite,
					SWT.NONE);
			final GridData sourceTableLayoutData = new GridData(SWT.FILL,
					SWT.FILL, true, true);
			sourceTableLayoutData.heightHint = 200;
			sourceTableLayoutData.widthHint = getWidth();
			tableComposite.setLayoutData(sourceTableLayoutData);

			final TableColumnLayout tableColumnLayout = new TableColumnLayout();
			tableComposite.setLayout(tableColumnLayout);

			final Table table = new Table(tableComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL
					| SWT.MULTI);
			table.setHeaderVisible(false);
			table.setLinesVisible(false);

			tableViewer = new TableViewer(table);

			final TableViewerColumn iconColumn = new TableViewerColumn(
					tableViewer, SWT.NONE);
			tableColumnLayout.setColumnData(iconColumn.getColumn(),
					new ColumnPixelData(16, false, true));

			final TableViewerColumn nameCol = new TableViewerColumn(
					tableViewer, SWT.NONE);
			tableColumnLayout.setColumnData(nameCol.getColumn(),
					new ColumnWeightData(100, true));

			final TableViewerColumn sortCol = new TableViewerColumn(
					tableViewer, SWT.NONE);
			tableColumnLayout.setColumnData(sortCol.getColumn(),
					new ColumnPixelData(20, false));

			final CellEditor cellEditor = new CheckboxCellEditor(table);

			sortCol.setEditingSupport(new EditingSupport(tableViewer) {

				@Override
				protected boolean canEdit(Object element) {
					return true;
				}

				@Override
				protected CellEditor getCellEditor(Object element) {
					return cellEditor;
				}

				@Override
				protected Object getValue(Object element) {
					return Boolean.valueOf(((SortCriterion) element)
							.isAscending());
				}

				@Override
				protected void setValue(Object element, Object value) {
					// Writes the criterion back into the list through set() so that list listeners
					// see the change in sort direction.
					final int index = sortCriteria.indexOf(element);
					if (index != -1) {
						final SortCriterion criterion = (SortCriterion) element;
						sortCriteria.set(index, new SortCriterion(criterion.getExpression(), ((Boolean) value)
								.booleanValue()));
					}
				}
			});

			/* Configure viewer. */
			tableViewer.setContentProvider(new ObservableListContentProvider());
			tableViewer.setLabelProvider(this.labelProvider);

			tableViewer.setInput(sortCriteria);
			sortCriteria.addListChangeListener(listChangeHandler);
			handleSortCriteriaListChange();

			return viewerComposite;
		}

		/**
		 * Set title
		 * 
		 * @param title
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Set label provider (not same as table label provider)
		 * 
		 * @param labelProvider
		 */
		public void setInternalLabelProvider(ILabelProvider labelProvider) {
			this.labelProvider = labelProvider;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getWidth() {
			return 250;
		}

	}

	/**
	 * Label provider for chosen table attribute descriptors.
	 * 
	 */
	private class ChooseTableAttributeDescriptorLabelProvider extends
			LabelProvider
			implements ITableLabelProvider {

		/** {@inheritDoc} */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return CommonIcons.COLUMN.getImage();
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 1) {
				return ((AttributeDescriptor) element)
						.getDisplayName(getLocaleContext().getLocale());
			}
			return null;
		}
	}

	/**
	 * Label provider for source attribute descriptors.
	 * 
	 */
	private class LevelSortingSourceElementLabelProvider extends
			LabelProvider
			implements ITableLabelProvider {

		/** {@inheritDoc} */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return CommonIcons.COLUMN.getImage();
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 1) {
				return ((AttributeDescriptor) element)
						.getDisplayName(getLocaleContext().getLocale());
			}
			return null;
		}
	}

	/**
	 * Label provider for target attribute descriptors.
	 * 
	 */
	private class LevelSortingTargetElementLabelProvider extends
			LabelProvider
			implements ITableLabelProvider {

		/** {@inheritDoc} */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return CommonIcons.COLUMN.getImage();
			}
			if (columnIndex == 2) {
				SortCriterion sortCriterion = (SortCriterion) element;
				return sortCriterion.isAscending()
						? DataIcons.SORT_ASC.getImage()
						: DataIcons.SORT_DESC.getImage();
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getColumnText(Object element, int columnIndex) {
			// Finds the display name by looking up the attribute whose sort expression matches. It
			// returns null if no attribute of the navigated level matches.
			if (columnIndex == 1) {
				SortCriterion sortCriterion = (SortCriterion) element;
				HierarchyLevel level = (HierarchyLevel) browserModel
						.getNavigation();
				for (AttributeDescriptor attributeDescriptor : level
						.getTransitionDescriptor().getTargetNodeDescriptor()
						.getDataBrowsingTableViewDescriptor()
						.getAttributeDescriptors()) {
					if (sortCriterion.getExpression().equals(
							attributeDescriptor.getExpressionDescriptor()
									.getSortExpressionAsString())) {
						return attributeDescriptor
								.getDisplayName(getLocaleContext().getLocale());
					}
				}
			}
			return null;
		}
	}

	/**
	 * Data count change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleDataCountChange(HierarchyLevel)}.
	 * 
	 */
	private class DataCountChangeHandler implements
			DataCountChangeListener {

		/** {@inheritDoc} */
		@Override
		public void dataCountChanged(HierarchyLevel level) {
			handleDataCountChange(level);
		}
	}

	/**
	 * Record count link selection handler.
	 */
	private class RecordCountLinkSelectionHandler extends SelectionAdapter {

		/** {@inheritDoc} */
		@Override
		public void widgetSelected(SelectionEvent e) {
			handleRecordCountLinkSelected();
		}
	}

	/**
	 * Navigation change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleNavigationChange(HierarchyElement)}
	 * .
	 * 
	 */
	private class NavigationChangeHandler implements
			BusinessObjectNavigationListener {

		/**
		 * Initial navigation handler. Initializes the control with the initial
		 * navigation.
		 */
		public NavigationChangeHandler() {
			handleNavigationChange(browserModel.getNavigation());
		}

		/** {@inheritDoc} */
		@Override
		public void navigationChanged(HierarchyElement navigation) {
			handleNavigationChange(navigation);
		}
	}

	/**
	 * Data page change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleDataPageChange(HierarchyLevel, long)}
	 * .
	 * 
	 */
	private class DataPageChangeHandler implements
			DataPageChangeListener {

		/** {@inheritDoc} */
		@Override
		public void dataPageChanged(HierarchyLevel level, long oldStartIndex) {
			handleDataPageChange(level, oldStartIndex);
		}
	}

	/**
	 * Sash state change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleSashStateChange(PropertyChangeEvent)}
	 * .
	 * 
	 */
	private class SashStateChangeHandler implements
			PropertyChangeListener {

		/** {@inheritDoc} */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			handleSashStateChange(event);
		}
	}

	/**
	 * Data selection change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleDataSelectionChange()}.
	 * 
	 */
	private class DataSelectionChangeHandler implements
			HierarchyDataSelectionListener {

		/** {@inheritDoc} */
		@Override
		public void selectionChanged(int[] newSelection) {
			handleDataSelectionChange();
		}

	}

	/**
	 * Hierarchy model property change handler. Calls
	 * {@link AbstractBusinessObjectBrowser#handleHierarchyModelChange()}.
	 * 
	 */
	private class HierarchyModelChangeHandler implements
			PropertyChangeListener {

		/** {@inheritDoc} */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleHierarchyModelChange();
		}

	}

	/**
	 * Constructor.
	 * 
	 * @param browserModel
	 *            Browser's model.
	 * @param exportDataService
	 *            Export data service.
	 * @param formFieldFactory
	 *            Form field factory.
	 * @param formFieldLabelFactory
	 *            Form field label factory.
	 */
	public AbstractBusinessObjectBrowser(BusinessObjectBrowserModel browserModel, ExportDataService exportDataService, FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory) {
		this.browserModel = Assert.assertArgumentNotNull(browserModel);
		this.hierarchyModel = browserModel.getHierarchyModel();
		this.exportDataService = Assert.assertArgumentNotNull(exportDataService);
		this.browserActionGuard = new BrowserActionGuard(browserModel);
		this.formFieldFactory = Assert.assertArgumentNotNull(formFieldFactory);
		this.formFieldLabelFactory = Assert.assertArgumentNotNull(formFieldLabelFactory);
	}

	/**
	 * Handle model change.
	 */
	protected void handleHierarchyModelChange() {
		if (hierarchyModel != null) {
			hierarchyModel.removeDataCountChangeListener(dataCountChangeHandler);
			hierarchyModel.removeDataPageChangeListener(dataPageChangeHandler);
		}
		hierarchyModel = browserModel.getHierarchyModel();
		if (hierarchyModel != null) {
			hierarchyModel.addDataCountChangeListener(dataCountChangeHandler);
			hierarchyModel.addDataPageChangeListener(dataPageChangeHandler);
		}
	}

	/**
	 * Attach the action to the browser action guard. It will be automatically
	 * disabled when the boundProperty returns false.
	 * 
	 * @param action
	 *            Action to be guarded.
	 * @param boundProperty
	 *            Property name which will control the action's enabled state.
	 */
	protected void attachBrowserActionGuard(IAction action, String boundProperty) {
		browserActionGuard.addGuardedAction(action, boundProperty);
	}

	/**
	 * Attach the action to the browser action guard. It will be automatically
	 * disabled when the boundProperty returns false.
	 * 
	 * @param action
	 *            Action to be guarded.
	 * @param boundProperties
	 *            Property names which will control the action's enabled state.
	 */
	protected void attachBrowserActionGuard(IAction action, String... boundProperties) {
		browserActionGuard.addGuardedAction(action, boundProperties);
	}

	/**
	 * Detach the given action from the browser action guard.
	 * 
	 * @param action
	 *            Action to close guard.
	 */
	protected void detachBrowserActionGuard(IAction action) {
		browserActionGuard.removeGuardedAction(action);
	}

	/**
	 * Handle sash state changes. Called when the model properties showHiearchy
	 * or sashPosition change: the sash is updated.
	 * 
	 * @param event
	 *            Property changed event.
	 */
	protected void handleSashStateChange(PropertyChangeEvent event) {
		updateSash();
	}

	/** {@inheritDoc} */
	@Override
	protected final Control doCreateControl(Composite parent) {
		browserExplorer = createBrowserExplorer(getBrowserModel());
		browserDetail = createBrowserDetail(getBrowserModel());

		contextualToolBar = createContextualToolBar(SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY);
		browsingClickVertizingStrategy = new BrowsingClickVertizingStrategy(
				getMovePreviousAction(), getMoveNextAction(),
				getFetchPreviousAction(), getFetchNextAction());
		getBrowserModel().addBusinessObjectNavigationListener(
				browsingClickVertizingStrategy);
		// Primes the strategy with the current navigation, since it was registered after any
		// earlier navigation change and would otherwise start with no state.
		browsingClickVertizingStrategy.navigationChanged(getBrowserModel()
				.getNavigation());
		browsingToolBar = createBrowsingToolBar(browsingClickVertizingStrategy);

		browserControl = createBrowserControl(parent);

		updateSash();

		return browserControl;
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		if (navigationChangeHandler != null) {
			browserModel
					.removeBusinessObjectNavigationListener(navigationChangeHandler);
		}
		if (dataPageChangeHandler != null) {
			hierarchyModel.removeDataPageChangeListener(dataPageChangeHandler);
		}
		if (dataCountChangeHandler != null) {
			hierarchyModel.removeDataCountChangeListener(dataCountChangeHandler);
		}
		if (dataSelectionChangeHandler != null) {
			browserModel.removeSelectionListener(dataSelectionChangeHandler);
		}
		if (browsingClickVertizingStrategy != null) {
			browserModel
					.removeBusinessObjectNavigationListener(browsingClickVertizingStrategy);
		}

		browserModel.removePropertyChangeListener(
				"showHiearchy", //$NON-NLS-1$
				sashStateChangeHandler);
		browserModel.removePropertyChangeListener(
				"sashPosition", //$NON-NLS-1$
				sashStateChangeHandler);
		browserModel.removePropertyChangeListener(
				"showHiearchy", //$NON-NLS-1$
				toggleShowHierarchyAction);
		browserModel.removePropertyChangeListener(
				"showSelectionBox", //$NON-NLS-1$
				toggleShowSelectionBoxAction);
		browserModel.removePropertyChangeListener(
				"showLineage", //$NON-NLS-1$
				toggleShowLineageAction);
		browserModel.removePropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler); //$NON-NLS-1$

		browserActionGuard.dispose();

		browserExplorer.dispose();
		browserDetail.dispose();
		if (contextualToolBar != null) {
			contextualToolBar.dispose();
		}
		if (browsingToolBar != null) {
			browsingToolBar.dispose();
		}
		super.dispose();
	}

	/**
	 * Create left hand side control.
	 * 
	 * @param parent
	 *            Parent composite with SashForm layout.
	 */
	private Control createLeftHandSideBrowserControl(Composite parent) {
		Composite explorerComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
				.spacing(0, 0)
				.applyTo(explorerComposite);
		GridDataFactory.fillDefaults()
				.grab(true, false)
				.hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(createExplorerPaneTitleControl(explorerComposite));
		final Label explorerSeparator = new Label(explorerComposite,
				SWT.HORIZONTAL | SWT.SEPARATOR);
		explorerSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
		GridDataFactory.fillDefaults()
				.grab(true, false)
				.applyTo(explorerSeparator);

		GridDataFactory.fillDefaults()
				.grab(true, true)
				.applyTo(browserExplorer.createControl(explorerComposite));
		return explorerComposite;
	}

	/**
	 * Create the title control of the browser explorer pane.
	 * 
	 * @param parent
	 *            Parent Composite
	 * @return the title area control.
	 */
	private Control createExplorerPaneTitleControl(Composite parent) {
		final Composite explorerTitleComposite = new Composite(parent,
				SWT.NONE);
		GridLayoutFactory.fillDefaults()
				.margins(13, 2)
				.applyTo(explorerTitleComposite);

		final Label explorerTitleLabel = new Label(explorerTitleComposite,
				SWT.NONE);
		GridDataFactory.fillDefaults()
				.grab(true, true)
				.align(SWT.FILL, SWT.CENTER)
				.applyTo(explorerTitleLabel);
		explorerTitleLabel
				.setText(Messages.getString(
						"BusinessObjectBrowser_ExplorerPaneTitle_Text", getLocaleContext().getLocale())); //$NON-NLS-1$
		explorerTitleLabel.setData(RWT.CUSTOM_VARIANT, "explorerPaneTitle");

		return explorerTitleComposite;
	}

	/**
	 * Create right hand side control.
	 * 
	 * @param parent
	 *            Parent composite with SashForm layout.
	 */
	private Control createRightHandSideBrowserControl(Composite parent) {
		Composite contentComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
				.spacing(0, 0)
				.applyTo(contentComposite);

		Control toolbarControl = createToolBarAreaControl(contentComposite);
		GridDataFactory.fillDefaults()
				.grab(true, false)
				.hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(toolbarControl);
		Label contentSeparator = new Label(contentComposite, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		contentSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
		GridDataFactory.fillDefaults()
				.grab(true, false)
				.applyTo(contentSeparator);
		GridDataFactory.fillDefaults()
				.grab(true, true)
				.applyTo(getBrowserDetail().createControl(contentComposite));
		return contentComposite;
	}

	/**
	 * Create the toolbar area control. This includes the contextual toolbar and
	 * the browsing toolbar.
	 * 
	 * @param parent
	 *            Parent composite.
	 * @return Toolbar area control.
	 */
	private Control createToolBarAreaControl(Composite parent) {
		Composite toolbarComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
				.numColumns(3)
				.margins(5, 0)
				.applyTo(toolbarComposite);

		GridDataFactory.fillDefaults()
				.grab(true, true)
				.align(SWT.FILL, SWT.CENTER)
				.applyTo(getContextualToolBar().createControl(toolbarComposite));
		GridDataFactory.fillDefaults()
				.grab(false, true)
				.align(SWT.END, SWT.CENTER)
				.applyTo(createDataPagingInfoControl(toolbarComposite));
		GridDataFactory.fillDefaults()
				.grab(false, true)
				.align(SWT.END, SWT.CENTER)
				.applyTo(getBrowsingToolBar().createControl(toolbarComposite));
		return toolbarComposite;
	}

	/**
	 * Create the contextual toolbar.
	 * 
	 * @param strategy
	 *            Click strategy to be used.
	 */
	protected ResponsiveActionGroupToolBar createContextualToolBar(ClickVertizingStrategy strategy) {
		// The contextual toolbar is responsive with a threshold of 450.
		return new ResponsiveActionGroupToolBar(getContextualActionGroup(), strategy, 450);
	}

	/**
	 * Create the browsing toolbar.
	 * 
	 * @param strategy
	 *            Click strategy to be used.
	 */
	protected DefaultActionGroupToolBar createBrowsingToolBar(ClickVertizingStrategy strategy) {
		return new DefaultActionGroupToolBar(getBrowsingActionGroup(), strategy);
	}

	protected ResponsiveActionGroupToolBar getContextualToolBar() {
		return contextualToolBar;
	}

	protected DefaultActionGroupToolBar getBrowsingToolBar() {
		return browsingToolBar;
	}

	protected abstract ActionGroup getContextualActionGroup();

	protected ActionGroup getBrowsingActionGroup() {
		if (browsingActionGroup == null) {
			browsingActionGroup = new ActionGroup(null);
			browsingActionGroup
					.addActionSet(new ActionSet(getFetchPreviousAction(), getFetchNextAction()));
			browsingActionGroup.addActionSet(new ActionSet(getMovePreviousAction(), getMoveNextAction()));
			browsingActionGroup.addActionSet(new ActionSet(getRefreshAction()));
			browsingActionGroup.addActionSet(new ActionSet(getUserSettingsActionGroup()));
		}
		return browsingActionGroup;
	}

	protected ActionGroup getUserSettingsActionGroup() {
		if (userSettingsActionGroup == null) {
			userSettingsActionGroup = createUserSettingsActionGroup();
		}
		return userSettingsActionGroup;
	}

	private ActionGroup createUserSettingsActionGroup() {
		final ActionGroup settings = new ActionGroup(getUserSettingsActionGroupId(), true);
		// The lineage toggle is only offered when the application has lineage available.
		if (isShowLineageAvailable()) {
			settings.addActionSet(new ActionSet(getToggleShowLineageAction(), getToggleShowHierarchyAction()));
		} else {
			settings.addActionSet(new ActionSet(getToggleShowHierarchyAction()));
		}
		settings.addActionSet(new ActionSet(getToggleShowSelectionBoxAction(), getAutoFitColumnsAction(), getUpdatePageSizeAction()));
		settings.addActionSet(new ActionSet(getBrowserDetail().getShowEmptyFieldsAction()));
		settings.addActionSet(new ActionSet(getBrowserDetail().getSwitchFlowFormAction(), getBrowserDetail().getSwitchGridFormAction()));
		return getActionConfigurer().configure(settings);
	}

	protected String getUserSettingsActionGroupId() {
		return "BusinessObjectBrowser_UserSettingsActionGroup"; //$NON-NLS-1$
	}

	/**
	 * Create the data paging information label.
	 * 
	 * @param parent
	 *            Parent composite.
	 * @return Data paging information label control
	 */
	private Control createDataPagingInfoControl(Composite parent) {
		dataPagingInfoComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
				.numColumns(3)
				.applyTo(dataPagingInfoComposite);

		dataPagingInfoLabel = new Label(dataPagingInfoComposite, SWT.NONE);
		GridDataFactory.fillDefaults()
				.align(SWT.BEGINNING, SWT.CENTER)
				.indent(0, 2)
				.applyTo(dataPagingInfoLabel);

		recordCountLink = new Link(dataPagingInfoComposite, SWT.NONE);
		recordCountLink.setData(RWT.CUSTOM_VARIANT, "computeRowCount");
		recordCountLink.addSelectionListener(new RecordCountLinkSelectionHandler());
		GridDataFactory.fillDefaults()
				.align(SWT.BEGINNING, SWT.CENTER)
				.applyTo(recordCountLink);

		dataPagingFilteredLabel = new Label(dataPagingInfoComposite,
				SWT.NONE);
		GridDataFactory.fillDefaults()
				.align(SWT.BEGINNING, SWT.CENTER)
				.indent(0, 2)
				.applyTo(dataPagingFilteredLabel);

		return dataPagingInfoComposite;
	}

	/**
	 * Create the browser control (Sash form).
	 * 
	 * @param parent
	 *            Parent composite
	 */
	protected SashForm createBrowserControl(Composite parent) {
		/* Sash initial layout is updated in updateSash() */
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				browserControlResized();
			}
		});

		leftHandSideBrowserControl = createLeftHandSideBrowserControl(sashForm);
		leftHandSideBrowserControl.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				leftHandSideBrowserControlResized();
			}
		});
		rightHandSideBrowserControl = createRightHandSideBrowserControl(sashForm);
		// Creating NavigationChangeHandler runs handleNavigationChange right away, so the paging
		// labels created above are already filled when it is constructed here.
		hierarchyModelChangeHandler = new HierarchyModelChangeHandler();
		browserModel.addPropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler); //$NON-NLS-1$
		navigationChangeHandler = new NavigationChangeHandler();
		browserModel.addBusinessObjectNavigationListener(navigationChangeHandler);

		sashStateChangeHandler = new SashStateChangeHandler();
		browserModel.addPropertyChangeListener(
				"showHiearchy", //$NON-NLS-1$
				sashStateChangeHandler);
		browserModel.addPropertyChangeListener(
				"sashPosition", //$NON-NLS-1$
				sashStateChangeHandler);

		// These listeners go onto the hierarchy model held at this moment. If the model's
		// hierarchyModel property changes later, handleHierarchyModelChange moves them to the new
		// instance.
		dataCountChangeHandler = new DataCountChangeHandler();
		hierarchyModel.addDataCountChangeListener(dataCountChangeHandler);
		dataPageChangeHandler = new DataPageChangeHandler();
		hierarchyModel.addDataPageChangeListener(dataPageChangeHandler);
		dataSelectionChangeHandler = new DataSelectionChangeHandler();
		browserModel.addSelectionListener(dataSelectionChangeHandler);

		return sashForm;
	}

	/**
	 * Return the navigate action. If it doesn't exist, it's created.
	 */
	protected IAction getNavigateSelectionAction() {
		if (navigateSelectionAction == null) {
			navigateSelectionAction = createViewDataAction();
		}
		return navigateSelectionAction;
	}

	/**
	 * Return the sort navigation action. If it doesn't exist, it's created.
	 * 
	 * @return sort navigation action.
	 */
	protected IAction getSortNavigationAction() {
		if (sortNavigationAction == null) {
			sortNavigationAction = createSortNavigationAction();
		}
		return sortNavigationAction;
	}

	/**
	 * Create the sort navigation relation action
	 * 
	 * @return the sort navigation action.
	 */
	private IAction createSortNavigationAction() {
		IAction sortAction = new AbstractAction(getSortNavigationActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() {
				maybeSortNavigatedLevelData();
			}
		};
		attachBrowserActionGuard(sortAction, "sortableNavigation"); //$NON-NLS-1$
		return getActionConfigurer().configure(sortAction);
	}

	/**
	 * Return the sort navigation action id
	 * 
	 * @return sort navigation action id
	 */
	protected String getSortNavigationActionId() {
		return "BusinessObjectBrowser_ChooseLevelSortingAction"; //$NON-NLS-1$
	}

	/**
	 * Choose the sort criteria and sort the navigated level data.
	 */
	protected void maybeSortNavigatedLevelData() {
		TableSourceElementsViewer<AttributeDescriptor, SortCriterion> sourceElementViewer = new TableSourceElementsViewer<AttributeDescriptor, SortCriterion>();
		sourceElementViewer
				.setTitle(Messages.getString(
						"BusinessObjectBrowser_ChooseLevelSortingDialog_AvailableAttributes_Text", getLocaleContext().getLocale())); //$NON-NLS-1$
		sourceElementViewer.setElementsComparator(new ByDisplayNameAttributeDescriptorComparator(getLocaleContext()));
		sourceElementViewer.setLabelProvider(new LevelSortingSourceElementLabelProvider());

		List<AttributeDescriptor> allSortableAttributes = new ArrayList<AttributeDescriptor>();

		// Only attributes with a sort expression are offered. LevelSortingPickerConverter matches
		// attributes and criteria on that expression.
		for (AttributeDescriptor attr : ((HierarchyLevel) browserModel.getNavigation())
				.getTransitionDescriptor().getTargetNodeDescriptor()
				.getDataBrowsingTableViewDescriptor()
				.getAttributeDescriptors()) {
			if (attr.getExpressionDescriptor()
					.getSortExpressionAsString() != null) {

				allSortableAttributes.add(attr);
			}
		}
		sourceElementViewer.setAllElements(allSortableAttributes);

		SortCriteriaTargetListViewer targetElementViewer = new SortCriteriaTargetListViewer();
		targetElementViewer
				.setTitle(Messages.getString(
						"BusinessObjectBrowser_ChooselevelSortingDialog_SelectedAttributes_Text", getLocaleContext().getLocale())); //$NON-NLS-1$ 
		targetElementViewer
				.setInternalLabelProvider(new LevelSortingTargetElementLabelProvider());

		final ElementsPicker<AttributeDescriptor, SortCriterion> attributePicker = new ElementsPicker<AttributeDescriptor, SortCriterion>(sourceElementViewer, targetElementViewer, new LevelSortingPickerConverter());

		// The picker edits the level's live criteria list. This method does not copy it, so the
		// result of cancelling depends on ElementsPicker.
		attributePicker.setTargetList(hierarchyModel.getLevelSorting((HierarchyLevel) browserModel.getNavigation()).getCriteria());

		/* Dialog creation. */
		TitleAreaDialog dialog;
		dialog = new TitleAreaDialog(getShell()) {
			@Override
			protected Control createDialogArea(Composite parent) {
				getShell().setText(Messages
						.getString("BusinessObjectBrowser_ChooseLevelSortingDialog_Title", AbstractBusinessObjectBrowser.this.getLocaleContext().getLocale())); //$NON-NLS-1$
				setTitle(getShell().getText());

				setMessage(Messages.getString(
						"BusinessObjectBrowser_ChooseLevelSortingDialog_Message", AbstractBusinessObjectBrowser.this.getLocaleContext().getLocale())); //$NON-NLS-1$
				final Composite pickerControl = attributePicker
						.createContent(parent);
				GridDataFactory.fillDefaults()
						.grab(true, true)
						.applyTo(pickerControl);
				return pickerControl;
			}
		};

		// An empty criteria list is turned into NO_SORT_DESCRIPTOR instead of a descriptor with no
		// criteria.
		if (dialog.open() == IDialogConstants.OK_ID) {
			SortDescriptor sortDescriptor;
			if (!attributePicker.getTargetList().isEmpty()) {
				sortDescriptor = new SortDescriptor(ListUtil.castedCopy(SortCriterion.class, attributePicker
						.getTargetList()));
			} else {
				sortDescriptor = SortDescriptor.NO_SORT_DESCRIPTOR;
			}
			sortNavigatedLevelData(sortDescriptor);
		}
	}

	/**
	 * Sort the navigated level data with the provided sort descriptor.
	 * 
	 * @param sortDescriptor
	 *            sort descriptor.
	 */
	protected void sortNavigatedLevelData(SortDescriptor sortDescriptor) {
		HierarchyLevel level = (HierarchyLevel) browserModel.getNavigation();
		hierarchyModel.setLevelSorting(sortDescriptor, level);
	}

	/**
	 * Create the navigation relation action. This action is used to navigate
	 * to the first selected data.
	 * 
	 * @return the navigate relation action.
	 */
	private IAction createViewDataAction() {
		IAction navigateSelectionAction = new AbstractAction(getViewDataActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				// Only the first selected index is navigated. The index is relative to the current
				// page of the closest upper level.
				if (browserModel.getDataSelection().length > 0) {
					int index = browserModel.getDataSelection()[0];
					navigateData(hierarchyModel
							.getCurrentChildDataPage(browserModel
									.getClosestUpperLevel()).get(index));
				}
			}
		};
		attachBrowserActionGuard(navigateSelectionAction, "navigableSelection"); //$NON-NLS-1$
		return getActionConfigurer().configure(navigateSelectionAction);
	}

	/**
	 * Navigate to the given data.
	 * 
	 * @param data
	 *            Data to navigate to.
	 */
	public void navigateData(HierarchyData data) {
		Assert.assertArgumentNotNull(data, "data"); //$NON-NLS-1$
		this.browserModel.setNavigation(data);
	}

	/**
	 * Navigate to the given level.
	 * 
	 * @param level
	 *            Level to navigate to.
	 */
	public void navigateLevel(HierarchyLevel level) {
		Assert.assertArgumentNotNull(level, "level"); //$NON-NLS-1$
		this.browserModel.setNavigation(level);
	}

	/**
	 * Return the view data action identifier.
	 */
	protected String getViewDataActionId() {
		return "BusinessObjectBrowser_ViewDataAction"; //$NON-NLS-1$
	}

	/**
	 * Return the business object browser's model.
	 */
	public BusinessObjectBrowserModel getBrowserModel() {
		return this.browserModel;
	}

	/**
	 * Return the hierarchy model.
	 */
	protected BusinessObjectHierarchyModel getHierarchyModel() {
		return browserModel.getHierarchyModel();
	}

	/**
	 * Return the business object browser's explorer pane.
	 */
	protected BusinessObjectExplorerPane getBrowserExplorer() {
		return this.browserExplorer;
	}

	/**
	 * Return the business object browser's detail pane.
	 */
	protected BusinessObjectDetailPane getBrowserDetail() {
		return this.browserDetail;
	}

	/**
	 * Create the business object browser's explorer pane.
	 * 
	 * @param browserModel
	 *            Browser model.
	 */
	protected BusinessObjectExplorerPane createBrowserExplorer(BusinessObjectBrowserModel browserModel) {
		return new BusinessObjectExplorerPane(browserModel);
	}

	/**
	 * Create the business object browser's detail pane.
	 * 
	 * @param browserModel
	 *            Browser model.
	 */
	protected BusinessObjectDetailPane createBrowserDetail(BusinessObjectBrowserModel browserModel) {
		return new BusinessObjectDetailPane(browserModel, formFieldFactory, formFieldLabelFactory);
	}

	/**
	 * Return the move next element action.
	 * 
	 * @return Move next action.
	 */
	protected IAction getMoveNextAction() {
		if (moveNextAction == null) {
			moveNextAction = createMoveNextAction();
		}
		return moveNextAction;
	}

	/**
	 * Return the move previous element action.
	 * 
	 * @return Move previous action.
	 */
	protected IAction getMovePreviousAction() {
		if (movePreviousAction == null) {
			movePreviousAction = createMovePreviousAction();
		}
		return movePreviousAction;
	}

	/**
	 * Return the fetch next page action.
	 * 
	 * @return Fetch next page action.
	 */
	protected IAction getFetchNextAction() {
		if (fetchNextAction == null) {
			fetchNextAction = createFetchNextAction();
		}
		return fetchNextAction;
	}

	/**
	 * @return fetch next page action.
	 */
	private IAction createFetchNextAction() {
		IAction fetchNext = new AbstractAction(getFetchNextActionId()) {

			@Override
			protected void doExecute() {
				getBrowserModel().fetchNext();
			}
		};
		attachBrowserActionGuard(fetchNext, "fetchableNext"); //$NON-NLS-1$
		return getActionConfigurer().configure(fetchNext);
	}

	private String getFetchNextActionId() {
		return "BusinessObjectBrowser_FetchNextAction"; //$NON-NLS-1$
	}

	/**
	 * Return the fetch previous page action.
	 * 
	 * @return Fetch previous page action.
	 */
	protected IAction getFetchPreviousAction() {
		if (fetchPreviousAction == null) {
			fetchPreviousAction = createFetchPreviousAction();
		}
		return fetchPreviousAction;
	}

	/**
	 * @return fetch previous page action.
	 */
	private IAction createFetchPreviousAction() {
		IAction fetchPrevious = new AbstractAction(getFetchPreviousActionId()) {

			@Override
			protected void doExecute() throws Exception {
				getBrowserModel().fetchPrevious();
			}
		};
		attachBrowserActionGuard(fetchPrevious, "fetchablePrevious"); //$NON-NLS-1$
		return getActionConfigurer().configure(fetchPrevious);
	}

	private String getFetchPreviousActionId() {
		return "BusinessObjectBrowser_FetchPreviousAction"; //$NON-NLS-1$
	}

	/**
	 * Create the move next element action.
	 */
	private IAction createMoveNextAction() {
		IAction moveNextAction = new AbstractAction(getMoveNextActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() throws Exception {
				moveNext();
			}
		};
		attachBrowserActionGuard(moveNextAction, "movableNext"); //$NON-NLS-1$
		return getActionConfigurer().configure(moveNextAction);
	}

	/**
	 * Create the move previous element action.
	 */
	private IAction createMovePreviousAction() {
		IAction movePreviousAction = new AbstractAction(getMovePreviousActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() throws Exception {
				movePrevious();
			}
		};
		attachBrowserActionGuard(movePreviousAction, "movablePrevious"); //$NON-NLS-1$
		return getActionConfigurer().configure(movePreviousAction);
	}

	/**
	 * Return the move next element action identifier.
	 */
	protected String getMoveNextActionId() {
		return "BusinessObjectBrowser_MoveNextAction"; //$NON-NLS-1$
	}

	/**
	 * Return the move previous element action identifier.
	 */
	protected String getMovePreviousActionId() {
		return "BusinessObjectBrowser_MovePreviousAction"; //$NON-NLS-1$
	}

	/**
	 * Display the next element of the current level data.
	 */
	public void moveNext() {
		this.browserModel.moveNext();
	}

	/**
	 * Display the previous element of the current level data.
	 */
	public void movePrevious() {
		this.browserModel.movePrevious();
	}

	/**
	 * Refresh the view.
	 */
	public void refresh() {
		this.browserModel.refreshData();
	}

	/**
	 * Return the lineage shower action. If it doesn't exist, it's created.
	 */
	protected IAction getToggleShowLineageAction() {
		if (toggleShowLineageAction == null) {
			toggleShowLineageAction = createToggleShowLineageAction();
		}
		return toggleShowLineageAction;
	}

	/**
	 * Return the hierarchy shower action. If it doesn't exist, it's created.
	 */
	protected IAction getToggleShowHierarchyAction() {
		if (toggleShowHierarchyAction == null) {
			toggleShowHierarchyAction = createToggleShowHierarchyAction();
		}
		return toggleShowHierarchyAction;
	}

	/**
	 * Create then return show Hierarchy action.
	 */
	private StateSynchronizingToggleAction createToggleShowHierarchyAction() {
		StateSynchronizingToggleAction toggleShowHierarchyAction = new StateSynchronizingToggleAction(getToggleShowHierarchyActionId()) {
			@Override
			protected void doOnUnchecked() {
				browserModel.setShowHierarchy(false);
			}

			@Override
			protected void doOnChecked() {
				browserModel.setShowHierarchy(true);
			}
		};

		// The toggle is registered as a listener on showHiearchy, the property name spelled this
		// way in the model, so it stays in sync with changes made elsewhere.
		toggleShowHierarchyAction.setChecked(isShowHierarchy());
		browserModel.addPropertyChangeListener(
				"showHiearchy", //$NON-NLS-1$
				toggleShowHierarchyAction);

		return getActionConfigurer().configure(toggleShowHierarchyAction);
	}

	/**
	 * Return the hierarchy shower action identifier.
	 */
	protected String getToggleShowHierarchyActionId() {
		return "BusinessObjectBrowser_ShowHierarchyAction"; //$NON-NLS-1$
	}

	/**
	 * Create then return show lineage action.
	 */
	private StateSynchronizingToggleAction createToggleShowLineageAction() {
		final StateSynchronizingToggleAction toggleShowLineageAction = new StateSynchronizingToggleAction(getToggleShowLineageActionId()) {
			/** {@inheritDoc} */
			@Override
			protected void doOnUnchecked() {
				setShowLineage(false);
			}

			/** {@inheritDoc} */
			@Override
			protected void doOnChecked() {
				setShowLineage(true);
			}
		};
		// The lineage action is disabled rather than removed when lineage is unavailable. The
		// check state comes from the browser model, while toggling goes through the hierarchy
		// model.
		toggleShowLineageAction.setEnabled(isShowLineageAvailable());
		toggleShowLineageAction.setChecked(this.browserModel.isShowLineage());
		this.browserModel.addPropertyChangeListener("showLineage", toggleShowLineageAction); //$NON-NLS-1$

		return getActionConfigurer().configure(toggleShowLineageAction);
	}

	/**
	 * Return the lineage shower action identifier.
	 */
	protected String getToggleShowLineageActionId() {
		return "BusinessObjectBrowser_ShowLineageAction"; //$NON-NLS-1$
	}

	/**
	 * Handle record count link selected event. The current level's record count
	 * will be computed.
	 * 
	 */
	private void handleRecordCountLinkSelected() {
		// When a single data record is navigated, the count is computed for its parent level,
		// matching what the paging label displays.
		HierarchyElement navigation = browserModel.getNavigation();
		HierarchyLevel targetLevel = null;
		if (navigation instanceof HierarchyLevel) {
			targetLevel = (HierarchyLevel) navigation;
		} else if (navigation instanceof HierarchyData) {
			targetLevel = ((HierarchyData) navigation).getParent();
		}
		if (targetLevel != null) {
			hierarchyModel.computeChildDataCount(targetLevel);
			updateDataPagingInfo();
		}
	}

	/**
	 * Handle event occurring when the count of data changed.
	 * 
	 * @param level
	 *            Level whose data count changed.
	 */
	protected void handleDataCountChange(HierarchyLevel level) {
		HierarchyElement element = this.browserModel.getNavigation();
		// Refreshes the labels only when the changed level is the navigated level or the parent of
		// the navigated data. Counts for other levels do not affect what is shown.
		if (element instanceof HierarchyLevel && element.equals(level)) {
			updateDataPagingInfo();
		} else if (element instanceof HierarchyData && ((HierarchyData) element).getParent().equals(level)) {
			updateDataPagingInfo();
		}
	}

	/**
	 * Handle event occurring when the model changed the currently loaded data
	 * page.
	 * 
	 * @param level
	 *            Level whose data page changed.
	 * @param oldStartIndex
	 *            Old start index.
	 */
	protected void handleDataPageChange(HierarchyLevel level, long oldStartIndex) {
		updateSearchActionGroup();
		updateDataPagingInfo();
	}

	/**
	 * Is current navigation filtered ? Based on current level.
	 * 
	 * @return <code>true</code> if filtered, <code>false</code> else.
	 */
	private boolean isCurrentNavigationFiltered() {
		return !getBrowserModel().getAppliedFilters(getClosestUpperLevel()).isEmpty();
	}

	/**
	 * Update the search action groups
	 */
	private void updateSearchActionGroup() {
		// Rebuilds the whole search menu on every navigation or page change. The search action
		// comes first, then the filter toggles, then "clear filter" only while filters are
		// applied.
		updateSearchActionGroupIcon();
		getSearchActionGroup().clear();
		getSearchActionGroup().addActionSet(new ActionSet(getSearchAction()));
		final List<IAction> toggleFilterActions = createToggleFilterActions();
		if (!toggleFilterActions.isEmpty()) {
			getSearchActionGroup().addActionSet(new ActionSet(toggleFilterActions));
		}
		if (isCurrentNavigationFiltered()) {
			getSearchActionGroup().addActionSet(new ActionSet(getApplyNoneFilterAction()));
		}
	}

	/**
	 * Update the search action group icon
	 */
	private void updateSearchActionGroupIcon() {

		if (isCurrentNavigationFiltered()) {
			getSearchActionGroup().setImageDescriptor(CommonIcons.SEARCH_FILTERED.getImageDescriptor());
		} else {
			getSearchActionGroup().setImageDescriptor(CommonIcons.SEARCH.getImageDescriptor());
		}
	}

	/**
	 * Create toggle filter actions.
	 * 
	 * @return toggle filter actions.
	 */
	private List<IAction> createToggleFilterActions() {

		// The quick filter is placed first. Persisted filters follow, sorted case-insensitively by
		// their text.
		final IView targetView = getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView();

		final List<IAction> allFiltersToggleActions = new ArrayList<IAction>();
		if (getBrowserModel().getQuickFilter(getClosestUpperLevel()) != null) {
			allFiltersToggleActions.add(createToggleFilterAction(getBrowserModel().getQuickFilter(getClosestUpperLevel())));
		}

		// Persisted filters
		final List<IAction> persistedFiltersToggleActions = new ArrayList<IAction>();
		for (final FilterDefinition filterDefinition : getFilterDefinitionRegistry()
				.getFilterDefinitions(targetView)) {
			persistedFiltersToggleActions.add(createToggleFilterAction(filterDefinition));
		}
		Collections.sort(persistedFiltersToggleActions, SEARCH_ACTION_COMPARATOR);
		allFiltersToggleActions.addAll(persistedFiltersToggleActions);
		return allFiltersToggleActions;
	}

	/**
	 * Create a toggle filter action introspecting the provided filter
	 * definition.
	 * 
	 * @param filterDefinition
	 *            filter definition.
	 * @return toggle filter action.
	 */
	private IAction createToggleFilterAction(final FilterDefinition filterDefinition) {
		// The initial checked state is taken from the level's current filtering. Checking or
		// unchecking rebuilds the full set of applied filter ids and searches again, so the
		// toggles combine instead of replacing one another.
		final IAction searchAction = new ToggleAction(filterDefinition.getId().toString(), filterDefinition.getDisplayName()) {

			@Override
			protected void onChecked() {
				// A copy is made so the model's applied-filter collection is not modified
				// directly.
				Set<FilterDefinition> appliedFilters = new HashSet<FilterDefinition>(getBrowserModel().getAppliedFilters(getClosestUpperLevel()));
				appliedFilters.add(filterDefinition);
				browserModel.searchData(SetUtil.transform(appliedFilters, new Function<FilterDefinition, FilterDefinitionId>() {

					@Override
					public FilterDefinitionId apply(FilterDefinition element) {
						return element.getId();
					}
				}));
			}

			@Override
			protected void onUnchecked() {
				Set<FilterDefinition> appliedFilters = new HashSet<FilterDefinition>(getBrowserModel().getAppliedFilters(getClosestUpperLevel()));
				appliedFilters.remove(filterDefinition);
				browserModel.searchData(SetUtil.transform(appliedFilters, new Function<FilterDefinition, FilterDefinitionId>() {

					@Override
					public FilterDefinitionId apply(FilterDefinition element) {
						return element.getId();
					}
				}));
			}
		};
		searchAction.setChecked(hierarchyModel.getLevelFiltering(getClosestUpperLevel()).contains(filterDefinition.getId()));
		return searchAction;
	}

	/**
	 * Clear the search filter.
	 */
	private void clearSearchFilter() {
		// Searching with an empty id set removes every filter from the current level.
		browserModel.searchData(new HashSet<FilterDefinitionId>());
	}

	/**
	 * Handle explorer pane resized events.
	 */
	private void leftHandSideBrowserControlResized() {
		// Stores only the first weight, so the model keeps the explorer's share of the total, not
		// a pixel width.
		browserModel.setSashPosition(browserControl.getWeights()[0]);
	}

	/**
	 * Set whether the lineage should be shown.
	 * 
	 * @param showLineage
	 */
	public void setShowLineage(boolean showLineage) {
		hierarchyModel.setShowLineage(showLineage);
	}

	/**
	 * Return whether the lineage should be shown
	 */
	public boolean isShowLineage() {
		return hierarchyModel.isShowLineage();
	}

	/**
	 * Is show lineage feature available ?
	 * 
	 * @return <code>true</code> if can be shown, <code>false</code> else.
	 * 
	 */
	public boolean isShowLineageAvailable() {
		return getApplication().isLineageAvailable();
	}

	/**
	 * Return the configured data page size update action.
	 * 
	 * @return Configured data page size update action.
	 */
	protected IAction getUpdatePageSizeAction() {
		if (this.updatePageSizeAction == null) {
			this.updatePageSizeAction = createUpdatePageSizeAction();
		}
		return this.updatePageSizeAction;
	}

	/**
	 * Return the pageSize action.
	 * 
	 * @return pageSize action.
	 */
	private IAction createUpdatePageSizeAction() {
		IAction updatePageSizeAction = new AbstractAction(getUpdatePageSizeActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() throws Exception {
				maybeUpdateNavigatedLevelDataPageSize();
			}
		};
		attachBrowserActionGuard(updatePageSizeAction, "updatablePageSize"); //$NON-NLS-1$
		return getActionConfigurer().configure(updatePageSizeAction);
	}

	/**
	 * Return the autofit column action. If it doesn't exist, it's created.
	 */
	protected IAction getAutoFitColumnsAction() {
		if (autoFitColumnsAction == null) {
			autoFitColumnsAction = createAutoFitColumnsAction();
		}
		return autoFitColumnsAction;
	}

	/**
	 * Create then return auto fit column action.
	 */
	private StateSynchronizingToggleAction createAutoFitColumnsAction() {
		StateSynchronizingToggleAction autoFitColumnsAction = new StateSynchronizingToggleAction(
				getAutoFitColumnsActionId()) {
			/** {@inheritDoc} */
			@Override
			protected void doOnUnchecked() {
				browserModel.setAutoFitColumns(false);
			}

			/** {@inheritDoc} */
			@Override
			protected void doOnChecked() {
				browserModel.setAutoFitColumns(true);
			}
		};

		autoFitColumnsAction.setChecked(this.browserModel
				.isAutoFitColumns());
		this.browserModel.addPropertyChangeListener(
				"autoFitColumns", //$NON-NLS-1$
				autoFitColumnsAction);
		attachBrowserActionGuard(autoFitColumnsAction, "updatableAutoFitColumns"); //$NON-NLS-1$
		return getActionConfigurer().configure(autoFitColumnsAction);
	}

	/**
	 * Return the autofif columns action identifier.
	 */
	protected String getAutoFitColumnsActionId() {
		return "BusinessObjectBrowser_AutoFitColumnsAction"; //$NON-NLS-1$
	}

	/**
	 * Update the hierarchy level page size
	 * 
	 * @param pageSize
	 *            page size.
	 */
	protected void updateNavigatedLevelDataPageSize(int pageSize) {

		HierarchyElement navigation = browserModel.getNavigation();

		// The page-size dialog assumes level navigation. The cast and assertion fail if a data
		// record is navigated.
		Assert.assertState(navigation instanceof HierarchyLevel, "navigation is required to be instanceof HierarchyLevel"); //$NON-NLS-1$

		hierarchyModel.setLevelFetchSize(pageSize, (HierarchyLevel) navigation);
	}

	/**
	 * Maybe update the hierarchy level page size.
	 */
	protected void maybeUpdateNavigatedLevelDataPageSize() {
		final String errorMessage = Messages.getString("BusinessObjectBrowser_SetLevelDataPageSizeError_Text", getLocaleContext().getLocale()); //$NON-NLS-1$
		InputDialog dialog = new InputDialog(
				getShell(),
				Messages.getString(
						"BusinessObjectBrowser_SetLevelDataPageSizeDialog_Title", getLocaleContext().getLocale()), //$NON-NLS-1$
				Messages.getString(
						"BusinessObjectBrowser_SetLevelDataPageSizeDialog_Message", getLocaleContext().getLocale(), browserModel.getNavigation()), String.valueOf(hierarchyModel.getLevelFetchSize((HierarchyLevel) browserModel.getNavigation())), new IInputValidator() { //$NON-NLS-1$

					public String isValid(String newText) {

						// Accepts only strictly positive integers. Zero, negatives and text that
						// does not parse as a number all get the error message, so the parse after
						// OK cannot fail.
						try {
							int pageSize = Integer.valueOf(newText);
							if (pageSize > 0) {
								return null;
							} else {
								return errorMessage;
							}

						} catch (NumberFormatException e) {
							return errorMessage;
						}
					}
				});

		if (dialog.open() == IDialogConstants.OK_ID) {
			updateNavigatedLevelDataPageSize(Integer.valueOf(dialog.getValue()));
		}
	}

	/**
	 * Return the data page size action identifier.
	 */
	protected String getUpdatePageSizeActionId() {
		return "BusinessObjectBrowser_SetLevelDataPageSizeAction"; //$NON-NLS-1$
	}

	/**
	 * Handle navigation change events.
	 * 
	 * @param navigation
	 *            New navigation.
	 */
	protected void handleNavigationChange(HierarchyElement navigation) {
		updateSearchActionGroup();
		updateDataPagingInfo();
	}

	/**
	 * Handle data selection change event.
	 */
	protected void handleDataSelectionChange() {
	}

	/**
	 * Update the data paging composite information according to business object
	 * browser navigation.
	 */
	private void updateDataPagingInfo() {
		// The paging widgets are created lazily with the toolbar area, and events may arrive
		// before creation or after disposal. In both cases the update is skipped.
		if (dataPagingInfoComposite == null
				|| dataPagingInfoComposite.isDisposed()) {
			return;
		}
		if (this.browserModel.getNavigation() == null) {
			this.dataPagingInfoLabel.setText(""); //$NON-NLS-1$
			this.recordCountLink.setText(""); //$NON-NLS-1$
			this.recordCountLink.setToolTipText(null);
		} else {
			// A count of -1 means the level's record count has not been computed yet. In that case
			// a "(...)" link is shown, and clicking it triggers the count computation.
			long count = -1;
			if (this.browserModel.getNavigation() instanceof HierarchyLevel) {
				HierarchyLevel level = (HierarchyLevel) this.browserModel
						.getNavigation();
				count = this.hierarchyModel.getChildDataCount(level);

				if (this.hierarchyModel.getCurrentChildDataPage(level).isEmpty()) {
					this.dataPagingInfoLabel.setText(""); //$NON-NLS-1$
				} else {

					final long dataPageStartIndex = this.hierarchyModel.getCurrentChildDataPageStartIndex(level);
					// Shows the 1-based range of the loaded page. For example, start index 50 with
					// 25 rows displays "51 - 75". A leading space is added when filters are
					// applied on the level.
					this.dataPagingInfoLabel.setText((this.hierarchyModel.getLevelFiltering(level).isEmpty() ? "" : " ") + (dataPageStartIndex + 1) + " - " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ (dataPageStartIndex
									+ this.hierarchyModel.getCurrentChildDataPage(level).size()));
				}
			} else if (this.browserModel.getNavigation() instanceof HierarchyData) {
				HierarchyData data = (HierarchyData) this.browserModel
						.getNavigation();
				count = this.hierarchyModel.getChildDataCount(data.getParent());

				// The global position is the index within the current page plus the page start.
				// For example, page start 100 and page index 4 display "105". If the data is not
				// in the loaded page, indexOf returns -1 and the label shows the page start.
				int dataPageIndex = hierarchyModel.getCurrentChildDataPage(data.getParent()).indexOf(data);
				long dataGlobalIndex = dataPageIndex + hierarchyModel.getCurrentChildDataPageStartIndex(data.getParent());
				this.dataPagingInfoLabel.setText((this.hierarchyModel.getLevelFiltering(data.getParent()).isEmpty() ? "" : " ") + String.valueOf(dataGlobalIndex + 1)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (count == -1) {
				this.recordCountLink.setText("(<a>...</a>)"); //$NON-NLS-1$
				this.recordCountLink
						.setToolTipText(Messages
								.getString("BusinessObjectBrowser_ComputeRowCountLink_Tooltip", getLocaleContext().getLocale())); //$NON-NLS-1$
			} else {
				this.recordCountLink.setText("(" + count + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				this.recordCountLink.setToolTipText(null);
			}
		}

		if (isCurrentNavigationFiltered()) {

			this.dataPagingFilteredLabel.setText(getFilteredLocalizedLabel());
			FontUtil.makeItalic(this.dataPagingFilteredLabel);
			FontUtil.makeItalic(this.dataPagingInfoLabel);
			FontUtil.makeItalic(this.recordCountLink);
		} else {
			this.dataPagingFilteredLabel.setText(""); //$NON-NLS-1$
			FontUtil.makeBase(this.dataPagingFilteredLabel);
			FontUtil.makeBase(this.dataPagingInfoLabel);
			FontUtil.makeBase(this.recordCountLink);
		}

		// A full relayout is requested because the label texts, and italic fonts, change the
		// preferred widths of the paging composite within the toolbar row.
		this.dataPagingInfoComposite.getParent().layout(true, true);
	}

	private String getFilteredLocalizedLabel() {
		return Messages.getString(FILTERED_MESSAGE_KEY, getLocaleContext().getLocale());
	}

	/**
	 * Return the shell of this business object browser.
	 */
	protected Shell getShell() {
		return this.browserControl.getShell();
	}

	protected IAction getExportDataAction() {
		if (exportDataAction == null) {
			exportDataAction = createExportDataAction();
		}
		return exportDataAction;
	}

	private IAction createExportDataAction() {
		IAction exportAction = new AbstractAction(getExportDataActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				maybeExportSelection();
			}
		};
		attachBrowserActionGuard(exportAction, "exportEnabled"); //$NON-NLS-1$
		return getActionConfigurer().configure(exportAction);
	}

	/**
	 * Show a dialog which allows the user to export its current data
	 * selection/page/level.
	 */
	protected void maybeExportSelection() {
		ExportDataDialog dialog = new ExportDataDialog(
				getShell(),
				createExportSource(),
				this.browserModel.getClosestUpperLevel()
						.getTransitionDescriptor(),
				exportDataService, getLocaleContext().getLocale());
		dialog.open();
	}

	/**
	 * Create and return the export data source for the navigated data, the
	 * data selection or the whole navigated level.
	 * 
	 * @return Export data source.
	 */
	private ExportDataSource createExportSource() {
		// The export scope is chosen in this order: the single navigated record, then the explicit
		// selection on the current page, then the whole level through a lazy source.
		if (browserModel.getNavigation() instanceof HierarchyData) {
			return new SimpleExportDataSource(Collections.singletonList(((HierarchyData) browserModel.getNavigation()).getDataRow()));
		} else if (browserModel.getDataSelection() != BusinessObjectBrowserModel.ALL_DATA_SELECTION) {
			int[] selection = browserModel.getDataSelection();
			List<HierarchyData> currentDataPage = browserModel.getHierarchyModel().getCurrentChildDataPage((HierarchyLevel) browserModel.getNavigation());
			Collection<IEntityDataRow> dataSelection = new ArrayList<IEntityDataRow>(selection.length);
			// Selection indices are positions in the current loaded page, not global row numbers.
			for (int index : selection) {
				dataSelection.add(currentDataPage.get(index).getDataRow());
			}
			return new SimpleExportDataSource(dataSelection);
		} else {
			return new ExportDataSource() {

				@Override
				public Collection<IEntityDataRow> getDataRows(int lMaxSize) {
					// Queries from row 0 up to the size requested by the export dialog,
					// independent of the currently loaded page.
					return hierarchyModel.queryForDataPage((HierarchyLevel) browserModel.getNavigation(),
							0,
							lMaxSize);

				}

				@Override
				public int getDataRowCount() {
					// -1 signals an unknown count to the dialog. Larger counts are clamped to
					// Integer.MAX_VALUE to fit the int return type.
					long dataCount = hierarchyModel.getChildDataCount((HierarchyLevel) browserModel.getNavigation());
					if (dataCount == -1) {
						return -1;
					} else {
						return (int) Math.min(Integer.MAX_VALUE, dataCount);
					}
				}
			};
		}
	}

	/**
	 * @return the export data action identifier.
	 */
	protected String getExportDataActionId() {
		return "BusinessObjectBrowser_ExportDataAction"; //$NON-NLS-1$
	}

	protected IAction getSearchAction() {
		if (searchAction == null) {
			searchAction = createSearchAction();
		}
		return searchAction;
	}

	protected IAction getApplyNoneFilterAction() {
		if (applyNoneFilterAction == null) {
			applyNoneFilterAction = createApplyNoneFilterAction();
		}
		return applyNoneFilterAction;
	}

	/**
	 * Create the apply none filter action.
	 * 
	 * @return clear filter action.
	 */
	private IAction createApplyNoneFilterAction() {
		IAction clearFilterAction = new AbstractAction(getApplyNoneFilterActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				clearSearchFilter();
			}
		};
		return getActionConfigurer().configure(clearFilterAction);
	}

	/**
	 * @return Identifier of the apply none filter action.
	 */
	protected String getApplyNoneFilterActionId() {
		return "BusinessObjectBrowser_ClearFilterAction";
	}

	private IAction createSearchAction() {
		IAction searchAction = new AbstractAction(getSearchActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				maybeSearchFromNavigation();
			}
		};
		return getActionConfigurer().configure(searchAction);
	}

	/**
	 * On first access the group is both created and populated. updateSearchActionGroup calls back
	 * into this getter, and it is not re-entered because the field is already assigned by then.
	 */
	protected ActionGroup getSearchActionGroup() {
		if (searchActionGroup == null) {
			searchActionGroup = createSearchActionGroup();
			updateSearchActionGroup();
		}
		return searchActionGroup;
	}

	/**
	 * Create a search action group using a default configuration.
	 * 
	 * @return search action group.
	 */
	private ActionGroup createSearchActionGroup() {
		final ActionGroup searchActionGroup = new ActionGroup(getSearchActionGroupId());
		searchActionGroup.addActionSet(new ActionSet(getSearchAction()));
		return getActionConfigurer().configure(searchActionGroup);
	}

	/**
	 * @return the search action group id.
	 */
	protected String getSearchActionGroupId() {
		return "BusinessObjectBrowser_SearchActionGroup"; //$NON-NLS-1$
	}

	/**
	 * @return the filtered search action group id.
	 */
	protected String getFilteredSearchActionGroupId() {
		return "BusinessObjectBrowser_SearchActionGroupFiltered"; //$NON-NLS-1$
	}

	/**
	 * Open a dialog which allows the user to search from the current
	 * navigation. Search hit list is refreshed if user has performed a search.
	 * If the current navigation is data, the parent list is searched. If the
	 * the current navigation is a hierarchy level, the current level is
	 * searched.
	 * 
	 */
	protected void maybeSearchFromNavigation() {
		final HierarchyLevel level = this.browserModel.getClosestUpperLevel();
		final IView targetView = level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView();
		DataSearchForm searchForm = new DataSearchForm(
				getFilterDefinitionRegistry().getFilterDefinitions(targetView),
				this.browserModel.getQuickFilterDefinitionRegistry().getSingletonFilterDefinition(targetView),
				this.hierarchyModel.getLevelFiltering(level),
				targetView, HierarchyUtils.formatHierarchyPathFrom(level), getDataAccessContext());
		SearchDialog searchDialog = new SearchDialog(getShell(), searchForm);
		// Registries are updated before searchData so that the search and the rebuilt menu see the
		// newly edited filter definitions.
		if (searchDialog.open() == Window.OK) {
			getFilterDefinitionRegistry().setFilterDefinitions(searchForm.getTargetView(), searchForm.getPersistedFilterDefinitions());
			browserModel.getQuickFilterDefinitionRegistry().setFilterDefinition(searchForm.getTargetView(),
					searchForm.getQuickFilterDefinition());
			this.browserModel.searchData(searchForm.getEnabledFilterIds());
			updateSearchActionGroup();
		}
	}

	protected String getSearchActionId() {
		return "BusinessObjectBrowser_SearchAction"; //$NON-NLS-1$
	}

	protected IAction getRefreshAction() {
		if (this.refreshAction == null) {
			refreshAction = createRefreshAction();
		}
		return refreshAction;
	}

	private IAction createRefreshAction() {
		IAction refreshAction = new AbstractAction(getRefreshActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() throws Exception {
				refresh();
			}
		};
		return getActionConfigurer().configure(refreshAction);
	}

	protected String getRefreshActionId() {
		return "BusinessObjectBrowser_RefreshAction"; //$NON-NLS-1$
	}

	protected IAction getChooseTableAttributesAction() {
		if (chooseTableAttributesAction == null) {
			chooseTableAttributesAction = createChooseTableAttributesAction();
		}
		return chooseTableAttributesAction;
	}

	private IAction createChooseTableAttributesAction() {
		IAction chooserAction = new AbstractAction(getChooseTableAttributesActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() {
				maybeUpdateNavigatedLevelTableAttributes();
			}
		};
		attachBrowserActionGuard(chooserAction, "updatableTableAttributes"); //$NON-NLS-1$
		return getActionConfigurer().configure(chooserAction);
	}

	/**
	 * Open table's displayed attributes chooser and apply the new list.
	 */
	protected void maybeUpdateNavigatedLevelTableAttributes() {
		final DoubleListElementsPicker<AttributeDescriptor> attributePicker = new DoubleListElementsPicker<AttributeDescriptor>(
				Messages.getString(
						"BusinessObjectBrowser_ChooseTableAttributeDialog_AvailableAttributes_Text", getLocaleContext().getLocale()), //$NON-NLS-1$
				Messages.getString(
						"BusinessObjectBrowser_ChooseTableAttributeDialog_SelectedAttributes_Text", getLocaleContext().getLocale()), //$NON-NLS-1$

				new ByDisplayNameAttributeDescriptorComparator(getLocaleContext()),
				new ChooseTableAttributeDescriptorLabelProvider());
		HierarchyLevel level = (HierarchyLevel) this.browserModel
				.getNavigation();
		DataTableAttributeModel tableAttributeModel = this.browserModel
				.getTableAttributeModel(level.getTransitionDescriptor()
						.getTargetNodeDescriptor());
		attributePicker
				.setInput(
						level.getTransitionDescriptor()
								.getTargetNodeDescriptor()
								.getDataBrowsingTableViewDescriptor()
								.getMaybeReadAuthorizedAttributeDescriptors(getSecurityContext().getDataAccessSecurityProvider()),
						tableAttributeModel.getTableAttributes());
		WritableValue frozenColObservable = new WritableValue(browserModel.getTableAttributeModel(
				level.getTransitionDescriptor().getTargetNodeDescriptor())
				.getNumberOfFrozenAttributes(), Integer.class);
		TitleAreaDialog dialog;
		dialog = new TitleAreaDialog(getShell()) {

			@Override
			protected Control createDialogArea(Composite parent) {
				getShell().setText(
						Messages.getString(
								"BusinessObjectBrowser_ChooseTableAttributeDialog_Title", getLocaleContext().getLocale())); //$NON-NLS-1$
				setTitle(getShell().getText());
				final Composite pickerControl = attributePicker
						.createContent(parent);
				GridDataFactory.fillDefaults()
						.grab(true, true)
						.applyTo(pickerControl);
				// Add frozen col spinner
				Composite frozenCompo = new Composite(parent, SWT.NONE);
				GridDataFactory.fillDefaults()
						.grab(true, false)
						.applyTo(frozenCompo);
				GridLayoutFactory.fillDefaults().margins(10, 0).numColumns(2).applyTo(frozenCompo);
				Label labelFrozen = new Label(frozenCompo, SWT.RIGHT);
				GridDataFactory.fillDefaults()
						.align(SWT.FILL, SWT.CENTER)
						.grab(true, false)
						.applyTo(labelFrozen);
				labelFrozen
						.setText(Messages.getString("BusinessObjectBrowser_ChooseTableAttributeDialog_FrozenColLabel", RWT.getLocale())); //$NON-NLS-1$
				Spinner controlFrozen = new Spinner(frozenCompo, SWT.NONE);
				GridDataFactory.fillDefaults()
						.applyTo(controlFrozen);
				IObservableValue controlObservable = SWTObservables.observeSelection(controlFrozen);
				DataBindingContext dataBindingContext = new DataBindingContext();
				dataBindingContext.bindValue(controlObservable, frozenColObservable);

				// The binding context and the control observable are created per dialog, and they
				// are disposed along with the spinner.
				controlFrozen.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent event) {
						dataBindingContext.dispose();
						controlObservable.dispose();
					}
				});
				// The frozen column count is bounded by the number of chosen attributes, and the
				// bound follows list changes.
				controlFrozen.setMaximum(attributePicker.getTargetList().size());
				attributePicker.getTargetList().addListChangeListener(new IListChangeListener() {

					@Override
					public void handleListChange(ListChangeEvent event) {
						controlFrozen.setMaximum(event.getObservableList().size());
					}
				});
				TitleAreaDialogSupport.create(this, dataBindingContext);

				setMessage(Messages
						.getString(
								"BusinessObjectBrowser_ChooseTableAttributeDialog_Message", getLocaleContext().getLocale())); //$NON-NLS-1$
				return pickerControl;
			}

		};
		if (dialog.open() == IDialogConstants.OK_ID) {
			// Table attributes are replaced wholesale. All existing ones are removed, then the
			// picker's ordered list is added, so the order shown in the picker becomes the column
			// order.
			for (AttributeDescriptor attributeDescriptor : tableAttributeModel
					.getTableAttributes()) {
				tableAttributeModel.removeTableAttribute(attributeDescriptor);
			}
			for (Iterator<?> i = attributePicker.getTargetList().iterator(); i
					.hasNext();) {
				AttributeDescriptor attributeDescriptor = (AttributeDescriptor) i
						.next();
				tableAttributeModel.addTableAttribute(attributeDescriptor);
			}

			// Specific for frozen column spinner
			Integer fc = (Integer) frozenColObservable.getValue();
			tableAttributeModel.setNumberOfFrozenAttributes(
					fc != null ? fc.intValue() : 0);
			frozenColObservable.dispose();
		}
	}

	/**
	 * Set whether the selection box should be shown.
	 * 
	 * @param showSelectionBox
	 *            True to show the selection box. False not to show it.
	 */
	public void setShowSelectionBox(boolean showSelectionBox) {
		browserModel.setShowSelectionBox(showSelectionBox);
	}

	/**
	 * Return whether the selection box should be shown.
	 * 
	 * @return True if the selection box should be shown.
	 */
	public boolean isShowSelectionBox() {
		return browserModel.isShowSelectionBox();
	}

	/**
	 * Set whether the hierarchy should be shown.
	 * 
	 * @param showHierarchy
	 *            True to show the hierarchy.
	 */
	public void setShowHierarchy(boolean showHierarchy) {
		browserModel.setShowHierarchy(showHierarchy);
	}

	/**
	 * Return whether the hierarchy should be shown.
	 * 
	 * @return True to show the hierarchy.
	 */
	public boolean isShowHierarchy() {
		return browserModel.isShowHierarchy();
	}

	protected String getChooseTableAttributesActionId() {
		return "BusinessObjectBrowser_ChooseTableAttributesAction"; //$NON-NLS-1$
	}

	protected String getToggleShowSelectionBoxActionId() {
		return "BusinessObjectBrowser_ShowSelectionBoxAction"; //$NON-NLS-1$
	}

	protected IAction getToggleShowSelectionBoxAction() {
		if (this.toggleShowSelectionBoxAction == null) {
			this.toggleShowSelectionBoxAction = createToggleShowSelectionBoxAction();
		}
		return this.toggleShowSelectionBoxAction;
	}

	private StateSynchronizingToggleAction createToggleShowSelectionBoxAction() {
		StateSynchronizingToggleAction action = new StateSynchronizingToggleAction(getToggleShowSelectionBoxActionId()) {
			@Override
			protected void doOnUnchecked() {
				browserModel.setShowSelectionBox(false);
			}

			@Override
			protected void doOnChecked() {
				browserModel.setShowSelectionBox(true);
			}
		};
		action.setChecked(isShowSelectionBox());
		browserModel.addPropertyChangeListener(
				"showSelectionBox", //$NON-NLS-1$
				action);
		attachBrowserActionGuard(action, "updatableSelectionBox"); //$NON-NLS-1$
		return getActionConfigurer().configure(action);
	}

	protected IAction getSelectAllAction() {
		if (this.selectAllAction == null) {
			this.selectAllAction = createSelectAllAction();
		}
		return this.selectAllAction;
	}

	private IAction createSelectAllAction() {
		IAction selectAllAction = new AbstractAction(getSelectAllActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				browserModel.setDataSelection(BusinessObjectBrowserModel.ALL_DATA_SELECTION);
			}
		};
		attachBrowserActionGuard(selectAllAction, "allDataPagesSelectable"); //$NON-NLS-1$
		return getActionConfigurer().configure(selectAllAction);
	}

	protected String getSelectAllActionId() {
		return "BusinessObjectBrowser_SelectAllAction"; //$NON-NLS-1$
	}

	/**
	 * @return Select current data page action.
	 */
	protected IAction getSelectPageAction() {
		if (selectPageAction == null) {
			selectPageAction = createSelectPageAction();
		}
		return selectPageAction;
	}

	/**
	 * @return Select current data page action.
	 */
	private IAction createSelectPageAction() {
		IAction selectPageAction = new AbstractAction(getSelectPageActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() {
				// Selects indices 0 to size-1 of the loaded page only, unlike selectAll, which
				// uses the ALL_DATA_SELECTION marker for every page.
				HierarchyLevel level = (HierarchyLevel) browserModel.getNavigation();
				int[] indices = new int[hierarchyModel.getCurrentChildDataPage(level).size()];
				for (int i = 0; i < indices.length; i++) {
					indices[i] = i;
				}
				browserModel.setDataSelection(indices);
			}
		};
		attachBrowserActionGuard(
				selectPageAction,
				"currentDataPageSelectable"); //$NON-NLS-1$
		return getActionConfigurer().configure(selectPageAction);
	}

	/**
	 * @return Data page selection action identifier.
	 */
	protected String getSelectPageActionId() {
		return "BusinessObjectBrowser_SelectPageAction"; //$NON-NLS-1$
	}

	protected IAction getClearSelectionAction() {
		if (this.clearSelectionAction == null) {
			this.clearSelectionAction = createClearSelectionAction();
		}
		return this.clearSelectionAction;
	}

	private IAction createClearSelectionAction() {
		IAction clearSelectionAction = new AbstractAction(getClearSelectionActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				browserModel.setDataSelection(new int[0]);
			}

		};
		attachBrowserActionGuard(clearSelectionAction, "clearableSelection"); //$NON-NLS-1$
		return getActionConfigurer().configure(clearSelectionAction);
	}

	protected String getClearSelectionActionId() {
		return "BusinessObjectBrowser_ClearSelectionAction"; //$NON-NLS-1$
	}

	/**
	 * Returns true below 700 pixels of sash width. Before the control is first laid out its size
	 * is 0, so this also returns true then.
	 */
	private boolean shouldHideLeftHandSideBrowserControl() {
		Point p = browserControl.getSize();
		if (p.x < SASH_MINIMAL_SIZE_WITH_HIERARCHY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies the model's sash position as a ratio out of SASH_POSITION_TOTAL_VALUE, e.g. a
	 * position of 300 gives weights {300, 700}. The weights are set before the maximize decision
	 * so that restoring the explorer pane shows it at the stored ratio.
	 */
	private void updateSash() {
		if (browserControl != null) {
			int sashPosition = browserModel.getSashPosition();
			browserControl.setWeights(new int[] { sashPosition,
					SASH_POSITION_TOTAL_VALUE - sashPosition });
			// The explorer pane is hidden either by user choice or when the sash is narrower than
			// SASH_MINIMAL_SIZE_WITH_HIERARCHY (700 pixels), so a checked hierarchy toggle does
			// not guarantee a visible explorer.
			if (!isShowHierarchy() || shouldHideLeftHandSideBrowserControl()) {
				browserControl.setMaximizedControl(rightHandSideBrowserControl);
			} else {
				browserControl.setMaximizedControl(null);
			}
		}
	}

	/**
	 * Disables the hierarchy toggle below the minimal width, where toggling would have no visible
	 * effect because updateSash maximizes the right pane anyway.
	 */
	private void browserControlResized() {
		if (shouldHideLeftHandSideBrowserControl()) {
			getToggleShowHierarchyAction().setEnabled(false);
		} else {
			getToggleShowHierarchyAction().setEnabled(true);
		}
		// The new size may require maximizing or restoring the right hand side pane.
		updateSash();
	}

	/**
	 * @return data selection.
	 */
	protected Collection<HierarchyData> getHierarchyDataSelection() {
		Assert.assertState(browserModel.getNavigation() instanceof HierarchyLevel);
		Assert.assertState(browserModel.getDataSelection() != BusinessObjectBrowserModel.ALL_DATA_SELECTION);

		Collection<HierarchyData> selection = new ArrayList<HierarchyData>();
		// Indices resolve against the current page, so this is valid only for an explicit page
		// selection, which the state assertions above enforce.
		for (int index : browserModel.getDataSelection()) {
			selection.add(hierarchyModel.getCurrentChildDataPage(browserModel.getClosestUpperLevel()).get(index));
		}
		return Collections.unmodifiableCollection(selection);
	}

	/**
	 * @return Closest upper level.
	 * @see {@link BusinessObjectBrowserModel#getClosestUpperLevel()}.
	 */
	protected HierarchyLevel getClosestUpperLevel() {
		return browserModel.getClosestUpperLevel();
	}

	/**
	 * @return data access security provider
	 */
	protected IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		return getSecurityContext().getDataAccessSecurityProvider();
	}
}
