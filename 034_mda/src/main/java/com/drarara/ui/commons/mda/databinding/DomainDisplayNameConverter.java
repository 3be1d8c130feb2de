/*
 * Display-name converter that maps the undefined-value marker, matched by identity, to an empty
 * string and passes every other value through unchanged, null and non-string values included.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.util.invocation.InvocationUtils;

import org.eclipse.core.databinding.conversion.Converter;

public class DomainDisplayNameConverter extends Converter
{
    public DomainDisplayNameConverter()
    {
        super(Object.class, String.class);
    }
    
    @Override
    public Object convert(Object pFromObject)
    {
        if (pFromObject == InvocationUtils.UNDEFINED_VALUE)
        {
            return ""; 
        }
        return pFromObject;
    }
}
