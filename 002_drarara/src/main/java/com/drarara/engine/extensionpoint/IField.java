package com.drarara.engine.extensionpoint;

/**
 * A field that a plug-in declares: an input, an output or a parameter.
 */
public interface IField {

	/**
	 * This is the name by which data rows and field lists look up the field.
	 */
	String getName();

	/**
	 * @return the label to show for the field, null when the plug-in gives none
	 */
	String getLabel();

	/**
	 * @return a one-line description of the field, null when the plug-in gives none
	 */
	String getShortDescription();

}
