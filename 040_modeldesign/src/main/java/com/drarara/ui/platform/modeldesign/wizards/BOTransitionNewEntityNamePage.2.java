package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;

import org.eclipse.jface.wizard.IWizardPage;

public class BOTransitionNewEntityNamePage extends BOEntityNamePage {

	private BOEntity mNewBOEntity = null;
	private IWizardPage mNextPage = null;
	private boolean mForcePageComplete = false;

	public BOTransitionNewEntityNamePage(final IWizardPage pNextPage) {
		super();
		mNextPage = pNextPage;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		if (mNewBOEntity == null) {
			final BOTransition transition = (BOTransition)super.getDomainObjectForPage();

			mNewBOEntity = transition.getParentBOEntity().getBusinessObject().addBOEntity();
			mNewBOEntity.setEntity(transition.getReference().getFromEntity());

			transition.setTargetBOEntity(mNewBOEntity);
		}
		return mNewBOEntity;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// The referenced entity is fixed by the transition, so its field is shown disabled here.
		return super.getFocusedComponent().forceEnabled(false);
	}

	public IWizardPage getNextPage() {
		return mNextPage;
	}

	public void setForcePageComplete(final boolean pForcePageComplete) {
		mForcePageComplete = pForcePageComplete;
	}

	@Override
	public boolean isPageComplete() {
		// When forced, the page counts as complete whatever its fields hold, so it does not block
		// finishing when the user chose an existing target.
		if (mForcePageComplete) {
			return true;
		} else {
			return super.isPageComplete();
		}
	}
}
