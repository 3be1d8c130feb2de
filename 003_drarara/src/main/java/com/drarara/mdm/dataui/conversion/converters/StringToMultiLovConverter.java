/*
 * Splits a string on the multi-value separator from the DataTypeInfo and resolves each part
 * through a StringToLOVConverter for that type's LOV, keeping the parts in order. The constructor
 * accepts only a multi-valued LOV type. It is the reverse of MultiLovToStringConverter.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter used to convert a multi-valued String to an ILovValue[] by using the appropriate separators.
 *
 */
public class StringToMultiLovConverter extends Converter
{

	private final DataTypeInfo dataTypeInfo;

	public StringToMultiLovConverter( DataTypeInfo pDataTypeInfo )
	{
		super( String.class, ILovValue[].class );
		Assert.assertArgumentCondition( pDataTypeInfo.getLov() != null, "dataTypeInfo must correspond to a LOV" );
		Assert.assertArgumentCondition( pDataTypeInfo.isMultiValued(), "dataTypeInfo must be multi-valued" );
		this.dataTypeInfo = pDataTypeInfo;
	}

	@Override
	public Object convert( Object pFromObject )
	{
		if ( pFromObject == null )
		{
			return null;
		}
		// Non-String input fails this assertion instead of being converted through toString.
		Assert.assertArgumentInstanceOf( pFromObject, "fromObject", String.class );
		final String fromStr = (String) pFromObject;
		final String[] codes = StringUtils.split( fromStr, dataTypeInfo.getMultiValSep() );
		final ILovValue[] lovs = new ILovValue[codes.length];
		// A fresh single-value converter is built on each call from the type's current LOV.
		final StringToLOVConverter lovConverter = new StringToLOVConverter( dataTypeInfo.getLov() );
		for ( int i = 0; i < codes.length; i++ )
		{
			// Unknown codes come back as invalid placeholders rather than null, so each part
			// yields one non-null entry.
			lovs[i] = (ILovValue) lovConverter.convert( codes[i] );
		}
		return lovs;
	}

}
