/*
 * Edits the upgrade target of a DataEntryWorkflowUpgradeRow through a combo box in a tree viewer.
 * getCellEditor shapes the combo for each row: it offers only the workflow target, or adds the
 * stepper target when the row's workflow allows upgrading to a stepper. getValue and setValue
 * exchange the selected index as an Integer, which is stored as the row's target type.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.rap.rwt.RWT;

/**
 * An EditingSupport choosing the upgrade target type of a data entry workflow row
 *
 */
public class WorkflowUpgradeComboboxEditingSupport extends EditingSupport {

	private ComboBoxCellEditor cellEditor = null;
	/**
	 * Kept as a TreeViewer so the combo editors can be created on its tree.
	 */
	private TreeViewer viewer;

	public WorkflowUpgradeComboboxEditingSupport(final TreeViewer viewer) {
		super(viewer);
		this.viewer=viewer;
	}	
	
	@Override
	protected CellEditor getCellEditor(final Object element) {
		if (cellEditor==null) {
				// The first call creates an editor offering only the workflow target.
				cellEditor = new ComboBoxCellEditor(this.viewer.getTree(), new String[]{Messages.getString("WorkflowUpgradeTarget_Workflow", RWT.getLocale())});
		}
		
		DataEntryWorkflowUpgradeRow row = (DataEntryWorkflowUpgradeRow)element;
		//Activation of the step by step option
		if(row.getWorkflow().isUpgradeToStepperAllowed() && cellEditor.getItems().length!=2) {
			cellEditor.setItems(new String[]{Messages.getString("WorkflowUpgradeTarget_Workflow", RWT.getLocale()), Messages.getString("WorkflowUpgradeTarget_Stepper", RWT.getLocale())});
		}else if(!row.getWorkflow().isUpgradeToStepperAllowed() && cellEditor.getItems().length!=1) {
			// A row without the stepper option whose editor has two items gets a new editor with
			// one item, and that editor replaces the field.
			cellEditor = new ComboBoxCellEditor(this.viewer.getTree(), new String[]{Messages.getString("WorkflowUpgradeTarget_Workflow", RWT.getLocale())});
		}
		return cellEditor;
	}

	@Override
	protected boolean canEdit(final Object element) {
		if (element instanceof DataEntryWorkflowUpgradeRow) {
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue(final Object element) {
		if (element instanceof DataEntryWorkflowUpgradeRow) {
    		final DataEntryWorkflowUpgradeRow row = (DataEntryWorkflowUpgradeRow)element;
    		// ComboBoxCellEditor works with Integer indices into its items, so 0 selects the
    		// workflow entry and 1 the stepper entry.
    		return row.getTargetType();
    	}
		return null;
	}

	@Override
	protected void setValue(final Object element,final Object value) {
		if(element instanceof DataEntryWorkflowUpgradeRow) {
    		final DataEntryWorkflowUpgradeRow row = (DataEntryWorkflowUpgradeRow)element;
    		// Stores the combo's selected index as the target type and refreshes the whole row.
    		row.setTargetType( (Integer)value);
    		getViewer().update(element, null);
    	}

	}
	
	@Override
	protected void initializeCellEditorValue(final CellEditor cellEditor, final ViewerCell cell) {
		Object element = cell.getElement();

		// Only rows get an initial combo value. Other elements are left alone, and canEdit already
		// rejects them.
		if (element instanceof DataEntryWorkflowUpgradeRow) {
			super.initializeCellEditorValue(cellEditor, cell);
			return;
		}
	}

}
