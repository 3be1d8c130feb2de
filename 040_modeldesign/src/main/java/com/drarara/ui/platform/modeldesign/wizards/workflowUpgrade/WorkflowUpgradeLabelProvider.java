/*
 * Renders each cell of the workflow upgrade tree. For a workflow row, column 0 shows the workflow
 * label, columns 1 to 3 show a checked or unchecked icon for the row's boolean property mapped to
 * that column, and column 4 shows the target type label. Any other element is treated as a
 * business object view, and only its name column gets text.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeRow;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class WorkflowUpgradeLabelProvider extends CellLabelProvider {

	/**
	 * These indices must follow the order in which the tree viewer creates its columns: name,
	 * upgrade, delete, actions and target.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int UPGRADE_COLUMN = 1;
	private static final int DELETE_COLUMN = 2;
	private static final int ACTIONS_COLUMN = 3;
	private static final int TARGET_COLUMN = 4;

	
	
	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		// Text defaults to empty, so the checkbox columns show only their icon and unmatched
		// columns stay blank.
		String text = "";
		if (element instanceof DataEntryWorkflowUpgradeRow) {
			DataEntryWorkflowUpgradeRow row = (DataEntryWorkflowUpgradeRow) element;
			switch (cell.getColumnIndex()) {
			case NAME_COLUMN:
				text = row.getWorkflow().getLabel();
				break;
			case ACTIONS_COLUMN:
			case DELETE_COLUMN:
			case UPGRADE_COLUMN:
				if (row.getBooleanValue(getPropertyId(cell.getColumnIndex()))) {
					cell.setImage(CommonIcons.CHECKED.getImage());
				} else {
					cell.setImage(CommonIcons.UNCHECKED.getImage());
				}
				break;
			case TARGET_COLUMN:
				text = row.getTargetTypeLabel();
				break;
			}
		} else {
			BusinessObjectView bov = (BusinessObjectView) element;
			switch (cell.getColumnIndex()) {
			case NAME_COLUMN:
				text = bov.getLabel();
				break;
			}
		}
		cell.setText(text);
	}

	/**
	 * Maps a checkbox column index to the row property that the column displays. Any other index
	 * yields null.
	 */
	private AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId getPropertyId(int columnIndex) {
		switch (columnIndex) {
		case ACTIONS_COLUMN:
			return AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.ACTIONS;
		case DELETE_COLUMN:
			return AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.DELETE;
		case UPGRADE_COLUMN:
			return AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId.UPGRADE;
		}
		return null;
	}
	
	
}
