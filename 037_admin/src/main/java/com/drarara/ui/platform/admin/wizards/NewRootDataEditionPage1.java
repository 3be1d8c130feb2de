/*
 * Wizard page that edits the root data branch through the DataBranch.autoCalc, name, label and
 * description components, with the name focused. getComponents rebuilds the list on every call and
 * also sets the focused component. So getFocusedComponent returns null until getComponents has run
 * at least once. The page's domain object is the data branch handed in, within the given work
 * unit.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class NewRootDataEditionPage1 extends AbstractMDAWizardPage implements IWizardPage {
	private List<UIComponentDef> mComponents;
	private UIComponentDef mNameComp;
	private IWorkUnit mWorkUnit;
	private DataBranch mDataBranch;

	protected NewRootDataEditionPage1(IWorkUnit pWorkUnit, DataBranch pDataBranch) {
		super("NewRootDataEditionPage1", DataBranch.class); //$NON-NLS-1$
		mWorkUnit = pWorkUnit;
		mDataBranch = pDataBranch;
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// A new list is made on each call, so repeated calls return fresh lists rather than
		// appending duplicates to an earlier one.
		mComponents = new ArrayList<UIComponentDef>();
		mComponents.add(getUIMetaModel().getComponentDef("DataBranch.autoCalc")); //$NON-NLS-1$
		// Name, label and description are forced enabled, while DataBranch.autoCalc keeps whatever
		// enabled state its definition gives it.
		mNameComp = getUIMetaModel().getComponentDef("DataBranch.Name").forceEnabled(true); //$NON-NLS-1$
		mComponents.add(mNameComp);
		mComponents.add(getUIMetaModel().getComponentDef("DataBranch.Label").forceEnabled(true)); //$NON-NLS-1$
		mComponents.add(getUIMetaModel().getComponentDef("DataBranch.Description").forceEnabled(true)); //$NON-NLS-1$
		return mComponents;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return mNameComp;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mDataBranch;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}
}
