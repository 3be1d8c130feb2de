/*
 * Turns one exported cell value into CSV text. Strings go to ExportFormatHelper, and a Date gets a
 * pattern chosen from the column's logical data type. Everything else, and any date without a
 * matching pattern, goes to the default formatter. Both patterns are optional and are set before
 * formatting.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.text.DateFormat;
import java.util.Date;

public class DataRowCSVFormatter extends DefaultCSVFormatter{
	
	  /**
	   * Used for DATETIME columns; while it is null, those dates fall back to the default output.
	   */
	  private DateFormat dateFormat;
	  private DateFormat dateTimeFormat;
	  
	  public void setDateFormat(DateFormat dateFormat) {
		    this.dateFormat = dateFormat;
	  }
	  
	  public void setDateTimeFormat(DateFormat dateTimeFormat) {
		    this.dateTimeFormat = dateTimeFormat;
	  }
	  

	  @Override
		public String format(Object objValue, ColumnMetaData columnMetaData) {
			if (objValue instanceof String)
			{
				return ExportFormatHelper.format((String)objValue, columnMetaData);
			}
			if (objValue instanceof Date) {
				// for dates we use the logical data type to identify whether it represents a date or a full timestamp
				AttributeDescriptor expr = (AttributeDescriptor)columnMetaData.getMeta(AttributeDescriptor.class.getName());
				// The column metadata must carry an AttributeDescriptor under its class name. A
				// TIMESTAMP column picks dateTimeFormat, and a DATETIME column picks dateFormat.
				DataTypeInfo info = expr.getExpressionDescriptor().getDataTypeInfo();
				if (info != null) {
					if (LogicalDataType.TIMESTAMP.equals(info.getLogicalType()) && dateTimeFormat != null) {
						return dateTimeFormat.format(objValue);
					} else if (LogicalDataType.DATETIME.equals(info.getLogicalType()) && dateFormat != null ){
						return dateFormat.format(objValue);
					}
				}
				// Default export format if no known format/info
				return super.format(objValue, columnMetaData);
			}
			return super.format(objValue, columnMetaData);
		}
	

}
