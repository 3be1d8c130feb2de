/*
 * Keeps job parameter values by name in insertion order; a repeated name replaces the value but
 * keeps its first position, and a missing name reads as null.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobParams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter values kept in a map.
 */
public class JobParams implements IJobParams {

	private final Map<String, Object> mValues = new LinkedHashMap<>();

	@Override
	public Object getParamValue(final String pName) {
		return mValues.get(pName);
	}

	@Override
	public void setParamValue(final String pName, final Object pValue) {
		mValues.put(pName, pValue);
	}

	@Override
	public Map<String, Object> asMap() {
		// This is a live read-only view, so later sets show through it.
		return Collections.unmodifiableMap(mValues);
	}
}
