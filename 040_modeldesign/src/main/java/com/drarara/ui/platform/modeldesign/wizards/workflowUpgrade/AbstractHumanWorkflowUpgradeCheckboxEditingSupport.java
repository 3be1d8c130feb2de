/*
 * Edits one boolean property of a workflow upgrade row through a checkbox cell in a JFace column
 * viewer. The viewer calls canEdit, then getCellEditor and getValue to show the checkbox, and
 * setValue when the user toggles it. setValue writes the flag to the row and redraws the row. The
 * UPGRADE and ACTIONS properties are linked: clearing UPGRADE also clears ACTIONS, and ACTIONS can
 * be edited only while UPGRADE is set.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

public class AbstractHumanWorkflowUpgradeCheckboxEditingSupport extends EditingSupport {

	/**
	 * Created on the first edit and then reused for every row of this column.
	 */
	private CheckboxCellEditor cellEditor = null;
	private WorkflowUpgradeRowPropertyId upgradePropertyId;
	
	public AbstractHumanWorkflowUpgradeCheckboxEditingSupport(ColumnViewer viewer, WorkflowUpgradeRowPropertyId upgradePropertyId) {
        super(viewer);
        this.upgradePropertyId=upgradePropertyId;
    }

	@Override
	protected void setValue(final Object element,final Object value) {
		if(element instanceof AbstractHumanWorkflowUpgradeRow) {
    		AbstractHumanWorkflowUpgradeRow row = (AbstractHumanWorkflowUpgradeRow)element;
    		
    		if(value instanceof Boolean) {
    			final Boolean checkValue = (Boolean)value;
    			row.setBooleanValue(upgradePropertyId,checkValue);
    			// Unticking UPGRADE also clears ACTIONS, so this editor never leaves ACTIONS set
    			// on a row that is no longer upgraded.
    			if(upgradePropertyId.equals(WorkflowUpgradeRowPropertyId.UPGRADE)) {
    				if(!checkValue) {
    					row.setBooleanValue(WorkflowUpgradeRowPropertyId.ACTIONS,false);
    				}
    			}
    		}else {
    			// A value that is not a Boolean, including null, resets the property to false.
    			row.setBooleanValue(upgradePropertyId,false);
    		}
    		
    		// A null property list makes the viewer refresh every column of the row, so the
    		// ACTIONS cell cleared above is redrawn too.
    		getViewer().update(element, null);
    	}
	}

	@Override
	protected Object getValue(final Object element) {
		if(element instanceof AbstractHumanWorkflowUpgradeRow) {
    		final AbstractHumanWorkflowUpgradeRow row = (AbstractHumanWorkflowUpgradeRow)element;
    		
    		return row.getBooleanValue(upgradePropertyId);
    	}
		
		return false;
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		if(cellEditor==null) {
			cellEditor = new CheckboxCellEditor((Composite) this.getViewer().getControl());
		}
		return cellEditor;
	}

	@Override
	protected boolean canEdit(Object element) {
		
		// The ACTIONS column is locked while UPGRADE is false. For example, a row with UPGRADE
		// unticked cannot have its ACTIONS box ticked.
		if(upgradePropertyId.equals(WorkflowUpgradeRowPropertyId.ACTIONS)) {
			AbstractHumanWorkflowUpgradeRow row =(AbstractHumanWorkflowUpgradeRow) element;
			return row.getBooleanValue(WorkflowUpgradeRowPropertyId.UPGRADE);
		}
		
		return true;
	}

}
