/*
 * Shows a wizard page for a PluginValidator. On the first getComponents call it builds and caches
 * six components in a fixed order, with Name focused and PluginID forced enabled.
 * getFocusedComponent also looks up Name lazily, so it works before getComponents. If it is called
 * first, getComponents replaces that field with a fresh lookup when it builds the list.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class NewPluginValidatorPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public NewPluginValidatorPage() {
		// "Enricher" is passed through unchanged as the page name.
		super("Enricher", PluginValidator.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// The Name definition is stored in the focus field and then placed second in the list,
			// so the focused component is one of the shown ones.
			mFocusedComp = uiMetaModel.getComponentDef("PluginValidator.Name");
			mComponentDefs.add(uiMetaModel.getComponentDef("PluginValidator.autoCalc"));
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("PluginValidator.Label"));
			// Only PluginID is forced enabled; the other five keep the enabled state their
			// definitions give.
			mComponentDefs.add(uiMetaModel.getComponentDef("PluginValidator.PluginID").forceEnabled(true));
			mComponentDefs.add(uiMetaModel.getComponentDef("PluginValidator.pluginProvider"));
			mComponentDefs.add(uiMetaModel.getComponentDef("PluginValidator.ValidationScope"));
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if(mFocusedComp==null){
			mFocusedComp= uiMetaModel.getComponentDef("PluginValidator.Name");
		}
		return mFocusedComp;
	}
}
