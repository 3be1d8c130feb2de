/*
 * Ties each variable type to the Java class of its values; NUMBER maps to Long.
 */
package com.drarara.mdm.runtime.model.logical;

public enum DMEVariableType {

	BOOLEAN(Boolean.class), //
	NUMBER(Long.class), //
	STRING(String.class),;

	private Class<?> mClass;;

	private DMEVariableType(Class<?> pClass) {
		mClass = pClass;
	}

	public Class<?> getJavaType() {
		return mClass;
	}
}
