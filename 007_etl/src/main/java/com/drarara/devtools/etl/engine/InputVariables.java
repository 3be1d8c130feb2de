package com.drarara.devtools.etl.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * InputVariables is to bind variable values to SQL statements on target or source database
 */
public class InputVariables {
     
    private Map<String,IVariableValue> mVariables;
    
    public InputVariables() {
        super();
        mVariables = new HashMap<String,IVariableValue>();
    }
    
    /**
	 * @return the mVariables
	 */
	public Map<String, IVariableValue> getVariablesMap() {
		// Returns the internal map itself, so changes made by the caller affect later bindings.
		return mVariables;
	}

	/**
     * Add an input variable
     * @param pValue IVariable to be added. Ignored if null or unnamed
     */
    public void addVariable(IVariableValue pValue) {
        // A null or unnamed variable is silently skipped.
        if (pValue == null || pValue.getName() == null) {
        	return;
        }
        // A repeated name replaces the earlier variable.
        mVariables.put(pValue.getName(), pValue);
    }
    
    /**
     * Get an input variable
     * @param pName Name of variable to be found
     * @return IVariable Variable found or null if not found
     */
    public IVariableValue getVariable(String pName){
        return mVariables.get(pName);
    }
    
    /**
     * Returns all input variables
     * @return All variables as {@link Set}
     */
    public Set<String> getVariableNames() {
        return mVariables.keySet();
    }
}
