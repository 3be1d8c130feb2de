/*
 * Shows a DataSearchForm in a large resizable dialog whose title includes the form's search target
 * name. The form's control fills the dialog area. OK closes the dialog only when the form's
 * notifyIfInvalidEnabledFilters check returns true.
 */
package com.drarara.mdm.dataui.bo.search;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog in wich the search form is displayed.
 */
public class SearchDialog extends ResizableDialog {
	
	private final DataSearchForm searchForm;

	public SearchDialog(Shell parentShell, DataSearchForm searchForm) {
		super(parentShell, DialogSizeUtils.LARGE_DIALOG_SIZE);
		this.searchForm = assertArgumentNotNull(searchForm);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("BusinessObjectSearch_Dialog_Title", getLocaleContext().getLocale(), searchForm.getSearchTargetName())); //+$NON-NLS-1$
	};
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// The cast relies on the GridLayout used by the JFace dialog area; setting the margin
		// height to zero leaves no vertical margin around the form.
		GridLayout layout = (GridLayout)composite.getLayout();
		layout.marginHeight = 0;
		
		// Grabbing space in both directions makes the form grow with the dialog when it is
		// resized.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(searchForm.createControl(composite));
		
		return composite;
	}
	
	@Override
	protected void okPressed() {
		// When the check returns false, super.okPressed is skipped and the dialog stays open.
		if(searchForm.notifyIfInvalidEnabledFilters()) {
			super.okPressed();
		}
	}
	
	public DataSearchForm getSearchForm() {
		return searchForm;
	}	
}
