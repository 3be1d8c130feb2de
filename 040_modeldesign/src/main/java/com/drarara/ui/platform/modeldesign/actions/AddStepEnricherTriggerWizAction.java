/*
 * Step trigger wizard action that runs AddStepEnricherTriggerWizard and inherits its remaining
 * behaviour from AbstractAddStepTriggerWizAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AddStepEnricherTriggerWizard;

public class AddStepEnricherTriggerWizAction extends
		AbstractAddStepTriggerWizAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddStepEnricherTriggerWizard.class;
	}

}
