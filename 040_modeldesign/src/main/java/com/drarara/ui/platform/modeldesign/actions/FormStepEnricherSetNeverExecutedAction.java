package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepEnricher;

/**
 * Form Step Enricher set never executed flag action class.
 * 
 */
public class FormStepEnricherSetNeverExecutedAction
					extends FormStepEnricherSetExecuteFlagsAction {
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepEnricher(FormStepEnricher fsEnricher) {
		// All three execute flags are cleared, so the enricher does not run on any trigger.
		fsEnricher.setExecutedOnButtonClick(false);
		fsEnricher.setExecutedOnDataChange(false);
		fsEnricher.setExecutedOnFormOpen(false);
	}
}
