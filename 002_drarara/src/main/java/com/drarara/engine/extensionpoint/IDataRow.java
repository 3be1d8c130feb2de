package com.drarara.engine.extensionpoint;

/**
 * One row of named values handed to, or returned by, an engine plug-in. The names are the input
 * or output field names that the plug-in declares.
 */
public interface IDataRow {

	/**
	 * @param pFieldName the name of an input or output field
	 * @return the value of the field, possibly null
	 * @throws NoSuchFieldException when the row holds no value for this field
	 */
	Object getValue(String pFieldName);

	/**
	 * @return the value of the field as a string, null when the value is null
	 * @throws NoSuchFieldException when the row holds no value for this field
	 */
	String getValueAsString(String pFieldName);

	/**
	 * @return the value of the field as a long (a number, or a string holding one), null when the
	 *         value is null
	 * @throws NoSuchFieldException when the row holds no value for this field
	 */
	Long getValueAsLong(String pFieldName);

	/**
	 * Tells whether the row holds a value, even null, for the field, so that
	 * {@link #getValue(String)} can be asked for it.
	 */
	boolean containsValue(String pFieldName);

}
