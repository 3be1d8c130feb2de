/*
 * Extends the inherited human-task component list with the DETask.OverrideBOViews component,
 * adding it only if it is not already there.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;

import java.util.List;

/**
 * Specialization of HumanTaskNamePage to display the override BOView check
 */
public class DETaskNamePage extends HumanTaskNamePage {

	@Override
	public List<UIComponentDef> getComponents() {
		List<UIComponentDef> res = super.getComponents();
		UIComponentDef compDef = uiMetaModel.getComponentDef("DETask.OverrideBOViews");
		// The contains check stops the component from being appended again on repeated calls if
		// the parent returns the same list each time.
		if( !res.contains(compDef)){
			res.add(compDef);
		}

		return res;
		
	}
}
