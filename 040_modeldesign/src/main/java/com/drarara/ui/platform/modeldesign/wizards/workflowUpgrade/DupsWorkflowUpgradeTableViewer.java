/*
 * Wraps a JFace TableViewer that lists workflow upgrade rows in four columns: the workflow name,
 * then upgrade, delete and actions checkboxes. Each flag column gets its own
 * AbstractHumanWorkflowUpgradeCheckboxEditingSupport bound to its property. The constructor
 * creates the table, adds the columns, and then installs the content provider, which turns the
 * workflow list given to setInput into rows, and the label provider, which draws them. The parent
 * composite must carry a TableColumnLayout, and the order of the columns must match the indices
 * used by DupsWorkflowUpgradeLabelProvider.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId;
import com.drarara.ui.commons.util.jface.CTableViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class DupsWorkflowUpgradeTableViewer{
	
	public Model model;
	public TableViewer tableViewer;

	public DupsWorkflowUpgradeTableViewer(final Composite pageComposite) {
		tableViewer = createTableViewer(pageComposite);
		// Casts the parent's layout, so a parent without a TableColumnLayout makes construction
		// fail with a ClassCastException.
		addColumns((TableColumnLayout) pageComposite.getLayout());
		// The providers must be in place before setInput is called, because the input is passed
		// straight to the content provider.
		tableViewer.setContentProvider(new DupsWorkflowUpgradeContentProvider());
		
		tableViewer.setLabelProvider(new DupsWorkflowUpgradeLabelProvider() );
		
	}
	
	private TableViewer createTableViewer(final Composite pageComposite) {
		final Table table = new Table(pageComposite, SWT.NONE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		return new CTableViewer(table);
	}

	private void addColumns(final TableColumnLayout layout) {

		ViewerColumn column;
		// The name column has weight 38 against 8 for each of the three flag columns. Out of a
		// total of 62, that gives it about 61% of the width and each flag column about 13%,
		// subject to the 100-pixel minimum set in createColumn.
		column = createColumn(Messages.getString("DupsWorkflowUpgradeChoicesPage_ColumnWorkflowText", RWT.getLocale()),
			Messages.getString("DupsWorkflowUpgradeChoicesPage_ColumnWorkflowTooltip", RWT.getLocale()), layout, 30+8); //$NON-NLS-1$ //$NON-NLS-2$
		
	
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnUpgradeText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnUpgradeTooltip", RWT.getLocale()) ,layout, 8); //$NON-NLS-1$ //$NON-NLS-2$
		// Each editing support holds its own property id, so this column's position and its
		// property must stay paired with getPropertyId in the label provider.
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(tableViewer, WorkflowUpgradeRowPropertyId.UPGRADE) );
		
		column = createColumn(Messages.getString("WorkflowUpgradeChoicesPage_ColumnDeleteText", RWT.getLocale()),
				Messages.getString("WorkflowUpgradeChoicesPage_ColumnDeleteTooltip", RWT.getLocale()) ,layout, 8); //$NON-NLS-1$ //$NON-NLS-2$
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(tableViewer, WorkflowUpgradeRowPropertyId.DELETE) );
		
		column = createColumn(Messages.getString("DupsWorkflowUpgradeChoicesPage_ColumnActionsText", RWT.getLocale()),
				Messages.getString("DupsWorkflowUpgradeChoicesPage_ColumnActionsTooltip", RWT.getLocale()) ,layout, 8); //$NON-NLS-1$ //$NON-NLS-2$
		column.setEditingSupport(new AbstractHumanWorkflowUpgradeCheckboxEditingSupport(tableViewer, WorkflowUpgradeRowPropertyId.ACTIONS) );
		
	}

	private ViewerColumn createColumn(final String text,final String toolTipText,final TableColumnLayout layout,final int weight) {
		final TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
		column.getColumn().setText(text);
		column.getColumn().setToolTipText(toolTipText);
		column.getColumn().setResizable(true);
		// Every column gets its weight, a minimum width of 100 pixels, and may be resized.
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, 100, true));
		return column;
	}

	/**
	 * The list becomes the content provider's input, which rebuilds one row per workflow from it.
	 */
	public void setInput(List<DupsWorkflow> workflowsInput) {
		tableViewer.setInput(workflowsInput);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public Control getControl() {
		return tableViewer.getControl();
	}

}
