package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepEnricher;

/**
 * Form Step Enricher set execute on form open flag action class.
 * 
 */
public class FormStepEnricherSetExecutedOnFormOpenAction
		extends FormStepEnricherSetExecuteFlagsAction {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepEnricher(FormStepEnricher fsEnricher) {
		// Only this flag is set; the other execute flags keep their current values.
		fsEnricher.setExecutedOnFormOpen(true);
	}

}
