/*
 * Two-page wizard that creates a role: one page for its name and descriptive fields, then one for
 * its privilege grants, both working on the same role in the same work unit. The window title
 * embeds the role class label from the work unit's metamodel. Finishing does no extra work and
 * always returns true.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class NewRoleWizard extends Wizard {

	private IWorkUnit mWorkUnit;
	private Role mRole;

	public NewRoleWizard(IWorkUnit pWorkUnit, Role pRole) {
		mWorkUnit = pWorkUnit;
		mRole = pRole;
		setWindowTitle(Messages.getString("Wizards_InstallTitle", //$NON-NLS-1$
				RWT.getLocale(), mWorkUnit.getMetadataProvider().getMetaModel()
						.getClassLabel(Role.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new NewRoleNamePage(mWorkUnit, mRole));
		addPage(new NewRolePrivPage(mWorkUnit, mRole));

	}

	@Override
	public boolean performFinish() {
		return true;
	}

}
