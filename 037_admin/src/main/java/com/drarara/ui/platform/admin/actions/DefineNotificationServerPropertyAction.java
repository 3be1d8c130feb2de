/*
 * Configures the inherited wizard-driven create action with DefineNotificationServerWizard as the
 * wizard and NotificationServerProperty as the child type. The owner type is the abstract
 * AbstractNotificationServer class rather than a concrete server type.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.wizards.DefineNotificationServerWizard;

public class DefineNotificationServerPropertyAction extends
		AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineNotificationServerWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return NotificationServerProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return AbstractNotificationServer.class;
	}
}
