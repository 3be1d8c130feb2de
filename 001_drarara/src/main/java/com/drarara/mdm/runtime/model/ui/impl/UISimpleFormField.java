/*
 * A form field nested in an expandable field. It takes its label, description, view attribute and
 * select expression from its first form field attribute, which must also be an
 * IComponentDefinitionAttribute. Its other IComponentDefinitionAttribute members return fixed
 * values: open-in-new on, editing off, no size, display type SLF.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUISimpleFormField;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;

import java.util.Locale;

public class UISimpleFormField extends AbstractUIFormField implements IUISimpleFormField,
		IComponentDefinitionAttribute {

	/**
	 * The enclosing expandable field, set once at construction and returned by getParentFormField.
	 */
	private UIExpandableFormField mParentField;

	public UISimpleFormField(UIExpandableFormField pParentField, String pName) {
		super(pName);
		this.mParentField = pParentField;
	}

	@Override
	public IUIExpandableFormField getParentFormField() {
		return mParentField;
	}

	@Override
	public String toString() {
		return "UISimpleFormField [mName=" + mName + "]";
	}

	/**
	 * Needs at least one form field attribute, and the first must implement
	 * IComponentDefinitionAttribute, or the get or the cast throws. Every delegating getter below
	 * goes through here, so each call re-reads the first attribute.
	 */
	private IComponentDefinitionAttribute getComponentDefinitionAttribute() {
		return (IComponentDefinitionAttribute) getFormFieldAttributes().get(0);
	}

	@Override
	public String getLabel(Locale pLocale) {
		return getComponentDefinitionAttribute().getLabel(pLocale);
	}

	@Override
	public String getDescription(Locale pLocale) {
		return getComponentDefinitionAttribute().getDescription(pLocale);
	}

	@Override
	public IViewAttribute<? extends IAttribute> getViewAttribute() {
		return getComponentDefinitionAttribute().getViewAttribute();
	}

	@Override
	public String getSelectExpression() {
		return getComponentDefinitionAttribute().getSelectExpression();
	}

	@Override
	public boolean hasOpenInNew() {
		return true;
	}

	@Override
	public boolean isEditionEnabled() {
		return false;
	}

	@Override
	public Integer getHeight() {
		// A null here means no height is set; getWidth does the same.
		return null;
	}

	@Override
	public Integer getWidth() {
		return null;
	}

	@Override
	public AttributeDisplayType getDisplayType() {
		return AttributeDisplayType.SLF;
	}

}
