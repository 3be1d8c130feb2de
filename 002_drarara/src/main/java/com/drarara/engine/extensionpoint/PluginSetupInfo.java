/*
 * Holds what a plug-in gets at set up: a parameter map, two name sets and a fixed data source that
 * may be null. The map and sets start empty and are filled by the caller through the live
 * collections that the getters return. The typed parameter getters convert the stored value on
 * each call and store nothing back.
 */
package com.drarara.engine.extensionpoint;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * The setup info that the registries hand out: parameter values, which may be strings (as the
 * model holds them) or values of their own type, and the mapped field names.
 */
public class PluginSetupInfo implements IRowTransformerSetupInfo {

	/**
	 * A HashMap keeps no order and allows null values, so containsParameter can be true while
	 * getParameter gives null.
	 */
	private final Map<String, Object> mParameters = new HashMap<>();

	/**
	 * Keeps the order in which names were added and drops duplicates.
	 */
	private final Set<String> mMappedInputFields = new LinkedHashSet<>();

	private final Set<String> mMappedOutputFields = new LinkedHashSet<>();

	private final DataSource mTargetDataSource;

	public PluginSetupInfo(DataSource pTargetDataSource) {
		mTargetDataSource = pTargetDataSource;
	}

	@Override
	public Map<String, Object> getParameters() {
		return mParameters;
	}

	@Override
	public boolean containsParameter(String pName) {
		return mParameters.containsKey(pName);
	}

	@Override
	public Object getParameter(String pName) {
		return mParameters.get(pName);
	}

	@Override
	public String getParameterAsString(String pName) {
		Object value = getParameter(pName);
		return value == null ? null : value.toString();
	}

	@Override
	public Integer getParameterAsInteger(String pName) {
		Object value = getParameter(pName);
		// Null and Integer values pass through unchanged, and other numbers are truncated, so 3.7
		// gives 3. Strings are trimmed and parsed, so " 42 " gives 42, while "4.2" throws
		// NumberFormatException.
		if (value == null || value instanceof Integer) {
			return (Integer) value;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
	}

	@Override
	public Float getParameterAsFloat(String pName) {
		Object value = getParameter(pName);
		// A Double loses precision when narrowed, and a string such as " 1.5 " is trimmed and
		// gives 1.5f.
		if (value == null || value instanceof Float) {
			return (Float) value;
		}
		return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
	}

	@Override
	public Double getParameterAsDouble(String pName) {
		Object value = getParameter(pName);
		if (value == null || value instanceof Double) {
			return (Double) value;
		}
		return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
	}

	@Override
	public Set<String> getMappedInputFields() {
		return mMappedInputFields;
	}

	@Override
	public boolean isMappedInputField(String pFieldName) {
		return mMappedInputFields.contains(pFieldName);
	}

	@Override
	public Set<String> getMappedOutputFields() {
		return mMappedOutputFields;
	}

	@Override
	public boolean isMappedOutputField(String pFieldName) {
		return mMappedOutputFields.contains(pFieldName);
	}

	@Override
	public DataSource getTargetDataSource() {
		return mTargetDataSource;
	}

}
