/*
 * Resolves a code string to a value of the given LOV by scanning its values for an equal code.
 * When nothing matches, the code is wrapped in InvalidOrNullLovValue so the typed text is kept
 * rather than lost. Null input maps to the shared NULL_LOV placeholder, whose code is null.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A converter to transform a String into an LOV Value.
 * 
 */
public class StringToLOVConverter extends Converter
{
	/**
	 * Placeholder value with no LOV and empty names. Equality and hashCode depend only on the
	 * code, so two placeholders with the same code are equal.
	 */
	public static final class InvalidOrNullLovValue implements ILovValue
	{
		private final String mCode;

		private InvalidOrNullLovValue(String pCode)
		{
			super();

			mCode = pCode;
		}

		public String getUniqueName()
		{
			return "";
		}

		public String getPrefixedUniqueName()
		{
			return "";
		}

		@Override
		public ILov getLov()
		{
			return null;
		}

		@Override
		public String getCode()
		{
			return mCode;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ( ( mCode == null ) ? 0 : mCode.hashCode() );
			return result;
		}

		@Override
		public boolean equals( Object pObj )
		{
			if ( this == pObj )
			{
				return true;
			}
			if ( pObj == null )
			{
				return false;
			}
			if ( getClass() != pObj.getClass() )
			{
				return false;
			}
			InvalidOrNullLovValue other = (InvalidOrNullLovValue) pObj;
			if ( mCode == null )
			{
				if ( other.mCode != null )
				{
					return false;
				}
			}
			else if ( !mCode.equals( other.mCode ) )
			{
				return false;
			}
			return true;
		}

	}

	public static ILovValue getInvalidLovValue( String pCode )
	{
		return new InvalidOrNullLovValue( pCode );
	}

	/**
	 * Shared placeholder for null input. It is equal to any InvalidOrNullLovValue built with a
	 * null code.
	 */
	public static final ILovValue NULL_LOV = new InvalidOrNullLovValue( null );

	private ILov mLov;

	public StringToLOVConverter( ILov pLov )
	{
		super( String.class, ILovValue.class );
		mLov = pLov;
	}

	@Override
	public Object convert( Object pFromObject )
	{
		if ( pFromObject == null )
		{
			return NULL_LOV;
		}
		// Uses toString, so non-String input is accepted; a String yields itself.
		final String code = pFromObject.toString();

		// The first value whose code matches wins. For example, with values R and G, input "G"
		// returns the G value and input "X" falls through to a placeholder with code "X".
		for ( ILovValue val : mLov.getLovValues() )
		{
			if ( val.getCode().equals( code ) )
			{
				return val;
			}
		}
		// Reached with a null code only if toString returned null.
		if ( code == null )
		{
			return NULL_LOV;
		}

		// Each unmatched code gets a new placeholder, which is still equal to others holding the
		// same code.
		return new InvalidOrNullLovValue( code );
	}

}
