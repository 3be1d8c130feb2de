package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepEnricher;

/**
 * Form Step Enricher set execute on data change flag action class.
 * 
 */
public class FormStepEnricherSetExecutedOnDataChangeAction 
		extends FormStepEnricherSetExecuteFlagsAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepEnricher(FormStepEnricher fsEnricher) {
		// Only this flag is set; the other execute flags keep their current values.
		fsEnricher.setExecutedOnDataChange(true);
	}
}
