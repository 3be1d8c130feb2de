package com.drarara.engine.extensionpoint;

import java.util.Map;
import java.util.Set;

/**
 * What a plug-in is given at set up: the parameter values and the input fields that this use of
 * the plug-in maps.
 */
public interface IRowValidatorSetupInfo {

	/**
	 * @return the parameter values by parameter name; the caller fills this map before set up.
	 */
	Map<String, Object> getParameters();

	/**
	 * This tells a parameter set to null apart from one that is not set, which getParameter cannot
	 * do.
	 */
	boolean containsParameter(String pName);

	/**
	 * @return the value of the parameter, null when it is not set
	 */
	Object getParameter(String pName);

	String getParameterAsString(String pName);

	/**
	 * The typed getters convert numbers and numeric strings. A string that does not parse throws.
	 */
	Integer getParameterAsInteger(String pName);

	Float getParameterAsFloat(String pName);

	Double getParameterAsDouble(String pName);

	/**
	 * @return the names of the input fields that this use of the plug-in maps; the caller fills
	 *         this set before set up.
	 */
	Set<String> getMappedInputFields();

	boolean isMappedInputField(String pFieldName);

}
