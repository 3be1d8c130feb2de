/*
 * A one-page import wizard that, on finish, copies every key and value from the uploaded
 * properties into the RAP session's SettingStore and then clears the session cache. If no file was
 * loaded, finish succeeds without changing anything. Any exception is shown in an error dialog,
 * and returning false keeps the wizard open.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.SettingStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchImages;

public class ImportPreferencesWizard extends Wizard implements IImportWizard {

	private ImportPreferencesPage mPage;
		
	@Override
	public void addPages(){
		mPage = new ImportPreferencesPage();
		addPage(mPage);
	}
	

	@Override
	public void init(IWorkbench pWorkbench, IStructuredSelection pSelection) {
		setWindowTitle(Messages.getString("ImportPreferencesWizard_Ttile", RWT.getLocale()));
		setDefaultPageImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_WIZBAN_IMPORT_PREF_WIZ"));
	}
		
	@Override
	public boolean performFinish() {
		try {
			Properties props = mPage.getProperties();
			if(props != null){
				SettingStore store = RWT.getSettingStore();
				// Each key overwrites the stored attribute of the same name; stored attributes
				// whose keys are not in the file are left as they are.
				for(Object key : props.keySet()){
					store.setAttribute(key.toString(), props.getProperty(key.toString()));
				}
				// Reached only after every key has been written; if a write throws, the cache is
				// not cleared.
				SessionContext.instance().getSessionCache().clear();
				return true;
			}
			return true;
		} catch (Exception e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("ImportPreferencesWizard_Error", RWT.getLocale()), e.getMessage());
		}
		return false;
	}
}
