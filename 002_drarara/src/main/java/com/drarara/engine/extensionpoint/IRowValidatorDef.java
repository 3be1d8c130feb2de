package com.drarara.engine.extensionpoint;

/**
 * A registered row validator.
 */
public interface IRowValidatorDef {

	/**
	 * @return the ID under which models refer to the plug-in
	 */
	String getRowValidatorID();

	/**
	 * @return the name shown to users
	 */
	String getName();

}
