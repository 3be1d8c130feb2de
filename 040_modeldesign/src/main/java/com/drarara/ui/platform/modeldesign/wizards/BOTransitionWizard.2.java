package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard that handles the creation of a new BOTransition.
 */
public class BOTransitionWizard extends AbstractDomainWizard<BOTransition> {
	private BOTransition mNewly;

	private BOEntity mParent;

	private BOTransitionNamePage mNamePage;

	private BOTransitionTargetChoicePage mTargetChoicePage;

	private BOTransitionTargetPage mTargetPage;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		// The owner is either a BOEntity or a BusinessObject; any other type fails the cast below.
		Object owner = getOwnerSubject();
		if (owner instanceof BOEntity) {
			mParent = (BOEntity) owner;
		} else {
			// When opened on a BusinessObject, the transition is attached to its root BOEntity.
			mParent = ((BusinessObject) owner).getRootBOEntity();
		}

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				metaModel.getClassLabel(BOTransition.class, RWT.getLocale())));

		// The transition is added to the parent as soon as the wizard opens, so the pages edit a
		// live object.
		mNewly = mParent.addBOTransition();
	}

	@Override
	public void addPages() {
		super.addPages();

		mNamePage = new BOTransitionNamePage();
		mTargetPage = new BOTransitionTargetPage();
		// The choice page receives the target page so it can act on the page shown after it.
		mTargetChoicePage = new BOTransitionTargetChoicePage(RWT.getLocale(),
				mTargetPage);
		mNamePage.setValidateOnlyDisplayed(true);
		mTargetPage.setValidateOnlyDisplayed(true);
		addPage(mNamePage);
		// Page order matters: the choice page must precede the target page it drives.
		addPage(mTargetChoicePage);
		addPage(mTargetPage);
		addPage(new BOTransitionFilterPage("BOTransitionFilterPage1")); //$NON-NLS-1$
	}

	@Override
	public boolean performFinish() {
		// Runs before the base finish so the choice page can discard anything it created but did
		// not keep.
		mTargetChoicePage.cleanNew();
		return super.performFinish();
	}

	@Override
	public BOTransition getObject() {
		return mNewly;
	}

}
