/*
 * Shows the result of a mass update. The header message gives the number of updated rows and, when
 * problems exist, the number of aborted rows. The body shows either a table of the data problems
 * or a single message saying there were no validation issues. Only a close button is created.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.dialog.ResizableTitleAreaDialog;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateReport;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MassUpdateReportDialog extends ResizableTitleAreaDialog {

	private MassUpdateReport report;
	private DataProblemLabelProvider dataProblemLabelProvider;
	
	public MassUpdateReportDialog(Shell parentShell, DataProblemLabelProvider labelProvider, MassUpdateReport report) {
		super(parentShell);
		setDialogTitle(getMessage("MassUpdateReportDialog_Title"));
		this.report = report;
		this.dataProblemLabelProvider = labelProvider;
	}
	
	@Override
	protected Control createTitleAreaDialogContent(Composite parent) {
		setTitle(getDialogTitle());
		
		// The summary becomes the title-area message above the content built below.
		setMessage(createReportSummary());
		
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);

		
		if (report.hasProblems()) {
			DataProblemsTable table = new DataProblemsTable(report.getDataProblems(), dataProblemLabelProvider);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(table.createControl(content));
		} else {
			Label noIssueLabel = new Label(content, SWT.NONE);
			noIssueLabel.setText(getMessage("MassUpdateReportDialog_NoValidationIssue_Message"));
			GridDataFactory.fillDefaults().grab(true, false).applyTo(noIssueLabel);
		}
		
		return content;
	}
	
	private String createReportSummary() {
		StringBuilder summary = new StringBuilder(getMessage("MassUpdateReportDialog_SuccessfulUpdate_Message", report.getUpdatedRowCount()));
		
		if (report.hasProblems()) {
			// The aborted count is processed rows minus updated rows. For example, 10 processed
			// and 7 updated report 3 aborted.
			summary.append("\n").append(getMessage("MassUpdateReportDialog_AbortedUpdate_Message", report.getProcessedRowCount() - report.getUpdatedRowCount()));
		}
		
		return summary.toString();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);		
		
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Any button id closes the dialog; the close button is the only one created.
		close();
	}
}
