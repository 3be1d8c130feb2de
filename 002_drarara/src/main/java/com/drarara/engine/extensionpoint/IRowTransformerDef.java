package com.drarara.engine.extensionpoint;

/**
 * A registered row transformer.
 */
public interface IRowTransformerDef {

	/**
	 * @return the ID under which models refer to the plug-in
	 */
	String getRowTransformerID();

	/**
	 * @return the name shown to users
	 */
	String getName();

}
