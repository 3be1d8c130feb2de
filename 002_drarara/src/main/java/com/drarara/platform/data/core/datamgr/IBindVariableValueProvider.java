package com.drarara.platform.data.core.datamgr;

import java.util.Set;

/**
 * Service interface used by the {@link IDataManager} to retrieve the values of the bound variables.
 */
public interface IBindVariableValueProvider {

	/**
	 *  Used to determine if the provider has a value for the given bind variable. 
	 * @param pVariableName The name of the variable (without any bind prefix).
	 * @return <code>true</code> if this provider knows the variable name, <code>false</code> otherwise.
	 */
	boolean knowsVariable(String pVariableName);
	
	/**
	 * Retrieves the value of the bind variable.
	 * @param pVariableName the name of the variable (without any bind prefix for which to get the value).
	 * @return the value of the variable, <code>null</code> if no value exists.
	 */
	Object getVariableValue(String pVariableName);
	
	/**
	 * @return The set of variable names known by this provider.
	 */
	Set<String> getVariableNames();
}
