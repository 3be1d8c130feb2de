/*
 * Step trigger wizard action that runs AddStepProcedureTriggerWizard and inherits its remaining
 * behaviour from AbstractAddStepTriggerWizAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.stepProcedureTrigger.AddStepProcedureTriggerWizard;

public class AddStepProcedureTriggerWizAction extends AbstractAddStepTriggerWizAction{

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddStepProcedureTriggerWizard.class;
	}

}
