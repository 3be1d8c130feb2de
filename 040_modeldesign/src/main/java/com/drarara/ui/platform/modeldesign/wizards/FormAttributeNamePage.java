package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The Define Name page for the form attribute creation wizard.
 * 
 */
public class FormAttributeNamePage extends AbstractDomainWizardPage {

	/*
	 * The list of components for this page.
	 */
	private List<UIComponentDef> mComponentDefs = null;

	/*
	 * The component focused by the page.
	 */
	private UIComponentDef mFocusedComp = null;

	public FormAttributeNamePage() {
		super("FormAttributeNamePage", FormAttribute.class);
	}

	/**
	 * All elements of the AbstractDisplayAttribute.
	 */
	@Override
	public List<UIComponentDef> getComponents() {
		if (this.mComponentDefs == null) {
			this.mComponentDefs = new ArrayList<>();
			// The name component is always first, and the same instance getFocusedComponent
			// returns.
			this.mComponentDefs.add(this.getFocusedComponent());
			this.mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.SemQLExpression"));
			this.mComponentDefs
					.add(this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.Description"));

		}
		return this.mComponentDefs;
	}

	/**
	 * The name is focused component.
	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		if (this.mFocusedComp == null) {
			this.mFocusedComp = this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.Name");
		}
		return this.mFocusedComp;
	}
}
