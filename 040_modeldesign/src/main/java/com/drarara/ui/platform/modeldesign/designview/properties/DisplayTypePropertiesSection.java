/*
 * Shows the DisplayProperty children of a selected AbstractDisplayAttribute as an icon/name/value
 * table whose value cells are edited in place. createControls builds the table, columns, editing
 * support and name sorter once, and looks up the nav node definition. setInput records the first
 * selected element and installs label providers bound to the part's work unit. refresh then sets
 * the table input from that record: a DomainObservableCollection over the nav node's children
 * property, or an empty observable set. createControls must run before setInput and refresh, since
 * both use the columns, the viewer and navNodeDef.
 */
package com.drarara.ui.platform.modeldesign.designview.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainColumnLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.jface.CTableViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.apache.commons.lang3.EnumUtils;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DisplayTypePropertiesSection extends AbstractPropertySection {

	private TableViewer tableViewer;
	/**
	 * Null while nothing is selected; refresh then shows an empty table instead of building a
	 * collection.
	 */
	private AbstractDisplayAttribute input = null;

	/**
	 * Set in createControls; refresh reads the children property name and superclass from it to
	 * build the row collection.
	 */
	private UINavNodeDef navNodeDef = null;
	private TableViewerColumn colName;
	private TableViewerColumn colVal;
	private TableViewerColumn colIcon;

	/**
	 * Component definition keys that give the name and value columns their
	 * DomainColumnLabelProvider setup.
	 */
	private static final String DISPLAY_PROPERTY_NAME = "DisplayProperty.Name"; //$NON-NLS-1$
	private static final String DISPLAY_PROPERTY_VALUE = "DisplayProperty.Value"; //$NON-NLS-1$

	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		final Composite mainComposite = getWidgetFactory().createComposite(parent);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(mainComposite);

		final Composite composite = getWidgetFactory().createComposite(mainComposite);
		final TableColumnLayout columnLayout = new TableColumnLayout();
		composite.setLayout(columnLayout);
		// The small size hint keeps the composite's preferred size from following the row count,
		// and grab lets it fill the space that shouldUseExtraSpace gives the section.
		GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(composite);

		final Table table = getWidgetFactory().createTable(composite, UIComponentLayoutFactory.getFormTableStyle(true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		tableViewer = new CTableViewer(table);
		ColumnViewerToolTipSupport.enableFor(tableViewer);

		final MDADomainManager manager = MDAContext.instance().getDomainManager();
		final IMDADomainMetadata metadata = manager.getMetadata("com.drarara.mda.domain.modeldesign"); //$NON-NLS-1$
		// Nav node definition describing how an AbstractDisplayAttribute's DisplayProperty
		// children are reached; refresh uses it as the source of the rows.
		navNodeDef = metadata.getUIMetaModel()
				.getNavNodeDef("Node_AbstractDisplayAttribute_DisplayProperties"); //$NON-NLS-1$

		// icon column
		colIcon = new TableViewerColumn(tableViewer, SWT.NONE);
		colIcon.getColumn().setResizable(true);
		// The icon column has a fixed 20 pixel width; the name and value columns split the rest
		// equally through their weights of 10.
		columnLayout.setColumnData(colIcon.getColumn(), new ColumnPixelData(20, false));

		// Name
		colName = new TableViewerColumn(tableViewer, SWT.NONE);
		colName.getColumn().setResizable(true);
		colName.getColumn().setText(
				metadata.getMetaModel().getPropDef(DisplayProperty.class, "Name").getLabel(RWT.getLocale())); //$NON-NLS-1$
		columnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(10));
		// Value
		colVal = new TableViewerColumn(tableViewer, SWT.NONE);
		colVal.getColumn().setResizable(true);
		colVal.getColumn().setResizable(true);
		colVal.getColumn().setText(
				metadata.getMetaModel().getPropDef(DisplayProperty.class, "Value").getLabel(RWT.getLocale())); //$NON-NLS-1$
		columnLayout.setColumnData(colVal.getColumn(), new ColumnWeightData(10));

		// Only the value column is editable; both the value conversion and the editor type are
		// chosen by the row's property name.
		colVal.setEditingSupport(new EditingSupport(tableViewer) {

			@Override
			protected void setValue(final Object element, final Object value) {
				final DisplayProperty property = (DisplayProperty) element;
				// A null from the editor leaves the stored string untouched. Any other value,
				// whether a Boolean or an enum constant, is stored as its toString text.
				if (value != null) {
					property.setValue(value.toString());
				}
			}

			@Override
			protected Object getValue(final Object element) {
				// Turns the stored string into the type the editor from getCellEditor expects for
				// the same name. Checkbox names get a Boolean through Boolean.valueOf, so "true"
				// in any case gives TRUE while null or "yes" gives FALSE. Combo names get the enum
				// constant matching the text.
				final DisplayProperty property = (DisplayProperty) element;
				if ("Multiline".equals(property.getName())) { //$NON-NLS-1$
					return Boolean.valueOf(property.getValue());
				} else if ("Alignment".equals(property.getName())) { //$NON-NLS-1$
					// A missing value or a name that is not a constant shows as no selection.
					return EnumUtils.getEnum(FieldDisplayDescriptor.Alignment.class, property.getValue());
				} else if ("Mode".equals(property.getName())) { //$NON-NLS-1$
					// EnumUtils.getEnum returns null for a null or unknown name, for example
					// "CENTRE" when no such constant exists.
					return EnumUtils.getEnum(FieldDisplayDescriptor.Mode.class, property.getValue());
				} else if ("ShowUrl".equals(property.getName())) { //$NON-NLS-1$
					return Boolean.valueOf(property.getValue());
				} else if ("LovSortMode".equals(property.getName())) { //$NON-NLS-1$
					return EnumUtils.getEnum(FieldDisplayDescriptor.LovSortMode.class, property.getValue());
				} else if ("LovDisplayMode".equals(property.getName())) { //$NON-NLS-1$
					return EnumUtils.getEnum(FieldDisplayDescriptor.LovDisplayMode.class, property.getValue());
				} else if ("CompactMode".equals(property.getName())) { //$NON-NLS-1$
					return Boolean.valueOf(property.getValue());
				} else if ("NumberFormat".equals(property.getName())) { //$NON-NLS-1$
					// The NumberFormat branch returns the stored text, but turns null into an
					// empty string.
					if (property.getValue() == null) {
						// the text cell editor needs a non-null value
						return ""; //$NON-NLS-1$
					}
					return property.getValue();
				}
				// Names not listed above get their raw stored string.
				return property.getValue();
			}

			@Override
			protected CellEditor getCellEditor(final Object element) {
				// A fresh editor is built on each call. The name checks here must match those in
				// getValue, or the editor receives a value of the wrong type.
				final DisplayProperty property = (DisplayProperty) element;

				if ("Multiline".equals(property.getName()) //$NON-NLS-1$
						|| "ShowUrl".equals(property.getName()) //$NON-NLS-1$
						|| "CompactMode".equals(property.getName())) { //$NON-NLS-1$
					return new CheckboxCellEditor(tableViewer.getTable());
				} else if ("NumberFormat".equals(property.getName())) { //$NON-NLS-1$
					return new TextCellEditor(tableViewer.getTable());
				}

				// Read-only combo listing the enum's constants. The plain LabelProvider shows each
				// constant through toString, and getValue selects the constant that matches the
				// stored name.
				final ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor(tableViewer.getTable(), SWT.READ_ONLY);
				cellEditor.setContentProvider(ArrayContentProvider.getInstance());
				cellEditor.setLabelProvider(new LabelProvider());
				if ("Alignment".equals(property.getName())) { //$NON-NLS-1$
					cellEditor.setInput(FieldDisplayDescriptor.Alignment.values());
				} else if ("Mode".equals(property.getName())) { //$NON-NLS-1$
					cellEditor.setInput(FieldDisplayDescriptor.Mode.values());
				} else if ("LovSortMode".equals(property.getName())) { //$NON-NLS-1$
					cellEditor.setInput(FieldDisplayDescriptor.LovSortMode.values());
				} else if ("LovDisplayMode".equals(property.getName())) { //$NON-NLS-1$
					cellEditor.setInput(FieldDisplayDescriptor.LovDisplayMode.values());
				}

				return cellEditor;

			}

			@Override
			protected boolean canEdit(final Object element) {
				// Every row is editable, whatever its name.
				return true;
			}
		});

		// The set-based content provider depends on refresh, which always sets an observable
		// input, either the empty set or the domain collection.
		final ObservableSetContentProvider contentProvider = new ObservableSetContentProvider();
		tableViewer.setContentProvider(contentProvider);

		tableViewer.setComparator(new ViewerComparator() {

			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				// Sorts rows by name, for example "Alignment" before "Mode". Elements that are not
				// DisplayProperty, or that have a null name on either side, compare as equal and
				// keep their relative order.
				if (e1 instanceof DisplayProperty && e2 instanceof DisplayProperty) {
					final DisplayProperty p1 = (DisplayProperty) e1;
					final DisplayProperty p2 = (DisplayProperty) e2;
					if (p1.getName() != null && p2.getName() != null) {
						return p1.getName().compareTo(p2.getName());
					}
				}
				return 0;
			}

			// Only an update of the "name" property makes the viewer re-sort the affected element.
			public boolean isSorterProperty(final Object element, final String property) {
				return property.equals("name"); //$NON-NLS-1$
			}

		});

	}

	@Override
	public boolean shouldUseExtraSpace() {
		// Lets the section take the tab's remaining vertical space so the table can grow.
		return true;
	}

	@Override
	public void setInput(final IWorkbenchPart part, final ISelection sel) {
		super.setInput(part, sel);

		// Cleared first, so an empty selection leaves refresh showing no rows.
		input = null;

		if (!sel.isEmpty()) {
			// The selection must be a StructuredSelection whose first element is an
			// AbstractDisplayAttribute; any other type makes these casts throw ClassCastException.
			final StructuredSelection selection = (StructuredSelection) sel;
			final Object first = selection.getFirstElement();
			input = (AbstractDisplayAttribute) first;

			final MDADomainManager manager = MDAContext.instance().getDomainManager();
			final IMDADomainMetadata metadata = manager
					.getMetadata("com.drarara.mda.domain.modeldesign"); //$NON-NLS-1$
			final UIMetaModel uiModel = metadata.getUIMetaModel();

			// Label providers are rebuilt on every setInput, so they use the work unit of the part
			// currently supplying the selection.
			final IWorkUnit workUnit = part.getAdapter(IWorkUnit.class);
			colIcon.setLabelProvider(new ColumnLabelProvider() {

				private DomainLabelProvider providerForDomainSubjectCols = new DomainLabelProvider(workUnit);

				@Override
				public Image getImage(final Object element) {
					// Domain subjects get their image from the domain label provider, other
					// non-null objects get the folder image for their class, and null gets no
					// image.
					if (element instanceof IDomainSubject) {
						return providerForDomainSubjectCols.getImage(element);
					} else if (element != null) {
						return MDAUIContext.instance().getImageProvider().getFolderImageForClass(element.getClass());
					} else {
						return null;
					}
				}

				@Override
				public void dispose() {
					super.dispose();
					// The inner domain label provider is owned by this column provider and is
					// disposed together with it.
					providerForDomainSubjectCols.dispose();
				}

			});
			colName.setLabelProvider(new DomainColumnLabelProvider(
					(INestedPropertyEventManager) getPart().getAdapter(IWorkUnit.class), uiModel,
					uiModel.getComponentDef(DISPLAY_PROPERTY_NAME)) {

				@Override
				public String getToolTipText(final Object element) {
					if (element instanceof IDomainSubject) {
						// The tooltip key is built from the property name; a row named "Multiline"
						// looks up "DisplayTypeProperties_Multiline_Tooltip" in the current
						// locale.
						return Messages.getString(
								"DisplayTypeProperties_" + ((DisplayProperty) element).getName() + "_Tooltip",  //$NON-NLS-1$ //$NON-NLS-2$
								RWT.getLocale());
					}
					return null;
				}
				
			});
			colVal.setLabelProvider(new DomainColumnLabelProvider((INestedPropertyEventManager) getPart()
					.getAdapter(IWorkUnit.class), uiModel, uiModel
						.getComponentDef(DISPLAY_PROPERTY_VALUE)));

		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (input == null) {
			tableViewer.setInput(Observables.emptyObservableSet());
		} else {
			// A new collection is built on every refresh for the current input, using the part's
			// work unit and the children property named by navNodeDef.
			tableViewer.setInput(new DomainObservableCollection(
					(INestedPropertyEventManager) getPart().getAdapter(IWorkUnit.class), input, 
					navNodeDef.getChildrenPropertyName(), navNodeDef.getChildrenSuperClass()));
		}
	}

}
