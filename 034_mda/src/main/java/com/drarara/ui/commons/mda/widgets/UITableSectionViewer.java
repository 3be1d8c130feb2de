/*
 * Builds a table of a parent domain subject's child objects from UI metadata and keeps it in step
 * with that parent. createContent builds the surrounding container, then the viewer, one column
 * per section component, label providers, editing support, sorting and listeners. It must run
 * before doSetInput, which wraps the parent's children in a DomainObservableCollection, registers
 * sort tracking when needed and sets that collection as viewer input. Row selection changes are
 * turned into an ActionSelection and passed to the section toolbar. clear disposes the collection
 * and sort support.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.PropertyComparator;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.actions.MDAActionSelectionAdapter;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.databinding.DomainTableViewerComparator;
import com.drarara.ui.commons.mda.databinding.SecretValueSupport;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DelegatingCellLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DelegatingTableColumnLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.jface.CTableViewer;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.layout.AbstractColumnLayout;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class UITableSectionViewer
      extends
      AbstractUIComponentViewer<UITableSectionDef, IDomainSubject> implements IUIChildrenSectionViewer {

   /**
    * Install a tabbing navigation on a TableViewer.
    * 
    * @param tableViewer
    *           the TableViewer.
    */
   private static void installCellTabbing(final TableViewer tableViewer) {
      // FocusCellHighlighter is abstract, so an empty anonymous subclass is created; it overrides
      // nothing and adds no highlighting of its own.
      FocusCellHighlighter focusHighlighter = new FocusCellHighlighter(
            tableViewer) {
      };
      // Tracks which cell has keyboard focus; TableViewerEditor needs this to know where to open
      // or move the cell editor.
      TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
            tableViewer, focusHighlighter);

      // Accepting every activation event means a single click, a key press or programmatic
      // activation all open the cell editor, not just a double click.
      ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(
            tableViewer) {
         @Override
         protected boolean isEditorActivationEvent(
               ColumnViewerEditorActivationEvent event) {
            return true;
         }
      };

      // Keyboard activation lets a key press start editing the focused cell, and horizontal
      // tabbing moves the editor to the next column of the same row.
      int style = ColumnViewerEditor.KEYBOARD_ACTIVATION
            | ColumnViewerEditor.TABBING_HORIZONTAL;

      TableViewerEditor.create(tableViewer, focusCellManager,
            activationSupport, style);
   }

   /**
    * Created in createContent and null before it, so getControl, doSetInput and createAndSetInput
    * need createContent to have run. The default column helpers cast it to TableViewer.
    */
   protected ColumnViewer tableViewer;

   /**
    * Rebuilt for each non-null input in createAndSetInput and disposed in clear.
    */
   protected DomainObservableCollection mDomainObservableCollection = null;

   /**
    * Taken from the navigation node's default sort in createContent. When it is null or empty,
    * configureViewerSort installs no comparator.
    */
   protected PropertyComparator mSortCriteria;
   
   /**
    * Set true when at least one column shows a property named in the sort criteria. When it stays
    * false and criteria exist, enableSort is true and UIViewerSortSupport is registered to follow
    * changes to those properties.
    */
   private boolean mSortPropertyDisplayed;
   
   protected UINavNodeDef mUINavNodeDef;

   protected IDomainSubject parentSubject;

   /**
    * Initial expansion state. It is used only when the table is wrapped in a collapsible Section.
    */
   private boolean mExpanded;

   /**
    * A positive value sizes the table through createTablePageLayoutData. Outside forms, zero or
    * less makes the table fill its parent instead.
    */
   private int mTableHeightHint;

   /**
    * Built in doSetInput from the parent subject and its navigation node. Null input leaves the
    * previous value in place.
    */
   private ActionSelection mParentSelection;

   /**
    * Replaced on every table selection change by the listener from getSelectionChangedListener.
    */
   private ActionSelection mChildSelection;

   /**
    * Created by the toolbar factory in createContent when the toolbar is enabled, or set with
    * setTableSectionToolbar. It stays null inside the tabbed property view.
    */
   private ITableSectionToolbar mTableSectionToolbar;

   private ISelectionChangedListener mSelectionChangedListener;

   /**
    * Has to be set before createContent to affect columns, sorting, double-click handling and the
    * popup menu.
    */
   private ITableSectionCustomizer mITableSectionCustomizer;

   /**
    * Only takes effect when no custom double-click listener exists and the section is not
    * editable.
    */
   private boolean mOpenEditorOnDoubleClickedSubject = true;

   /**
    * Read only in createContent, so changing it afterwards has no effect.
    */
   private boolean mEnableToolbar = true;
   
   /**
    * Only assigned when a form toolkit exists, so setVisible does nothing for tables built without
    * one.
    */
   private Control controlToHide;

   /**
    * Created the first time sorting needs tracking and reused for later inputs.
    */
   private IStructuredViewerSortSupport sortSupport = null;

   /**
    * @return the openEditorOnDoubleClickedSubject
    */
   public boolean isOpenDoubleClickedSubject() {
      return this.mOpenEditorOnDoubleClickedSubject;
   }

   /**
    * @param pOpenDoubleClickedSubject
    *           the openEditorOnDoubleClickedSubject to set
    */
   public void setOpenEditorOnDoubleClickedSubject(
         boolean pOpenDoubleClickedSubject) {
      mOpenEditorOnDoubleClickedSubject = pOpenDoubleClickedSubject;
   }

   /**
    * @return the tableSectionCustomizer
    */
   public ITableSectionCustomizer getTableSectionCustomizer() {
      return mITableSectionCustomizer;
   }

   /**
    * @param pITableSectionCustomizer
    *           the tableSectionCustomizer to set
    */
   public void setTableSectionCustomizer(
         ITableSectionCustomizer pITableSectionCustomizer) {
      mITableSectionCustomizer = pITableSectionCustomizer;
   }

   /**
    * Only stores the settings; no widgets exist until createContent is called.
    */
   public UITableSectionViewer(MDAUIComponentContext pContext,
         UITableSectionDef pComponentDef, UINavNodeDef pUINavNodeDef,
         boolean pExpanded, int pTableHeightHint) {
      super(pContext, pComponentDef);
      mUINavNodeDef = pUINavNodeDef;
      mExpanded = pExpanded;
      mTableHeightHint = pTableHeightHint;
   }

	/**
	 * Adds a leading, non-resizable 20-pixel column. It installs a TableColumnLayout on the
	 * table's parent composite, and the layout returned here is used by createContent to give
	 * widths to all the remaining columns.
	 */
	protected AbstractColumnLayout createIconColumn(Composite pTableComposite) {
		final TableViewerColumn iconColumn = new TableViewerColumn(
				(TableViewer) tableViewer, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		pTableComposite.setLayout(layout);

		layout.setColumnData(iconColumn.getColumn(),
				new ColumnPixelData(20, false));
		return layout;
	}
	
	/**
	 * Header text and tooltip come from the component definition in the context locale. pack sizes
	 * the column to its header, but the layout data set later in createContent decides the final
	 * width.
	 */
	protected ViewerColumn createColumn(UIComponentDef pCompDef) {
		TableViewerColumn column = new TableViewerColumn(
				((TableViewer) tableViewer), SWT.NONE);
		column.getColumn().setText(pCompDef.getLabel(getContext().getLocale()));
		column.getColumn().setToolTipText(
				pCompDef.getDescription(getContext().getLocale()));
		column.getColumn().setResizable(true);
		column.getColumn().pack();
		return column;
	}
	
	/**
	 * Hook for subclasses with other viewer types; the default assumes the column is a
	 * TableViewerColumn.
	 */
	protected Widget getColumnWidget(ViewerColumn pColumn) {
		return ((TableViewerColumn) pColumn).getColumn();
	}

	/**
	 * Lays out the table's parent composite so size changes after new input are shown.
	 */
	protected void layoutTable() {
		((TableViewer) tableViewer).getTable().getParent().layout();
	}

	/**
	 * The JFace databinding content provider expects an observable input and refreshes rows as
	 * elements are added or removed.
	 */
	protected void setContentProvider() {
		ObservableSetContentProvider contentProvider = new ObservableSetContentProvider();
		tableViewer.setContentProvider(contentProvider);
	}

	/**
	 * One provider for the whole table, built from the column descriptors collected in
	 * createContent in column order.
	 */
	protected void setLabelProvider(List<DomainTableColumnDescriptor> pColProperties) {
	    DomainTableLabelProvider labProv = new DomainTableLabelProvider(getContext().getWorkUnit(), pColProperties);
		tableViewer.setLabelProvider(labProv);
	}

	/**
	 * MULTI allows several rows to be selected; popup actions and the selection adapter receive
	 * them all.
	 */
	protected int getStyle() {
		return SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
	}

	/**
	 * Uses the form toolkit when present so the table gets form styling; otherwise a plain SWT
	 * table is created.
	 */
	protected ColumnViewer createColumnViewer(Composite pTableComposite,	FormToolkit pToolkit) {
		Table table;
		if (pToolkit != null) {
			table = pToolkit.createTable(pTableComposite, getStyle());
		} else {
			table = new Table(pTableComposite, getStyle());
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		ColumnViewer colViewer = new CTableViewer(table);

		return colViewer;
	}
	
   /**
    * Builds the container in one of three ways: a plain composite in the tabbed property view, a
    * collapsible Section with an optional title-bar toolbar in other forms, or a label and toolbar
    * row with no toolkit. The steps after that depend on tableComposite and controlToHide being
    * set here.
    */
   public void createContent(Composite pParent) {
		Composite tableComposite;
		// Create the object list section
		FormToolkit formToolkit = getContext().getToolkit();
		if (formToolkit != null) {
			// If we are inside a form, create the
			// section.
			if (formToolkit instanceof TabbedPropertySheetWidgetFactory) {
				// We are in the Tabbed property
				// view, we don't create a
				// section/toolbar there.
				tableComposite = formToolkit.createComposite(pParent,
						SWT.NO_FOCUS);
				tableComposite
						.setLayoutData(UIComponentLayoutFactory
								.createEditorFillGridData());
				// The whole composite is what setVisible hides, since no section exists in this
				// case.
				controlToHide = tableComposite;
			} else {
				Section section = formToolkit
						.createSection(
								pParent,
								ExpandableComposite.TWISTIE
										| ExpandableComposite.TITLE_BAR
										| ExpandableComposite.EXPANDED);
				section.setText(mUINavNodeDef
						.getLabel(getContext().getLocale()));
				controlToHide = section;
				// The requested state overrides the EXPANDED style bit given at creation.
				section.setExpanded(mExpanded);
				section.setLayoutData(UIComponentLayoutFactory
						.createSectionLayoutData());

				if (mEnableToolbar) {
					ToolBar toolBar = new ToolBar(section, SWT.FLAT
							| SWT.HORIZONTAL);
					// Putting the toolbar in the section's text client places it in the title bar.
					section.setTextClient(toolBar);
					mTableSectionToolbar = MDAUIContext
							.instance()
							.getTableSectionToolbarFactory()
							.createSectionToolbar(this, toolBar);
				}

				Composite sectionComposite = formToolkit
						.createComposite(section);
				section.setClient(sectionComposite);

				sectionComposite
						.setLayout(UIComponentLayoutFactory
								.createSectionLayoutWithMargin(1, 5));
				// The table gets its own composite because createIconColumn replaces that
				// composite's layout with a TableColumnLayout. Sharing the section composite would
				// discard its margin layout.
				tableComposite = new Composite(sectionComposite, SWT.NONE);
				tableComposite
						.setLayoutData(UIComponentLayoutFactory
								.createTablePageLayoutData(mTableHeightHint));
			}
		} else {
			Label label = new Label(pParent, SWT.LEFT);
			label.setText(mUINavNodeDef.getLabel(getContext().getLocale())
					+ ":");
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

			if (mEnableToolbar) {

				ToolBar toolBar = new ToolBar(pParent, SWT.FLAT
						| SWT.HORIZONTAL);
				mTableSectionToolbar = MDAUIContext
						.instance()
						.getTableSectionToolbarFactory()
						.createSectionToolbar(this, toolBar);
				toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false,
						false));

			}
			// Without a toolkit the section has no Section control, so controlToHide stays null.
			tableComposite = new Composite(pParent, SWT.NONE);
			if (mTableHeightHint > 0) {
				tableComposite
						.setLayoutData(UIComponentLayoutFactory
								.createTablePageLayoutData(mTableHeightHint));
			} else {
				// Spans two grid columns to sit under the label and toolbar row and takes all free
				// space.
				tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
						true, true, 2, 1));
			}
		}

		// Sort state is reset before the column loop, which sets mSortPropertyDisplayed again from
		// the columns actually shown.
		mSortCriteria = mUINavNodeDef.getDefaultSort();
		mSortPropertyDisplayed = false;
		tableViewer = createColumnViewer(tableComposite,formToolkit);
		Collection<UIComponentDef> columnsDescriptor = new ArrayList<UIComponentDef>();
		// A null list gives a table with only the icon column.
		List<UIComponentDef> comps = mComponentDef
				.getUIMetaModel().getSectionComponents(
						mComponentDef);
		if (comps != null) {
			// Create the columns
			for (UIComponentDef compDef : comps) {
				columnsDescriptor.add(compDef);
			}
		}
		
		AbstractColumnLayout layout = createIconColumn(tableComposite);		
		List<DomainTableColumnDescriptor> colProperties = new ArrayList<DomainTableColumnDescriptor>(columnsDescriptor.size());
		final Map<ViewerColumn, DelegatingCellLabelProvider> colLabels = new HashMap<ViewerColumn, DelegatingCellLabelProvider>();
		
		// Starts true; editable columns turn it off, and the customizer, if any, has the final
		// say.
		boolean sortOnUpdate = true;
		// Uncustomized columns each get weight 100 and a 50-pixel minimum, so they share the free
		// width equally.
		int defaultWeight = 100;
     	for (UIComponentDef compDef : columnsDescriptor) {
			ViewerColumn column = createColumn(compDef);
			ColumnLayoutData data = null;
			ITableColumnLabelProvider labelProvider = null;
			
			if (mITableSectionCustomizer != null) {
				// The customizer's result is used directly, so customizeColumn is expected to
				// return a ColumnCustomizer for every column.
				ColumnCustomizer cust = mITableSectionCustomizer.customizeColumn(getContext(), compDef, tableViewer, column);
				data = cust.getColumnLayoutData();
				labelProvider = cust.getLabelProvider();
				
				// Tooltip-capable providers need a per-column cell label provider. These are
				// applied after the table-wide provider so they take over those columns.
				if (labelProvider instanceof ITableColumnLabelAndTooltipProvider) {
					ColumnViewerToolTipSupport.enableFor(column.getViewer());
					colLabels.put(column, new DelegatingCellLabelProvider((ITableColumnLabelAndTooltipProvider) labelProvider));
				}
			}
			
			if (data == null) {
				data = new ColumnWeightData(defaultWeight, 50, true);
			}

			layout.setColumnData(getColumnWidget(column), data);

			// When no custom provider is given, enum and combo columns show translated labels.
			// Other types keep a null provider in their descriptor.
			if (labelProvider == null) {
				// Default
				if (compDef instanceof UIEnumDef) {
					
					labelProvider = new DelegatingTableColumnLabelProvider( new DomainEnumLabelProvider((UIEnumDef)compDef, getContext().getLocale()));                    				  
				} else if (compDef instanceof UIComboDef) {
					labelProvider = new DelegatingTableColumnLabelProvider(MDAUIContext.instance()
							.getComboInputRegistry()
							.getAvailableValuesFinder(compDef)
							.getLabelProvider());
				} else if (compDef instanceof UIMaybeSecretValueDef) {
					// A value is masked with a fixed string when SecretValueSupport marks it
					// secret for this row. A null value shows as an empty string, and any other
					// value is parsed with MaybeSecret.fromString and its content shown.
					labelProvider = (element, value) -> {
						return SecretValueSupport.isSecret((UIMaybeSecretValueDef) compDef, (IDomainSubject) element) ? "***************" : value == null ? "" : MaybeSecret.fromString(value.toString()).get();
					};
				}
			}
			
			// Descriptors are added in the same order the columns were created, which keeps them
			// aligned with the viewer columns.
			colProperties.add(new DomainTableColumnDescriptor(
			                          compDef.getBeanPropName(), 
			                          null, 
			                          labelProvider));

			// Example: with a default sort on properties "name" and "date", a column bound to
			// "date" makes this true.
			if (!mSortPropertyDisplayed && mSortCriteria != null && mSortCriteria.getPropertyNames().contains(compDef.getBeanPropName())) {
               mSortPropertyDisplayed = true;
            }

			// Editable sections get editing support for each column. Rows are not re-sorted while
			// a cell changes, so an edited row does not jump away from the cell editor.
			if (mComponentDef.isEditable()) {
				MDAUIComponentUtils.createEditingSupport(getContext(), compDef,
						tableViewer, column);
				sortOnUpdate = false; // To not re-sort rows when one of sort' -related column is updated, works only if this column is the only one with a defined ITableColumnLabelProvider
				if (tableViewer instanceof TableViewer) {
					installCellTabbing((TableViewer) tableViewer);
				}
			}
		}
		
		// The customizer may adjust the viewer and overrides the re-sort decision made in the loop
		// above.
		if (mITableSectionCustomizer != null) {
			mITableSectionCustomizer.customizeTableViewer(tableViewer);
			sortOnUpdate =  mITableSectionCustomizer.isSortOnUpdate();
		}
        
		setLabelProvider(colProperties);
		
		for (Map.Entry<ViewerColumn, DelegatingCellLabelProvider> entry : colLabels.entrySet()) {
			entry.getKey().setLabelProvider(entry.getValue());
		}
		
		setContentProvider();

		// Re-sorting on update is forced when no sort property is shown. Example: editable, sort
		// column displayed gives false || false = false; sort column hidden gives false || true =
		// true.
		configureViewerSort(sortOnUpdate || !mSortPropertyDisplayed);

		tableViewer.addSelectionChangedListener(getSelectionChangedListener());

		// A custom double-click listener replaces the default open-editor behaviour entirely.
		IDoubleClickListener customDoubleClickListener = (mITableSectionCustomizer != null ? mITableSectionCustomizer
					.getDoubleClickListener()
					: null);

		if (customDoubleClickListener != null) {
			tableViewer.addDoubleClickListener(customDoubleClickListener);
		} else if (mOpenEditorOnDoubleClickedSubject && !mComponentDef.isEditable()) {
			// Open the subject editor on double clicked
			tableViewer
					.addDoubleClickListener(new IDoubleClickListener() {
						public void doubleClick(DoubleClickEvent pEvent) {
							StructuredSelection selection = (StructuredSelection) pEvent
									.getSelection();
							Object firstSelectedItem = selection
									.getFirstElement();
							// The instanceof test alone also covers a null element.
							if (firstSelectedItem != null
									&& firstSelectedItem instanceof IDomainSubject) {

								// If the current editor is dirty and is not the one that owns the
								// clicked subject's closest editable owner, it is saved before
								// another editor page opens. A failed or cancelled save aborts the
								// open.
								if ((getContext().getValueChangeListener() instanceof GenericDomainSubjectEditor && !((GenericDomainSubjectEditor) getContext()
										.getValueChangeListener())
										.equals(MDAEditorUtility
												.getEditorForEditableDomainSubject(
														MDAEditorUtility
																.getClosestEditableOwner((IDomainSubject) firstSelectedItem),
														getContext()
																.getSite())))
										&& ((GenericDomainSubjectEditor) getContext()
												.getValueChangeListener())
												.isDirty()) {
									// Try to save the editor
									if (!MDAEditorUtility
											.saveEditors(
													getContext().getSite(),
													Arrays.asList((GenericDomainSubjectEditor) getContext()
															.getValueChangeListener()))) {
										return;
									}
								}
								MDAEditorUtility.openEditorPage(
										(IDomainSubject) firstSelectedItem,
										getContext().getSite());
							}
						}
					});
			}

		// When focused, the table becomes the owning editor's selection provider, so the
		// properties view follows its rows.
		if (MDAUIContext.instance().isPropertiesViewEnabled(getChildrenSuperClass())) {
			tableViewer.getControl().addFocusListener(
					new FocusAdapter() {
						@Override
						public void focusGained(FocusEvent pEvent) {
							if (getContext().getValueChangeListener() instanceof GenericDomainSubjectEditor) {
								((GenericDomainSubjectEditor) getContext()
										.getValueChangeListener())
										.setCurrentSelectionProvider(tableViewer);
							}
						}

					});
		}
		
		// Add contributions to menu
		List<Pair<String, AbstractAction>> popupActions = null;
		if (mITableSectionCustomizer != null) {
			popupActions = mITableSectionCustomizer.getPopupActions();
		}
		if (popupActions != null) {
			MenuManager menuManager = new MenuManager();
			
			// Each pair supplies a menu label and an action. The action receives the rows selected
			// at the moment it runs, not when the menu was built.
			for (final Pair<String, AbstractAction> actionPair : popupActions) {
				menuManager.add(new Action(actionPair.getLeft()) {
					@Override
					public void run() {
						actionPair.getRight().executeAction(
										new ActionSelection(
												tableViewer.getStructuredSelection().toArray()));
					}
				});
			}
			// The context menu is registered with the site only when the value change listener is
			// a GenericDomainSubjectEditor.
			tableViewer.getControl().setMenu(
					menuManager.createContextMenu(tableViewer
							.getControl()));
			// Registering with the editor site lets other contributions extend this popup menu.
			if (getContext().getValueChangeListener() instanceof GenericDomainSubjectEditor) {
				((GenericDomainSubjectEditor) getContext().getValueChangeListener())
							.getSite().registerContextMenu(menuManager,
								tableViewer);
			}
		}
	}

   public void setTableSectionToolbar(ITableSectionToolbar pTableSectionToolbar) {
      mTableSectionToolbar = pTableSectionToolbar;
   }
   
   /**
    * Configures the viewer comparator from the sort criteria.
    * @param pSortOnUpdate
    *           whether rows are re-sorted on update
    */
   protected void configureViewerSort(boolean pSortOnUpdate) {
       // A comparator is installed only for non-empty criteria; otherwise rows keep the input
       // order.
       if (mSortCriteria != null && !mSortCriteria.isEmpty()) {
           tableViewer.setComparator(new DomainTableViewerComparator(mSortCriteria, pSortOnUpdate));        
       }
   }

   /**
    * Created once and reused, so every call returns the same listener instance.
    */
   private ISelectionChangedListener getSelectionChangedListener() {
      if (mSelectionChangedListener == null) {
         mSelectionChangedListener = new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
               // The selection is converted in the work unit's context and then pushed to the
               // toolbar so it can update its actions.
               mChildSelection = MDAActionSelectionAdapter
                     .getActionSelectionFromSelection(
                           pEvent.getSelection(), getContext().getWorkUnit());
               notifyChildSelectionChanged();
            }
         };
      }
      return mSelectionChangedListener;
   }

   private void notifyChildSelectionChanged() {
      if (mTableSectionToolbar != null) {
         mTableSectionToolbar.fireChildSelectionChanged();
      }
   }

   @Override
   public ActionSelection getParentSelection() {
      return mParentSelection;
   }

   @Override
   public ActionSelection getChildSelection() {
      return mChildSelection;
   }

   /**
    * The sort tracker is registered on the new collection before it becomes the viewer input, so
    * it sees changes from the first refresh.
    */
   protected void createAndSetInput() {
         // Listen on my node list
         mDomainObservableCollection = new DomainObservableCollection(
               getContext().getEventMgr(),
               parentSubject,
               mUINavNodeDef.getChildrenPropertyName(),
               mUINavNodeDef.getChildrenSuperClass());
         doRegisterSort();
         tableViewer.setInput(mDomainObservableCollection);
   }
   
   /**
    * True only when sort criteria exist but no displayed column shows them. Example: a default
    * sort on "name" with no "name" column returns true.
    */
   protected final boolean enableSort() {
       if (!mSortPropertyDisplayed && mSortCriteria != null) {
           return true;
       }
       return false;
   }

   private void doRegisterSort() {
       if (enableSort()) {
           if (sortSupport == null) {
               // A LinkedHashSet removes duplicate property names but keeps the criteria order.
               sortSupport = new UIViewerSortSupport(tableViewer, new java.util.LinkedHashSet<String>(mSortCriteria.getPropertyNames()), getContext().getEventMgr());
           }
           sortSupport.registerSort(mDomainObservableCollection);
       }
   }
   
   /**
    * Null input empties the viewer but keeps the previous parent and parent selection. Both paths
    * relayout the table and refill the toolbar.
    */
   @Override
   protected void doSetInput(IDomainSubject pInput) {
      if (pInput != null) {
         this.parentSubject = pInput;
         // Set parent selection
         this.mParentSelection = new MDAActionSelection(
               getContext().getWorkUnit(), new DomainRefTreeItem(parentSubject,
                     mUINavNodeDef));
         createAndSetInput();

      } else {
         tableViewer.setInput(null);
      }
      layoutTable();
      if (mTableSectionToolbar != null) {
        mTableSectionToolbar.fillToolBar();
      }
   }

   @Override
   protected void clear() {
      // Releases the collection's listeners and the sort tracker. The fields themselves are not
      // reset.
      super.clear();
      if (sortSupport != null) {
        sortSupport.dispose();
      }
      if (mDomainObservableCollection!=null) {
	    mDomainObservableCollection.dispose();
      }

   }

   /**
    * @return the mUINavNodeDef
    */
   public UINavNodeDef getUINavNodeDef() {
      return mUINavNodeDef;
   }

   public Control getControl() {
      return tableViewer.getControl();
   }

   /**
    * @return the tableViewer
    */
   public ColumnViewer getTableViewer() {
      return tableViewer;
   }

   /**
    * @param pEnableToolbar
    *           the enableToolbar to set
    */
   public void setEnableToolbar(boolean pEnableToolbar) {
      mEnableToolbar = pEnableToolbar;
   }
   
   @Override
   protected MDAUIComponentContext getContext() {
       // Safe only because the constructor accepts an MDAUIComponentContext and passes it to the
       // superclass.
       return (MDAUIComponentContext) super.getContext();
   }

   @Override
	public Class<?> getChildrenSuperClass() {
		return getUINavNodeDef().getChildrenSuperClass();
	}
	
	/**
	 * Setting GridData.exclude makes a GridLayout skip the control. This assumes its layout data
	 * is GridData, which every branch of createContent that sets controlToHide provides.
	 */
	public void setVisible(boolean pVisible) {
		if (controlToHide!=null) {
		  controlToHide.setVisible(pVisible);
		  GridData data = (GridData) controlToHide.getLayoutData();
		  data.exclude = !pVisible;
		}
	}

   
}
