package com.drarara.engine.extensionpoint;

/**
 * The fields that a row transformer declares.
 */
public interface IRowTransformerMetadata {

	/**
	 * Inputs are read from each row. Outputs are what transform returns for each row.
	 */
	FieldList<Field> getInputFieldList();

	FieldList<Field> getOutputFieldList();

	FieldList<Parameter> getParameterList();

}
