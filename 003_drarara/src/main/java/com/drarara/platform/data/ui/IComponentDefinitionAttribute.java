/*
 * Describes one attribute shown on a form: its localized label and description, view attribute,
 * select expression, display type, size, and flags for editing and opening in new.
 */
package com.drarara.platform.data.ui;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;

import java.util.Locale;

public interface IComponentDefinitionAttribute
{

	String getLabel(Locale locale);

	String getDescription(Locale locale);

	IViewAttribute<? extends IAttribute> getViewAttribute();

	String getSelectExpression();

	boolean hasOpenInNew();

	boolean isEditionEnabled();

	Integer getHeight();

	Integer getWidth();

	AttributeDisplayType getDisplayType();


}
