/*
 * Singleton converter from an ILovValue to its code string, with null mapped to null. The
 * constructor is private, so all callers share the one instance returned by instance().
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.mdm.runtime.model.logical.ILovValue;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A converter used to convert an ILovValue to a String.
 */
public class LOVToStringConverter extends Converter
{

	private static final LOVToStringConverter sInstance = new LOVToStringConverter();

	public static LOVToStringConverter instance()
	{
		return sInstance;
	}

	private LOVToStringConverter()
	{
		super( ILovValue.class, String.class );
	}

	@Override
	public Object convert( Object pFromObject )
	{
		if ( pFromObject == null )
		{
			return null;
		}
		// There is no instanceof check, so an input that is not an ILovValue fails here with
		// ClassCastException.
		final ILovValue lov = (ILovValue) pFromObject;
		return lov.getCode();
	}
}
