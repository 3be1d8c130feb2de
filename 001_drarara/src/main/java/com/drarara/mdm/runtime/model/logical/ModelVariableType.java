package com.drarara.mdm.runtime.model.logical;

/**
 * Defines the possible types for Model Variable
 * 
 *
 */
public enum ModelVariableType {
	
	/**
	 * Each variable type maps to the Java class that holds its values; numbers are held as Long.
	 */
	BOOLEAN(Boolean.class),
	NUMBER(Long.class),
	STRING(String.class);
	
	private Class<?> mClass;
	
	private ModelVariableType(Class<?> pClass) {
		mClass = pClass;
	}

	public Class<?> getJavaType() {
		return mClass;
	}

	
}
