package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.actions.BusinessObjectViewSynchronizeAction;

/**
 * Base wizard for creating a business object view; finishing synchronizes the view before the
 * default finish runs.
 */
public abstract class AbstractBusinessObjectViewWizard extends AbstractDomainWizard<BusinessObjectView> {

	protected BusinessObjectView mNewly;

	@Override
	public void addPages() {
		super.addPages();

		BusinessObjectViewNamePage pageName = new BusinessObjectViewNamePage();
		pageName.setValidateOnlyDisplayed(true);
		addPage(pageName);
	}
	
	@Override
	public BusinessObjectView getObject() {
		return mNewly;
	}

	@Override
	public boolean performFinish() {
		try {
			// If synchronization fails the error is shown and the wizard stays open, because false
			// stops the finish.
			BusinessObjectViewSynchronizeAction.synchronize(mNewly);
		} catch (GenerateRuntimeModelException ex) {
			EditorUtility.handleException(getShell(), null, ex);
			return false;
		}

		return super.performFinish();
	}

}
