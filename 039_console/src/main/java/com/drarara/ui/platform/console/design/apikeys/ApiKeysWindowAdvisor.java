/*
 * Window advisor that opens a table editor listing ApiKey objects from the repository realm, in
 * the active page, after a workbench window opens.
 */
package com.drarara.ui.platform.console.design.apikeys;

import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.platform.product.DrararaWorkbenchWindowAdvisor;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class ApiKeysWindowAdvisor extends DrararaWorkbenchWindowAdvisor {

	/**
	 * Property of ApiKey passed to the list editor input as its name property.
	 */
	private static final String NAME_PROPERTY = "keyPrefix"; //$NON-NLS-1$

	public ApiKeysWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public void postWindowOpen() {
		//Open the list editor
		ListOfSubjectEditorInput input = new ListOfSubjectEditorInput(ApiKey.class, NAME_PROPERTY,null);
		// Runs in postWindowOpen, so the active window and page exist when the editor is opened.
		MDAEditorUtility.openEditorTable(input,RepositoryRealm.REALM_ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}
}
