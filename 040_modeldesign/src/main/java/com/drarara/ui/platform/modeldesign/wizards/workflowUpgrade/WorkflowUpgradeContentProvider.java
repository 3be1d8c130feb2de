/*
 * Feeds a JFace tree with two levels. The input list of data entry workflows becomes top-level
 * upgrade rows, each wrapping one workflow together with the session locale. Each row's children
 * are the business object views that its workflow involves. The list is captured in inputChanged,
 * so getElements relies on the viewer having set its input first.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeRow;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;

public class WorkflowUpgradeContentProvider implements ITreeContentProvider {

	private List<DataEntryWorkflow> workflows;
	
	@Override
	public void dispose() {}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		workflows = (List<DataEntryWorkflow>) newInput;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Rows are built anew on every call rather than cached in this provider.
		List<DataEntryWorkflowUpgradeRow> rows = workflows.stream().
				map(wflow -> new DataEntryWorkflowUpgradeRow(wflow, RWT.getLocale())).
				collect(Collectors.toList());
		return rows.toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof DataEntryWorkflowUpgradeRow) {
			DataEntryWorkflowUpgradeRow row = (DataEntryWorkflowUpgradeRow) parentElement;
			return row.getWorkflow().getAllInvolvedBOViews().toArray();
		} else {
			return null;
		}
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Only upgrade rows report children, so business object view items are shown as leaves
		// with no expansion toggle.
		if (element instanceof DataEntryWorkflowUpgradeRow) {
			return true;
		} else {
			return false;
		}
	}

}
