/*
 * Supplies table column text and tooltips for plugin fields: subclasses turn a row element into an
 * IField and into a field name, and both methods fall back to text built from that name when no
 * field is found.
 */
package com.drarara.ui.platform.modeldesign.custompages.enricher;

import com.google.common.base.Strings;
import com.drarara.engine.extensionpoint.IField;
import com.drarara.engine.extensionpoint.NoSuchFieldException;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginFieldsInputPage;

public abstract class PluginFieldLabelAndTooltipProvider implements ITableColumnLabelAndTooltipProvider {
	
	public abstract IField getField(Object pElement);
	public abstract String getFieldName(Object pElement);


	@Override
	public String getText(Object pElement, Object pValue) {
		IField field = null;
		try {
			// A NoSuchFieldException is handled like a null result, so the row shows the
			// unknown-field label instead of failing.
			field = getField(pElement);
		} catch (NoSuchFieldException ex) {
			// TODO log
			field = null;
		}
		
		if (field != null) {
			String label = field.getLabel();
			// A null or empty label falls back to the field name.
			if (Strings.isNullOrEmpty(label)) {
				label = field.getName();
			}
			return label;
		} else
			return DefinePluginFieldsInputPage.getUnknownFieldLabel(getFieldName(pElement));
	}

	@Override
	public String getTooltip(Object pElement) {
		IField field = null;
		try {
			field = getField(pElement);
		} catch (NoSuchFieldException ex) {
			// TODO log
			field = null;
		}
		if (field != null) {
			return field.getShortDescription();
		} else
			return "<"+getFieldName(pElement)+">";
	}

}
