package com.drarara.engine.extensionpoint;

/**
 * A parameter of a plug-in: a field whose value is set once for each use of the plug-in rather
 * than read from each row.
 */
public class Parameter extends Field {

	/**
	 * Only the type differs from Field, so a parameter list cannot hold inputs or outputs.
	 */
	public Parameter(String pName, String pLabel, String pShortDescription, boolean pMandatory) {
		super(pName, pLabel, pShortDescription, pMandatory);
	}

}
