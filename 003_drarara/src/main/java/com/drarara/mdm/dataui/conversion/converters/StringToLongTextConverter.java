/*
 * Wraps a String in an in-memory ILongText so plain text can be bound where a long text is
 * expected. Null maps to null and non-String input is rejected with IllegalArgumentException.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.platform.data.core.datamgr.ILongText;

import java.io.Reader;
import java.io.StringReader;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToLongTextConverter extends Converter
{

	public StringToLongTextConverter()
	{
		super( String.class, ILongText.class );
	}

	@Override
	public Object convert( Object pFromObject )
	{
		if ( pFromObject == null )
		{
			return null;
		}
		if ( !( pFromObject instanceof String ) )
		{
			throw new IllegalArgumentException( "fromObject is required to instance of String :" + pFromObject.getClass().getName() );
		}

		return new StringLongText( (String) pFromObject );
	}

	/**
	 * The whole text is held in memory, so length and loaded length always agree.
	 */
	private static class StringLongText implements ILongText
	{

		private String text;

		public StringLongText(String text)
		{
			this.text = text;
		}

		@Override
		public String getSubString( int maxLength )
		{
			// Clamps to the text length. For example, "hello" with maxLength 3 gives "hel", and
			// with maxLength 10 gives "hello".
			return text.substring( 0, Math.min( maxLength, text.length() ) );
		}

		@Override
		public String getAsString()
		{
			return this.text;
		}

		public Reader getCharacterStream()
		{
			return new StringReader( text );
		}

		@Override
		public long length()
		{
			return text.length();
		}

		public int getLoadedLength()
		{
			return text.length();
		}
	}
}
