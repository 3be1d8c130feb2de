/*
 * Joins an array of LOV values into one string of their codes, using the multi-value separator
 * from the DataTypeInfo. The constructor accepts only type info that describes a multi-valued LOV.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.io.IOException;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter used to convert a multi-valued LOV array to a String by using the appropriate separators.
 * 
 *
 */
public class MultiLovToStringConverter extends Converter
{
	
	private DataTypeInfo dataTypeInfo;

	public MultiLovToStringConverter( DataTypeInfo pDataTypeInfo )
	{
		super( ILovValue[].class, String.class );
		// A null pDataTypeInfo fails here with NullPointerException before either assertion can
		// report.
		Assert.assertArgumentCondition( pDataTypeInfo.getLov() != null, "dataTypeInfo must correspond to a LOV" );
		Assert.assertArgumentCondition( pDataTypeInfo.isMultiValued(), "dataTypeInfo must be multi-valued");
		this.dataTypeInfo = pDataTypeInfo;
	}
	
	@Override
	public Object convert( Object pFromObject )
	{
		if ( pFromObject == null )
		{
			return null;
		}

		// Each element contributes only its code. For example, values with codes A and B and
		// separator ";" give "A;B". A null element would fail on getCode.
		return StringUtils.join( (ILovValue[])pFromObject,dataTypeInfo.getMultiValSep(), new Appender<ILovValue>(){
			@Override
			public void append( Appendable pResult, ILovValue pObject )
					throws IOException
			{
				pResult.append(pObject.getCode());
			}
		} );
		
	}	

}
