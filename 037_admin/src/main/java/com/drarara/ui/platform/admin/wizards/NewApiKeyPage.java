/*
 * Defines the single page of the new-API-key wizard for the given key and work unit, listing the
 * label, user name, roles, expiry date and origin IP components of ApiKey from the UI meta model,
 * with focus on the user name.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class NewApiKeyPage  extends AbstractMDAWizardPage<ApiKey> implements IWizardPage {

	private IWorkUnit workUnit;
	private ApiKey key;
	private ArrayList<UIComponentDef> comps;
	private UIComponentDef focusComp;
	

	public NewApiKeyPage(IWorkUnit pWorkUnit, ApiKey key) {
		super(NewApiKeyPage.class.getSimpleName(), ApiKey.class);
		
		workUnit = pWorkUnit;
		this.key = key;

		comps = new ArrayList<>();
		comps.add(getUIMetaModel().getComponentDef("ApiKey.Label"));
		UIComponentDef nameComp = getUIMetaModel().getComponentDef("ApiKey.UserName");
		// The user-name definition is added to the list and also kept as the focused component.
		comps.add(focusComp = nameComp);
		comps.add(getUIMetaModel().getComponentDef("ApiKey.Roles"));
		comps.add(getUIMetaModel().getComponentDef("ApiKey.ExpiryDate"));
		comps.add(getUIMetaModel().getComponentDef("ApiKey.OriginIp"));
	}
	
	@Override
	public List<UIComponentDef> getComponents() {
		return comps;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return focusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return workUnit;
	}

	@Override
	protected ApiKey getDomainObjectForPage() {
		return key;
	}
}
