/*
 * Reconciles a FormStep's reference form field configs with the reference fields of its form
 * section, or of its tab if it has no section. Configs whose field is still present are kept, and
 * configs for fields no longer present are removed. A new config is created for each field left
 * over. Finally, every config on the step re-synchronizes its picker search type configs, and the
 * step is returned.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.StepWizardsUtils;

import java.util.ArrayList;
import java.util.List;

public class ReferenceFormFieldConfigRefreshAttributesAction extends
		AbstractCreateAction {

	@SuppressWarnings("unchecked")
	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ReferenceFormFieldConfig.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormStep.class;
	}

	@Override
	public Object executeAction(final ActionSelection actionSelection) {
		final ModifyActionContext context = this
				.getActionContext(actionSelection);

		if (context == null) {
			return null;
		}

		final FormStep step = (FormStep) context.getOwner();

		// Stays empty when the step has neither a section nor a tab, and then the loop below
		// removes every existing config.
		List<FormField> refFields = new ArrayList<>();
		// The section is used when both section and tab are set.
		if (step.getFormSection() != null) {
			refFields = step.getFormSection()
					.flattenListReferenceFields();
		} else 	if (step.getFormTab() != null) {
			refFields = step.getFormTab().flattenListReferenceFields();
		}
 
		// Iterates over a copy because removeReferenceFormFieldConfig changes the step's list
		// while the loop runs.
		for (final ReferenceFormFieldConfig config : ImmutableList.copyOf(step.getReferenceFormFieldConfigs())) {
			// Removing matched fields leaves refFields holding only fields that have no config
			// yet. Example: with fields A, B and C and configs for A and D, the config for A
			// stays, the config for D is removed, and configs are then created for B and C.
			if (refFields.contains(config.getFDNFormField())) {
				refFields.remove(config.getFDNFormField());
			} else {
				step.removeReferenceFormFieldConfig(config);
			}
		}
		refFields.forEach(f -> StepWizardsUtils
				.createReferenceFormFieldConfig(step, f));

		// Runs after the creations above, so kept and new configs are both synchronized.
		step.getReferenceFormFieldConfigs().forEach(c -> c.synchronizeReferencePickerSearchTypeConfigs());

		return step;
	}
	
}
