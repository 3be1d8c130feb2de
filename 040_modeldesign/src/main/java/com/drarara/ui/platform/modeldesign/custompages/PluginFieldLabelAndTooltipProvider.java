package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.engine.extensionpoint.IField;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginFieldsInputPage;

/**
 * Common base class for all implementations of {@link ITableColumnLabelAndTooltipProvider}
 * that get plugin fields.
 * It falls back to the field name when the field is not known.
 *
 * @see DefinePluginFieldsInputPage
 * <p>
 * Column label and tooltip taken from a plugin field. When the plugin does not declare the field,
 * the stored name is shown in a fallback form.
 */
public abstract class PluginFieldLabelAndTooltipProvider implements ITableColumnLabelAndTooltipProvider {
	/**
	 * @param pElement the element used in {@link #getText(Object, Object)}
	 * @return the concerned {@link IField} instance
	 */
	abstract public IField getField(Object pElement);
	
	/**
	 * @param pElement the element used in {@link #getText(Object, Object)}
	 * @return the field name to use when no field found for this name
	 */
	abstract public String getFieldName(Object pElement);

	@Override
	public String getText(Object pElement, Object pValue) {
		IField field = null;
		try {
			// A missing field is treated like a null result, and both lead to the fallback below.
			field = getField(pElement);
		} catch (com.drarara.engine.extensionpoint.NoSuchFieldException e) {
			field = null;
		}
		// NoSuchFieldException is treated the same as a null field: both fall back to the field
		// name.
		if (field != null) {
			return field.getLabel();
		} else {
			return DefinePluginFieldsInputPage.getUnknownFieldLabel(getFieldName(pElement));
		}
	}
	
	@Override
	public String getTooltip(Object pElement) {
		IField field = null;
		try {
			field = getField(pElement);
		} catch (com.drarara.engine.extensionpoint.NoSuchFieldException e) {
			field = null;
		}
		if (field != null) {
			return field.getShortDescription();
		} else {
			// Unknown fields show their raw name in angle brackets, e.g. "<myField>".
			// Example: an unknown field "zip" gets the tooltip "<zip>".
			return "<" + getFieldName(pElement) + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
