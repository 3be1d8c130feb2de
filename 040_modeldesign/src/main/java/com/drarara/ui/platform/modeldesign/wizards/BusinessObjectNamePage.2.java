package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation Wizard Page for a BusinessObject
 */
public class BusinessObjectNamePage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;

	private UIComponentDef mFocusedComp = null;

	public BusinessObjectNamePage() {
		super(BusinessObject.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// Components appear in this order on the page, with autoCalc first and the focused name
		// field second.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(mUIMetaModel
					.getComponentDef("BusinessObject.autoCalc"));//$NON-NLS-1$
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(mUIMetaModel
					.getComponentDef("BusinessObject.Label"));//$NON-NLS-1$
			mComponentDefs.add(mUIMetaModel
					.getComponentDef("BusinessObject.PluralLabel"));//$NON-NLS-1$
			mComponentDefs.add(mUIMetaModel
					.getComponentDef("BusinessObject.Description"));//$NON-NLS-1$
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// Cached after the first lookup so the list and the focus refer to the same definition.
		if (mFocusedComp == null) {
			mFocusedComp = mUIMetaModel
					.getComponentDef("BusinessObject.Name");//$NON-NLS-1$
		}
		return mFocusedComp;
	}
}
