/*
 * Model-to-target converter for list viewers that replaces a null model value with a new empty
 * placeholder element and passes every other value through unchanged, so the target never receives
 * null.
 */
package com.drarara.ui.commons.mda.databinding;

import org.eclipse.core.databinding.conversion.Converter;

public class DomainListViewerModelToTargetConverter extends Converter
{
    public DomainListViewerModelToTargetConverter()
    {
        super(Object.class, Object.class);
    }
    
    @Override
    public Object convert(Object pFromObject)
    {
        if (pFromObject == null)
        {
            // Creating a fresh placeholder each time works because all placeholders compare equal.
            return new DomainEmptyElement();
        }
        else
        {
            return pFromObject;
        }
    }
}
