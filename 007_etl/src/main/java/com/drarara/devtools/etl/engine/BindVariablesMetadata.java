package com.drarara.devtools.etl.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BindVariablesMetadata contains the metadata of all bind variables of a statement.
 */
public class BindVariablesMetadata {
	
	/**
	 * Internal class holding information about bind variables
	 */
	public class BindVariable {
		List <Integer> positionsInText = new ArrayList<Integer>();                  // variable positions in original SQL text
		List <Integer> positionsInStatement = new ArrayList<Integer>();             // variable positions in statement
		/**
		 * Stays -1 until setVariableType is called.
		 */
		int type = -1;                                                              // variable data type 
	
	}
	
	private Map <String, BindVariable> mVariables = new HashMap<String, BindVariable>(); // bind variable metadata, key is variable name
	private int mStmtBindCount = 0;                                                      // total bind variable count in statement
	
	public Map<String, BindVariable> getVariablesMap() {
        return mVariables;
    }
    
    public int getStmtBindCount() {
        return mStmtBindCount;
    }
	
	/**
	 * Adds a bind variable to metadata
	 * @param pName variable name
	 * @param pPositionInText variable position in text
	 * @param pPositionInStatement  variable position in statement
	 */
	public void addVariable(String pName, int pPositionInText, int pPositionInStatement) {
		// Each occurrence is recorded, so a name used three times gets three positions in each
		// list and adds three to the statement bind count.
		BindVariable curVar = mVariables.get(pName);
		if (curVar == null) {
			curVar = new BindVariable();
			curVar.positionsInText.add(pPositionInText);
            curVar.positionsInStatement.add(pPositionInStatement);
            // The bind count totals occurrences, not distinct names.
            mStmtBindCount++;
		    mVariables.put(pName, curVar);
		} else {
			curVar.positionsInText.add(pPositionInText);
			curVar.positionsInStatement.add(pPositionInStatement);
			mStmtBindCount++;
		}
	}
	
	/**
	 * Returns variable positions in text
	 * @param pName variable name
	 * @return positions in text
	 */
	public List<Integer> getVariablePositionsInText(String pName) {
		// Throws NullPointerException for a name never added; check exists() first.
		return mVariables.get(pName).positionsInText;
	}
	
	/**
	 * Returns variable positions in statement
	 * @param pName variable name
	 * @return positions in statement
	 */
	public List<Integer> getVariablePositionsInStatement(String pName) {
		return mVariables.get(pName).positionsInStatement;
	}
	
	/**
	 * Returns variable type
	 * @param pName variable name
	 * @return variable data type as integer
	 */
	public int getVariableType(String pName) {
		return mVariables.get(pName).type;
	}
	
	/**
	 * Sets variable data type
	 * @param pName variable name
	 * @param pType variable data type as integer
	 */
	public void setVariableType(String pName, int pType) {
		// The name must already have been added, otherwise this throws NullPointerException.
		mVariables.get(pName).type = pType;
	}
	
	/**
	 * Returns bind variable names
	 * @return a {@link Set} of bind variable names
	 */
	public Set<String> getVariableNames() {
		// This is the live key set of the map, so a change made through it changes the metadata.
		return mVariables.keySet();
	}
	
	/**
	 * Checks whether bind variable exists in the statement
	 * @param name variable name
	 * @return true if variable exists otherwise false
	 */
	public boolean exists(String name) {
		return mVariables.containsKey(name);
	}
	

}
