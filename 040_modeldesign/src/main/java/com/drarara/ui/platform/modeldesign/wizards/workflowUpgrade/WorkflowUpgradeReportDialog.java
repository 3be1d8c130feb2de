/*
 * Shows an information message dialog with a single OK button. Its custom area lists the given
 * report strings one per row in a headerless, single-column table. The title and message are
 * localized for the current session locale. The list is passed to the constructor and is bound to
 * the table only when the dialog builds its custom area.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WorkflowUpgradeReportDialog extends MessageDialog {

	/**
	 * Each string becomes one table row, because the label provider casts every element to String.
	 */
	List<String> reportList;
	
	
	public WorkflowUpgradeReportDialog(Shell parentShell, List<String> reportList) {
		super(parentShell, Messages.getString("WorkflowUpgradeReportDialog_Title", RWT.getLocale()), null,
				Messages.getString("WorkflowUpgradeReportDialog_Message", RWT.getLocale()),INFORMATION, new String[] {IDialogConstants.get().OK_LABEL}, 0);
		this.reportList = reportList;
	}
	

	@Override
	protected Control createCustomArea(Composite parent) {
		Composite tableComposite = new Composite(parent,SWT.NONE);
		// The height hint of 200 gives the table a fixed starting height, and grab lets it stretch
		// when the resizable dialog is enlarged.
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT,200).grab(true,true).applyTo(tableComposite);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);
		
		TableViewer tableViewer = new TableViewer(tableComposite);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(false);
		TableViewerColumn singleColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		// Giving weight 100 to the only column makes the TableColumnLayout spread it across the
		// full table width.
		tableColumnLayout.setColumnData(singleColumn.getColumn(), new ColumnWeightData(100,true));
		
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return (String) element;
			}
		});
		tableViewer.setInput(reportList);
		return tableComposite;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

}
