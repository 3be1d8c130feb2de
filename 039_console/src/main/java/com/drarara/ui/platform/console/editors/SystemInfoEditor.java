/*
 * Single-page, read-only editor that shows a support information report. The report is built once,
 * when the page content is created, from the platform manager, the license repository and the
 * repository data source, and is placed in a non-editable multi-line text field.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.editors.SinglePageFormEditor;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.product.SystemInformationReportBuilder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;

public class SystemInfoEditor extends SinglePageFormEditor implements IPreferredPerspectivePart {
	public static final String ID = "com.drarara.ui.platform.console.systemInfo";

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.console.perspective";
	}

	/**
	 * Does nothing, because the page has no editable state.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	protected void createFormPageContent(IManagedForm managedForm) {
		final Composite body = managedForm.getForm().getBody();
		GridLayoutFactory.fillDefaults().applyTo(body);
		managedForm.getForm().setText(Messages.getString("SystemInfo_Title", RWT.getLocale())); //$NON-NLS-1$
		managedForm.getToolkit().decorateFormHeading(managedForm.getForm().getForm());
		// The text is not editable, so the report can be selected and copied but not changed.
		final Text text = new Text(body, SWT.BORDER | SWT.MULTI);
		text.setEditable(false);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
		// Built only once; the report does not update until the editor is opened again.
		final String informationReport = new SystemInformationReportBuilder(CoreServicesLocator.instance().getPlatformManager(), CoreServicesLocator.instance().getLicenseRepository(), new RepositoryInfoDAO(CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource())).buildSupportInformation();
		text.setText(informationReport);
	}

}
