/*
 * Reads an ILongText into a String. Null maps to an empty string and any other type is rejected
 * with IllegalArgumentException.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.platform.data.core.datamgr.ILongText;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} used to convert an {@link ILongText} to a String.
 *
 */
public class LongTextToStringConverter extends Converter 
{


	public LongTextToStringConverter() 
	{
		super( ILongText.class, String.class );
	}

	@Override
	public Object convert(Object pFromObject) 
	{
		if ( pFromObject == null )
		{
			// Unlike most of these converters, null becomes an empty string, not null.
			return "";
		}
		if ( !(pFromObject instanceof ILongText ))
		{
			throw new IllegalArgumentException("fromObject is required to instance of ILongText :" + pFromObject.getClass().getName());
		}
		
		final ILongText l = (ILongText) pFromObject;
		return l.getAsString();
	}
}
