package com.drarara.engine.extensionpoint;

/**
 * The fields that a row validator declares.
 */
public interface IRowValidatorMetadata {

	/**
	 * A validator only reads rows, so it declares inputs and parameters but no outputs.
	 */
	FieldList<Field> getInputFieldList();

	FieldList<Parameter> getParameterList();

}
