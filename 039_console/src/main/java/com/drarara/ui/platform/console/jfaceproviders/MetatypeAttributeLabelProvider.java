/*
 * Shows the values of an OSGi metatype attribute by their option labels, matching a value against
 * the attribute's converted option values and returning the label at the same index.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.ui.platform.console.databinding.ConversionHelper;

import org.eclipse.jface.viewers.LabelProvider;
import org.osgi.service.metatype.AttributeDefinition;

public class MetatypeAttributeLabelProvider extends LabelProvider {

	private AttributeDefinition mDefinition;
	private Object[] mValues;
	
	public MetatypeAttributeLabelProvider(final AttributeDefinition pDefinition) {
		mDefinition = pDefinition;
		// Option values are converted once here and kept index-aligned with getOptionLabels.
		mValues = ConversionHelper.getOptionValues(pDefinition);
	}
	
	@Override
	public String getText(final Object pElement) {
		final String[] labels = mDefinition.getOptionLabels();
		if (labels != null) {
			// The first equal value wins; if none matches or there are no labels, the element's
			// own text is used.
			for (int i = 0; i < mValues.length; i++) {
				if (mValues[i].equals(pElement)) {
					return labels[i];
				}
			}
		}
		return super.getText(pElement);
	}
}
