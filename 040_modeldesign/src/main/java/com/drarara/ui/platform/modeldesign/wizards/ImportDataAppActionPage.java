/*
 * Page for an import-data application action whose only component picks the import action to
 * reference. The page finds its domain object through the enclosing wizard rather than on its own,
 * and yields one only when the wizard's object is an ImportDataAppAction.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class ImportDataAppActionPage extends AbstractDomainWizardPage<ImportDataAppAction> {

	/**
	 * Component definitions shown on the page.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	/**
	 * Component receiving the initial focus.
	 */
	private UIComponentDef mFocusedComp = null;

	/**
	 * Protected, so only classes in this package or subclasses create it; the title and
	 * description come from localized messages.
	 */
	protected ImportDataAppActionPage() {
		super(ImportDataAppAction.class);
		setTitle(Messages.getString("ImportDataAppActionWizardPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ImportDataAppActionWizardPage_Description", RWT.getLocale()));
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
	 */
	@Override
	public List<UIComponentDef> getComponents() {
		// A one-item list holding the cached reference component, which also gets the initial
		// focus.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			mComponentDefs.add(getFocusedComponent());
		}
		return mComponentDefs;
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			// Looked up on the first call and cached for later calls.
			mFocusedComp = uiMetaModel
					.getComponentDef("ImportDataAppAction.ImportDataAppActionReferencesImportAction");
		}
		return mFocusedComp;
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getDomainObjectForPage()
	 */
	@Override
	protected ImportDataAppAction getDomainObjectForPage() {
	// The cast assumes the page sits in an AbstractAppActionWizard; any other wizard throws
	// ClassCastException here.
	final Object actionFromWizard = ((AbstractAppActionWizard) getWizard()).getObject();
		if (actionFromWizard instanceof ImportDataAppAction) {
			return (ImportDataAppAction) actionFromWizard;
		} else {
			// When the wizard holds another action type, the page gets no domain object to edit.
			return null;
		}
	}

}
