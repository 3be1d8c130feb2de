/*
 * Serves bind variable values from a fixed map given at construction, failing on names the map
 * lacks.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;

import java.util.Map;
import java.util.Set;

public class StaticBindVariableValueProvider implements IBindVariableValueProvider {
	/**
	 * Held by reference, so the caller's later changes to the map show here.
	 */
	private Map<String, Object> mValues;
	
	
	public StaticBindVariableValueProvider(Map<String, Object> pValues) {
		super();
		mValues = pValues;
	}

	@Override
	public Set<String> getVariableNames() {
		return mValues.keySet();
	}

	@Override
	public Object getVariableValue(String pVariableName) {
		// containsKey is checked first so a key mapped to null returns null, while a missing key
		// throws.
		if ( mValues.containsKey(pVariableName) ){
			return mValues.get(pVariableName);
		}
		
		throw new RuntimeException("Unknown variable " + pVariableName);
	}

	@Override
	public boolean knowsVariable(String pVariableName) {
		return mValues.containsKey(pVariableName) ;
	}
}
