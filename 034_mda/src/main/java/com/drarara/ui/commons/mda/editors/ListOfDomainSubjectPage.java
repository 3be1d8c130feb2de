/*
 * Shows every domain subject of one class in an editor form page, as a table whose columns come
 * from a table section definition's metadata. The constructor only stores the editor, title,
 * section definition and sort property. createFormContent builds the table: a fixed icon column,
 * then one column per section component. Each component also adds a descriptor to a
 * DomainTableLabelProvider bound to the editor's work unit. Editable sections get per-column
 * editing support that shares one lazily created DataBindingContext, which dispose releases.
 * refresh uses the viewer, so it needs createFormContent to have run; it then reloads the rows
 * from the work unit.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.util.lang.PropertyComparator;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainTableViewerComparator;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.DelegatingCellLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DelegatingTableColumnLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.jface.CTableViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * A {@link FormPage} containing a table of subjects.
 *
 */
public class ListOfDomainSubjectPage extends FormPage {

	private String mEditorTitle;
	private AbstractDomainEditor mEditor;
	private IToolBarManager mToolbarManager;

	private UITableSectionDef mComponentDef;
	private TableViewer mTableViewer;
	private Locale mCurrentLocale;
	private String mSortBeanPropName;

	private DataBindingContext mContext = null;

	public ListOfDomainSubjectPage(final AbstractDomainEditor pEditor, final String pEditorTitle,
			final UITableSectionDef pComponentDef, final String pSortBeanPropName) {
		// The page id is a fixed string, and the tab title is looked up in the session locale at
		// construction time.
		super(pEditor, "ui.workbench.pages.listOfDomainSubjectPage",
				Messages.getString("ListOfDomainSubjectPage_TabTitle", RWT.getLocale()));
		// Rejected here because createFormContent dereferences the definition unconditionally.
		if (pComponentDef == null) {
			throw new RuntimeException("UITableSectionDef cannot be null");
		}
		mEditorTitle = pEditorTitle;
		mEditor = pEditor;
		mComponentDef = pComponentDef;
		// The locale is captured once, and all column labels, tooltips and enum labels later use
		// this value.
		mCurrentLocale = RWT.getLocale();
		mSortBeanPropName = pSortBeanPropName;
	}

