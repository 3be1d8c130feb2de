/*
 * Wizard page that edits the deployed model edition a new data edition uses, alongside the
 * DataLocation.Description component; both are forced enabled. getComponents rebuilds the list and
 * resets the focused component on each call. getFocusedComponent therefore returns null before the
 * first call. The page's domain object is the data edition handed in, within the given work unit.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

public class NewRootDataEditionPage2 extends AbstractMDAWizardPage {

	private List<UIComponentDef> mComps;
	private UIComponentDef mFocusComp;

	private IWorkUnit mWorkUnit;

	private DataEdition mDataEdition;

	public NewRootDataEditionPage2(IWorkUnit pWorkUnit,
			DataEdition pDataEdition) {
		super("NewRootDataEditionPage2", DataEdition.class); //$NON-NLS-1$

		mWorkUnit = pWorkUnit;
		mDataEdition = pDataEdition;
	}

	@Override
	public List<UIComponentDef> getComponents() {

		mComps = new ArrayList<UIComponentDef>();

		mFocusComp = getUIMetaModel().getComponentDef(
				"DataEdition.DataEditionUsesDeployedModelEdition") //$NON-NLS-1$
				.forceEnabled(true);
		mComps.add(mFocusComp);

		// This component definition belongs to DataLocation, not DataEdition, even though the
		// page's domain object is the data edition.
		mComps.add(getUIMetaModel().getComponentDef("DataLocation.Description") //$NON-NLS-1$
				.forceEnabled(true));

		return mComps;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mDataEdition;
	}

}
