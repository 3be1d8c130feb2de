/*
 * Offers the component name candidates of the field being edited as the combo's choices.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

public class ComponentNameComboInput extends AbstractComboInput {

	@Override
	protected Object[] doGetAvailableValues(IDomainSubject input) {
		// The input must be an AbstractField or null; a null input yields an empty list instead of
		// a failure.
		AbstractField field = (AbstractField) input;
		if (field != null)
			return field.getComponentNameCandidates().toArray();
		else
			return new Object[0];
	}
}
