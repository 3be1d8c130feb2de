/*
 * Tree form of the table section viewer: each hook of the parent that builds the widget, columns,
 * column layout, sorting, content and labels is replaced with its tree counterpart. The root input
 * is a DomainRefTreeItem for the parent subject and navigation node. The content provider builds
 * observable child sets through UITreeTableObservableFactory. tableViewer is cast through Object
 * to TreeViewer, which works only because createColumnViewer puts a CTreeViewer there.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.databinding.UITreeTableObservableFactory;
import com.drarara.ui.commons.mda.databinding.UITreeTableViewerComparator;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTreeTableLabelProvider;
import com.drarara.ui.commons.util.jface.CTreeViewer;

import java.util.List;

import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.layout.AbstractColumnLayout;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Tree Table section viewer.
 * 
 */
public class UITreeTableSectionViewer extends UITableSectionViewer {

	/**
	 * Constructor.
	 * 
	 * @param pContext
	 *            UI component context
	 * @param pComponentDef
	 *            UI component definition
	 * @param pUINavNodeDef
	 *            UI navigation node definition
	 * @param pExpanded
	 *            does this section need to be auto-expanded
	 */
	public UITreeTableSectionViewer(MDAUIComponentContext pContext, UITableSectionDef pComponentDef,
			UINavNodeDef pUINavNodeDef, boolean pExpanded, int pTableHeightHint) {
		super(pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint);
	}

	@Override
	protected void configureViewerSort(boolean pSortOnUpdate) {
		// Sorting uses a comparator built from the UI meta model and the navigation node, whatever
		// value pSortOnUpdate has.
		tableViewer.setComparator(new UITreeTableViewerComparator(getContext().getUIMetaModel(), mUINavNodeDef));
	}

	@Override
	protected AbstractColumnLayout createIconColumn(Composite pTableComposite) {
		// Installs a TreeColumnLayout on the composite and returns it so columns can be given
		// weights; no icon column is added here.
		TreeColumnLayout layout = new TreeColumnLayout();
		pTableComposite.setLayout(layout);
		return layout;
	}

	@Override
	protected ViewerColumn createColumn(UIComponentDef pCompDef) {
		// The cast throws a ClassCastException unless tableViewer is a TreeViewer at runtime.
		TreeViewerColumn column = new TreeViewerColumn((TreeViewer) (Object) tableViewer, SWT.NONE);
		column.getColumn().setText(pCompDef.getLabel(getContext().getLocale()));
		column.getColumn().setToolTipText(pCompDef.getDescription(getContext().getLocale()));
		column.getColumn().setResizable(true);
		// Packing sizes the column to its header text as a starting width.
		column.getColumn().pack();
		return column;
	}

	@Override
	protected Widget getColumnWidget(ViewerColumn pColumn) {
		return ((TreeViewerColumn) pColumn).getColumn();
	}

	/**
	 * Lays out the tree's parent composite, which holds the TreeColumnLayout, so column widths are
	 * recomputed.
	 */
	@Override
	protected void layoutTable() {
		((TreeViewer) (Object) tableViewer).getTree().getParent().layout();
	}

	@Override
	protected int getStyle() {
		// Multi-selection, full-row selection and both scroll bars, with a border.
		return SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
	}
	
	
	protected ColumnViewer createColumnViewer(Composite pTableComposite,FormToolkit pToolkit) {
		Tree table;
		// With a form toolkit, the tree is created through it so it gets the form styling; without
		// one, a plain SWT Tree is created.
		if(pToolkit!=null){
			table=pToolkit.createTree(pTableComposite, getStyle());
		} else {
			table = new Tree(pTableComposite, getStyle());
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		CTreeViewer viewer = new CTreeViewer(table);
		// Hash lookup makes the viewer find items by element through a hash table, so elements
		// must have consistent equals and hashCode.
		viewer.setUseHashlookup(true);
		return viewer;
	}

	@Override
	protected void setContentProvider() {
		// When sorting is enabled, the factory also gets the viewer, the sort property names (kept
		// in order without duplicates by the LinkedHashSet) and the event manager; otherwise it
		// gets only the work unit. The null argument means no tree structure advisor.
		tableViewer.setContentProvider(new ObservableSetTreeContentProvider(
			enableSort() ? 
			new UITreeTableObservableFactory(getContext().getWorkUnit(), getTableViewer(),new java.util.LinkedHashSet<String>(mSortCriteria.getPropertyNames()),getContext().getEventMgr()) 
			: new UITreeTableObservableFactory(getContext().getWorkUnit()), null) );
	}

	@Override
	protected void setLabelProvider(List<DomainTableColumnDescriptor> pColProperties) {
		// Column text comes from DomainTreeTableLabelProvider, using the work unit and the column
		// descriptors.
		DomainTreeTableLabelProvider labProv = new DomainTreeTableLabelProvider(getContext().getWorkUnit(), pColProperties);
		tableViewer.setLabelProvider(labProv);
	}

	@Override
	protected void createAndSetInput() {
		// The root element wraps the parent subject and the navigation node; the content provider
		// builds the tree's rows from it.
		tableViewer.setInput(new DomainRefTreeItem(parentSubject, mUINavNodeDef));
	}

}
