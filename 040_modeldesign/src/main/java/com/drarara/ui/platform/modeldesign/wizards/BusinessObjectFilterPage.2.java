package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation Wizard Page for a BusinessObjectFilter
 */
public class BusinessObjectFilterPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;

	private UIComponentDef mFocusedComp = null;

	public BusinessObjectFilterPage() {
		super("BusinessObjectFilterPage", BusinessObject.class);//$NON-NLS-1$
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// Built once and cached; the filter component is the only entry and also the focused one.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(getFocusedComponent());
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = mUIMetaModel
					.getComponentDef("BusinessObject.Filter");//$NON-NLS-1$
		}
		return mFocusedComp;
	}
}
