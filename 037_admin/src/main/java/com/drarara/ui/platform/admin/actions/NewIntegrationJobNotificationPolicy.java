/*
 * Creates an IntegrationJobNotificationPolicy under a DataLocation through the wizard-based create
 * action, naming the wizard, child and owner classes for the base. It adds no extra enablement
 * rule of its own. After the base post-create step, it registers a data editions navigator refresh
 * on the context's work unit. The created policy is set to receive focus.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.wizards.IntegrationJobNotificationPolicyWizard;

/**
 * Create a <code>IntegrationJobNotificationPolicy</code> on a
 * <code>DataLocation</code>
 */
public class NewIntegrationJobNotificationPolicy extends AbstractWizCreateAction {

	public NewIntegrationJobNotificationPolicy() {
		super();
		// Set at construction, so every run focuses the created policy.
		setFocusOnCreatedObject(true);
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return IntegrationJobNotificationPolicyWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return IntegrationJobNotificationPolicy.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DataLocation.class;
	}

	@Override
	protected void performAfterCreate(ModifyActionContext pContext, IDomainSubject pCreatedDomainSubject) {
		// The base post-create step runs first; the refresh registration follows on the same work
		// unit.
		super.performAfterCreate(pContext, pCreatedDomainSubject);
		// The editor that opens saves the new policy; the data editions navigator then shows it.
		AdminUIUtil.refreshDataEditionsNavigatorWhenPersisted(pContext.getWorkUnit());
	}

}
