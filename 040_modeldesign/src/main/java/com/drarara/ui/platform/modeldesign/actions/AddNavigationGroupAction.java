/*
 * Wizard create action that adds a navigation group to a NavigationConfig through
 * NavigationGroupWizard. The child type is the abstract navigation group and the owner type is the
 * configuration.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NavigationGroupWizard;

public class AddNavigationGroupAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NavigationGroupWizard.class;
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
