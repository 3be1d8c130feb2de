/*
 * Supplies the shared wizard-based create action with its three settings: it creates a
 * KeyAttribute under a UniqueKey owner. It uses the general KeyAttributeWizard rather than a
 * wizard made only for unique keys.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.KeyAttributeWizard;

public class DefineUKAttributeWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return UniqueKey.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return KeyAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return KeyAttributeWizard.class;
	}

}
