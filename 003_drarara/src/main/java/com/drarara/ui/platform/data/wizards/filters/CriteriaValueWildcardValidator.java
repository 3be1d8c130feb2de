/*
 * Checks a criteria value for an underscore or percent wildcard and reports a localized warning
 * when neither appears.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

class CriteriaValueWildcardValidator implements
		IValidator {

	final CriteriaBasedFilterDefinitionComposite.CriteriaValueTextEditor mEditor;
	private final Locale mLocale;

	CriteriaValueWildcardValidator(CriteriaBasedFilterDefinitionComposite.CriteriaValueTextEditor pEditor,
			Locale pLocale) {
		this.mEditor = pEditor;
		this.mLocale = pLocale;
	}

	@Override
	public IStatus validate(Object pValue) {
		String value = (String) pValue;
		if (value != null && (value.contains("_") //$NON-NLS-1$
				|| value.contains("%"))) { //$NON-NLS-1$
			return ValidationStatus.ok();
		}
		String msg = Messages.getString(
				"CriteriaBasedFilter_LikeOperatorValueGenerallyContainWildCards", mLocale); //$NON-NLS-1$
		return ValidationStatus.warning(msg);
	}
}
