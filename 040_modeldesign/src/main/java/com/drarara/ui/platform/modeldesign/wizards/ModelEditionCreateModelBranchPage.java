/*
 * Wizard page for editing a new ModelBranch inside a given work unit. The wizard hands in both,
 * and the page reports them to its base class through getWorkUnit and getDomainObjectForPage. It
 * switches autoCalc on for the branch as soon as the page is constructed.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

public class ModelEditionCreateModelBranchPage extends AbstractMDAWizardPage {
	private IWorkUnit mWorkUnit;
	private ModelBranch mNewModelBranch;

	public ModelEditionCreateModelBranchPage(final IWorkUnit pWorkUnit, final ModelBranch pNewModelBranch) {
		super("ModelEditionCreateModelBranchPage", ModelBranch.class);
		this.mWorkUnit = pWorkUnit;
		this.mNewModelBranch = pNewModelBranch;
		this.mNewModelBranch.setAutoCalc(true);
	}

	public List<UIComponentDef> getComponents() {
		// Builds a new list on every call and reassigns mFocusComp each time; Name, Label and
		// Description are forced enabled, while autoCalc is not.
		final List<UIComponentDef> comps = new ArrayList<>();
		comps.add(getUIMetaModel().getComponentDef("ModelBranch.autoCalc"));
		mFocusComp = getUIMetaModel().getComponentDef("ModelBranch.Name").forceEnabled(true);
		comps.add(mFocusComp);
		comps.add(getUIMetaModel().getComponentDef("ModelBranch.Label").forceEnabled(true));
		comps.add(getUIMetaModel().getComponentDef("ModelBranch.Description").forceEnabled(true));
		return comps;
	}

	private UIComponentDef mFocusComp;

	/**
	 * Returns null until getComponents has run at least once.
	 */
	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mNewModelBranch;
	}

}
