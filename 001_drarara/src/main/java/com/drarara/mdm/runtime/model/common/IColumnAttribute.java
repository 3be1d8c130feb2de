package com.drarara.mdm.runtime.model.common;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILov;

/**
 * Common base for objects that represent a database column.
 *
 */
public interface IColumnAttribute extends IAttribute {

   /**
    * Gets the physical name, i.e. the name of the physical database column name that stores data.
    *
    * @return The physical column name.
    */
   String getPhysicalName();

   /**
    * Gets the physical attribute type.
    *
    * @return The physical type.
    */
   PhysicalDataType getPhysicalType();

   /**
    * Gets the length used to display and edit values or save them in the database. For some types (e.g. digits for DECIMAL type), the
    * length is not used to save the value.
    *
    * @return The logical or physical data type length.
    */
   Integer getLength();

   /**
    * Gets the precision of a numerical column.
    *
    * @return The precision of the column.
    */
   Integer getPrecision();

   /**
    * Gets the scale of a numerical column.
    *
    * @return The scale of the column.
    */
   Integer getScale();

   /**
    * Returns this column logical type (even if datatype is not logical for this column).
    */
   LogicalDataType getLogicalType();

   /**
    * Returns the column LOV, or null if none.
    *
    * @return The LOV for that column, if defined. Null otherwise.
    */
   ILov getLov();

   /**
    * Checks if this column is multi-valued.
    *
    * @return True if a column is multi-valued, false otherwise.
    */
   boolean isMultiValued();

   /**
    * Gets the value separator for multi-valued columns.
    *
    * @return The value separator.
    */
   String getValueSeparator();

   /**
    * Returns the datatype info associated with this attribute.
    *
    * @return The datatype info for that attribute.
    */
   DataTypeInfo getDataTypeInfo();
}
