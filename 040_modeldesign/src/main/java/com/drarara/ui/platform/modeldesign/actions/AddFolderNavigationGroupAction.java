/*
 * Wizard create action that adds a navigation group to a NavigationConfig through
 * FolderNavigationGroupWizard. The child type is declared as the abstract navigation group rather
 * than a folder-specific class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.FolderNavigationGroupWizard;

public class AddFolderNavigationGroupAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FolderNavigationGroupWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractNavigationGroup.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return NavigationConfig.class;
	}
}
