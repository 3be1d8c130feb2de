/*
 * Turns a cell's text into a value of the given logical type, and throws
 * ImportValueConversionException when it cannot.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

public interface IImportStringConverter {

	public Object convertFromString(String strValue, LogicalDataType pTargetType) throws ImportValueConversionException;
}
