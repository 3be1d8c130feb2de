/*
 * Wizard with one page for choosing a model edition. Finish is enabled only while the page reports
 * a selected edition. Finishing opens that edition through ModelWorkbenchUtil; if opening throws,
 * the error is reported and the wizard stays open.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class OpenModelEditionWizard extends Wizard {

	private OpenModelEditionMainPage mMainPage;

	public OpenModelEditionWizard() {
		super();
		this.setWindowTitle(Messages.getString("OpenModelEditionWizard_Title", RWT.getLocale()));

	}

	@Override
	public void addPages() {
		// The page is created here, so canFinish must not be called before addPages has run.
		mMainPage = new OpenModelEditionMainPage("mainPage");
		this.addPage(mMainPage);
		super.addPages();
	}

	@Override
	public boolean canFinish() {
		if (mMainPage.getSelectedModelEdition() != null) {
			return true;
		}
		return false;
	}

	public boolean performFinish() {
		try {
			// A false return after a failure keeps the dialog open so the user can pick another
			// edition.
			ModelWorkbenchUtil.openModelEdition(mMainPage.getSelectedModelEdition(), true);
			return true;
		} catch (Exception e) {
			EditorUtility.handleException(getShell(), Messages.getString("OpenModelEditionWizard_OpenModel", RWT.getLocale()), e);
			return false;
		}
	}

}