	@Override
	protected void createFormContent(final IManagedForm pManagedForm) {
		// Kept so that refresh and getToolbarManager can reach it; it stays null until this method
		// runs.
		mToolbarManager = pManagedForm.getForm().getToolBarManager();
		pManagedForm.getToolkit().decorateFormHeading(pManagedForm.getForm().getForm());

		pManagedForm.getForm().setText(mEditorTitle);
		final Composite body = pManagedForm.getForm().getBody();
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.numColumns = 1;
		body.setLayout(bodyLayout);

		// The table gets its own composite because a TableColumnLayout must be the layout of a
		// composite whose only child is the table.
		final Composite tableComposite = pManagedForm.getToolkit().createComposite(body);
		tableComposite.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
		final Table table = pManagedForm.getToolkit().createTable(tableComposite,
				UIComponentLayoutFactory.getFormTableStyle(true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		mTableViewer = new CTableViewer(table);
		final Collection<UIComponentDef> columnsDescriptor = new ArrayList<UIComponentDef>();

		// A null component list is allowed and leaves the table with just the icon column.
		final List<UIComponentDef> comps = mComponentDef.getUIMetaModel().getSectionComponents(mComponentDef);
		if (comps != null) {
			for (final UIComponentDef compDef : comps) {
				columnsDescriptor.add(compDef);
			}
		}
		// The icon column comes first, is 20 pixels wide and cannot be resized; it gets no
		// descriptor in colProperties.
		final TableViewerColumn iconColumn = new TableViewerColumn(mTableViewer, SWT.NONE);
		final TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);
		layout.setColumnData(iconColumn.getColumn(), new ColumnPixelData(20, false));
		final List<DomainTableColumnDescriptor> colProperties = new ArrayList<DomainTableColumnDescriptor>(
				columnsDescriptor.size());
		final Map<TableViewerColumn, DelegatingCellLabelProvider> colLabels = new HashMap<TableViewerColumn, DelegatingCellLabelProvider>();

		final int defaultWeight = 100;
		boolean sortPropertyDisplayed = false;

		for (final UIComponentDef compDef : columnsDescriptor) {
			final TableViewerColumn column = new TableViewerColumn(mTableViewer, SWT.NONE);

			column.getColumn().setText(compDef.getLabel(mCurrentLocale));
			column.getColumn().setToolTipText(compDef.getDescription(mCurrentLocale));
			column.getColumn().setResizable(true);
			column.getColumn().pack();
			// Every column has weight 100 and a minimum of 50 pixels, so the width left after the
			// icon column is split evenly, e.g. three columns each get a third.
			final ColumnLayoutData data = new ColumnWeightData(defaultWeight, 50, true);
			// Only enum and combo components get a dedicated label provider; any other component
			// passes null in its descriptor.
			ITableColumnLabelProvider labelProvider = null;
			layout.setColumnData(column.getColumn(), data);

			if (compDef instanceof UIEnumDef) {
				labelProvider = new DelegatingTableColumnLabelProvider(
						new DomainEnumLabelProvider((UIEnumDef) compDef, mCurrentLocale));
			} else if (compDef instanceof UIComboDef) {
				// Combo columns reuse the label provider of the available-values finder registered
				// for this component.
				labelProvider = new DelegatingTableColumnLabelProvider(
						MDAUIContext.instance().getComboInputRegistry().getAvailableValuesFinder(compDef)
								.getLabelProvider());
			}
			colProperties.add(new DomainTableColumnDescriptor(compDef.getBeanPropName(), null, labelProvider));

			if (!sortPropertyDisplayed && compDef.getBeanPropName().equals(mSortBeanPropName)) {
				sortPropertyDisplayed = true;
			}

			// A new component context is built for each column, but all of them share the single
			// binding context from getDataBindingContext.
			if (mComponentDef.isEditable()) {
				final MDAUIComponentContext componentContext = createComponentContext(pManagedForm);
				MDAUIComponentUtils.createEditingSupport(componentContext, compDef, mTableViewer, column);
			}

		}
		final boolean sortOnUpdate = true;
		// Cell text is read through the editor's work unit, using the descriptors in column order.
		final DomainTableLabelProvider labProv = new DomainTableLabelProvider(mEditor.getWorkUnit(), colProperties);
		mTableViewer.setLabelProvider(labProv);
		for (final Map.Entry<TableViewerColumn, DelegatingCellLabelProvider> cellLabel : colLabels.entrySet()) {
			cellLabel.getKey().setLabelProvider((CellLabelProvider) cellLabel.getValue());
		}
		// Each element of the collection or array passed to setInput in refresh becomes one row.
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());

		// Without a sort property there is no comparator, and rows keep the order returned by the
		// work unit.
		if (mSortBeanPropName != null) {
			mTableViewer.setComparator(new DomainTableViewerComparator(new PropertyComparator(mSortBeanPropName),
					sortOnUpdate));

		}
		// Read-only tables open the double-clicked subject in its own editor page; editable tables
		// get no such listener.
		if (!mComponentDef.isEditable()) {
			mTableViewer.addDoubleClickListener(new IDoubleClickListener() {

				@Override
				public void doubleClick(final DoubleClickEvent pEvent) {
					final Object firstSelectedItem = ((StructuredSelection) pEvent.getSelection()).getFirstElement();
					if (firstSelectedItem != null && firstSelectedItem instanceof IDomainSubject) {
						MDAEditorUtility.openEditorPage((IDomainSubject) firstSelectedItem,
								ListOfDomainSubjectPage.this.mEditor.getSite());
					}

				}

			});
		}
		final MenuManager menuManager = new MenuManager();
		// Setting remove-all-when-shown means the menu is emptied and refilled through the
		// registered contributions each time it opens.
		menuManager.setRemoveAllWhenShown(true);
		mTableViewer.getControl().setMenu(menuManager.createContextMenu(mTableViewer.getControl()));
		getSite().registerContextMenu(menuManager, mTableViewer);
		// With the viewer as selection provider, the workbench sees the table's selection.
		getSite().setSelectionProvider(mTableViewer);

	}

	/**
	 * Editing is read-only for any access type other than READ_WRITE.
	 */
	private MDAUIComponentContext createComponentContext(final IManagedForm pManagedForm) {
		final boolean readOnly = mEditor.getEditorAccessType() != IMDASecurityProvider.MDAAccessType.READ_WRITE;

		final MDAUIComponentContext componentContext = new MDAUIComponentContext(mEditor.getWorkUnit(),
				getDataBindingContext(), mEditor, pManagedForm, mCurrentLocale, mEditor.getSite(), readOnly);
		return componentContext;
	}

	@Override
	public void dispose() {
		// The context exists only if an editable section created editing support.
		if (mContext != null) {
			mContext.dispose();
		}
		super.dispose();
	}

	/**
	 * Created on first use, so read-only pages never allocate a binding context.
	 */
	private DataBindingContext getDataBindingContext() {
		if (mContext == null) {
			mContext = new DataBindingContext();
		}
		return mContext;

	}

	/**
	 * Refreshes the page
	 */
	public void refresh() {
		// The selection is cleared before the input is replaced, so toolbar actions that use
		// getSelectedObject see nothing selected.
		mTableViewer.setSelection(StructuredSelection.EMPTY);
		MDAUIContext.instance().getTableSectionToolbarFactory().updateEditorToolbar(getToolbarManager());
		// Loads every object of the input's subject class from the editor's work unit, read again
		// from the store (other units store and remove them); this assumes the editor input is a
		// ListOfSubjectEditorInput.
		final Class<?> subjectClass = ((ListOfSubjectEditorInput) getEditorInput()).getSubjectClass();
		mEditor.getWorkUnit().getObjMgr().reload(subjectClass);
		mTableViewer.setInput(mEditor.getWorkUnit().getObjects(subjectClass, null));
	}

	/**
	 * Returns the first selected element, or null when nothing is selected.
	 */
	Object getSelectedObject() {
		final ISelection selection = mTableViewer.getSelection();
		if (!selection.isEmpty()) {
			return ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	IToolBarManager getToolbarManager() {
		return mToolbarManager;
	}

}
