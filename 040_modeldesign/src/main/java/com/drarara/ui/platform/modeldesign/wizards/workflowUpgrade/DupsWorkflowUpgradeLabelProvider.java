/*
 * Draws a DupsWorkflowUpgradeRow column by column. The name column shows the workflow label as
 * text. The upgrade, delete and actions columns show a checked or unchecked icon taken from the
 * row's matching boolean property. The column indices follow the order in which
 * DupsWorkflowUpgradeTableViewer adds its columns.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId;
import com.drarara.platform.md.util.wflow.DupsWorkflowUpgradeRow;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class DupsWorkflowUpgradeLabelProvider extends  CellLabelProvider{

	// Column indices (zero-based).
	private static final int NAME_COLUMN = 0;
	private static final int UPGRADE_COLUMN = 1;
	private static final int DELETE_COLUMN = 2;
	private static final int ACTIONS_COLUMN = 3;

	@Override
	public void update(final ViewerCell cell) {
		final Object element = cell.getElement();
		String text="";
		if (element instanceof DupsWorkflowUpgradeRow) {
			final DupsWorkflowUpgradeRow row = (DupsWorkflowUpgradeRow) element;
			switch (cell.getColumnIndex()) {
			case NAME_COLUMN: {
				text = row.getWorkflow().getLabel();
				break;
			}
			case UPGRADE_COLUMN:
			case DELETE_COLUMN:
			case ACTIONS_COLUMN:{
				// The column index is mapped to a property. For example, index 2 reads DELETE, and
				// a true value shows the checked icon.
				if(row.getBooleanValue(this.getPropertyId(cell.getColumnIndex()))) {
					cell.setImage( CommonIcons.CHECKED.getImage());
				}else {
					cell.setImage( CommonIcons.UNCHECKED.getImage());
				}
				break;
			}
			default: {
			}
			}
		}
		cell.setText(text);
	}

	private WorkflowUpgradeRowPropertyId getPropertyId(int columnIndex) {
		switch(columnIndex) {
			case UPGRADE_COLUMN:{
				return WorkflowUpgradeRowPropertyId.UPGRADE;
			}
			case DELETE_COLUMN:{
				return WorkflowUpgradeRowPropertyId.DELETE;
			}
			case ACTIONS_COLUMN:{
				return WorkflowUpgradeRowPropertyId.ACTIONS;
			}
			default:{
				// Any other index gives null. update calls this method only for indices 1 to 3.
				return null;
			}
		}
	}

}
