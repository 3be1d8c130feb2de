package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.engine.extensionpoint.IField;
import com.drarara.engine.extensionpoint.NoSuchFieldException;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginFieldsInputPage;

/**
 * Column label and tooltip taken from a plugin field. When the plugin does not declare the field,
 * the stored name is shown in a fallback form.
 */
public abstract class PluginFieldLabelAndTooltipProvider implements ITableColumnLabelAndTooltipProvider
{

    public abstract IField getField(
        Object pElement);

    public abstract String getFieldName(
        Object pElement);

    @Override
    public String getText(
        Object pElement,
        Object pValue)
    {
        IField field = null;
        try
        {
            // A missing field is treated like a null result, and both lead to the fallback below.
            field = getField(pElement);
        } catch (NoSuchFieldException e)
        {
            field = null;
        }

        if (field != null)
        {
            return field.getLabel();
        } else
        {
            return DefinePluginFieldsInputPage.getUnknownFieldLabel(getFieldName(pElement));
        }
    }

    @Override
    public String getTooltip(
        Object pElement)
    {
        IField field = null;
        try
        {
            field = getField(pElement);
        } catch (NoSuchFieldException e)
        {
            field = null;
        }

        if (field != null)
        {
            return field.getShortDescription();
        } else
        {
            // Example: an unknown field "zip" gets the tooltip "<zip>".
            return "<" + getFieldName(pElement) + ">";
        }
    }

}
