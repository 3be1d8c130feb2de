/*
 * Builds the tree on the choices page of the workflow upgrade wizard: a tree with headers and five
 * columns, the content and label providers of this package, and editing support on every column
 * except the name. The constructor expects the given composite to already use a TreeColumnLayout,
 * which it casts and uses for the column weights. Its input is a list of data entry workflows
 * passed through setInput.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow;
import com.drarara.ui.commons.util.jface.CTreeViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

public class WorkflowUpgradeTreeViewer {

	public Model model;
	
	public TreeViewer treeViewer;
	
	/**
	 * The viewer must exist before addColumns runs, because every column and editing support is
	 * bound to treeViewer.
	 */
	public WorkflowUpgradeTreeViewer(Composite pageComposite) {
		treeViewer = createTreeViewer(pageComposite);
		addColumns((TreeColumnLayout) pageComposite.getLayout());
		treeViewer.setContentProvider(new WorkflowUpgradeContentProvider());
		treeViewer.setLabelProvider(new WorkflowUpgradeLabelProvider());
		// Level 2 expands every workflow row, so its business object views are visible without a
		// click.
		treeViewer.setAutoExpandLevel(2);
	}
	
	
	private TreeViewer createTreeViewer(Composite pageComposite) {
		Tree tree = new Tree(pageComposite, SWT.NONE);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		return new CTreeViewer(tree);
	}

	/**
	 * Columns are created in the index order the label provider expects. The weights 38, 8, 8, 8
	 * and 38 sum to 100, so name and target each get 38 percent of the width and each checkbox
	 * column gets 8 percent.
	 */
	private void addColumns(TreeColumnLayout layout) {
		ViewerColumn column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnWorkflowText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnWorkflowTooltip", RWT.getLocale()), layout, 38);
		
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnUpgradeText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnUpgradeTooltip", RWT.getLocale()), layout, 8);
		// Each checkbox column gets its own editing support, bound to the same row property that
		// the label provider reads for that column.
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(treeViewer, AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.UPGRADE));
		
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnDeleteText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnDeleteTooltip", RWT.getLocale()), layout, 8);
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(treeViewer, AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.DELETE));
		
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnActionsText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnActionsTooltip", RWT.getLocale()), layout, 8);
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(treeViewer, AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.ACTIONS));
		
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnTargetText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnTargetTooltip", RWT.getLocale()), layout, 38);
		column.setEditingSupport(new WorkflowUpgradeComboboxEditingSupport(treeViewer));
	}

	private ViewerColumn createColumn(String text, String toolTipText, TreeColumnLayout layout, int weight) {
		TreeViewerColumn column  = new TreeViewerColumn(treeViewer, SWT.LEFT);
		column.getColumn().setText(text);
		column.getColumn().setToolTipText(toolTipText);
		column.getColumn().setResizable(true);
		// A minimum width of 100 keeps each column from shrinking below that size when the tree is
		// narrow.
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight,100,true));
		return column;
	}


	public void setInput(List<DataEntryWorkflow> workflowsInput) {
		treeViewer.setInput(workflowsInput);
	}


	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public Control getControl() {
		return treeViewer.getControl();
	}
}
