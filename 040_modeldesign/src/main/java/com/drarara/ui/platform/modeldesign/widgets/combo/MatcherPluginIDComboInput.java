/*
 * Serves the matcher plugin ID property, which ends up with no selectable entries.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

public class MatcherPluginIDComboInput extends AbstractComboInput {

	public String[] doGetAvailableValues(IDomainSubject input) {
		// No matcher plugin IDs are offered
		return new String[0];
	}
}
