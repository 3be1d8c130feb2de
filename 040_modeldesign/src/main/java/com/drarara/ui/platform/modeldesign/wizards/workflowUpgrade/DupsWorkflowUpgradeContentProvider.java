/*
 * Turns the viewer's input, a list of DupsWorkflow, into one DupsWorkflowUpgradeRow per workflow,
 * keeping the list order.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.util.wflow.DupsWorkflowUpgradeRow;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DupsWorkflowUpgradeContentProvider implements IStructuredContentProvider{

	/**
	 * Cached by inputChanged. getElements ignores its argument and reads this field.
	 */
	private List<DupsWorkflow> workflows;

	@Override
	public void inputChanged(final Viewer viewer,final Object oldInput,final Object newInput) {
		workflows = (List<DupsWorkflow>)newInput;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// Builds new row objects on every call, so the table always holds the rows from the latest
		// call.
		List<DupsWorkflowUpgradeRow> rows = workflows.stream().map(wflow -> new DupsWorkflowUpgradeRow(wflow)).collect(Collectors.toList());
		return rows.toArray();
	}

	@Override
	public void dispose() {
		// NOP
	}
}
