package com.drarara.mdm.runtime.model.logical;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Mapping of drarara data types to actual java classes
 */
public enum DataType {

	/**
	 * DATETIME and TIMESTAMP both map to Date, so the Java type alone cannot tell them apart.
	 */
	BOOLEAN(Boolean.class),
	DATETIME(Date.class),
	NUMBER(BigDecimal.class),
	STRING(String.class),
	TIMESTAMP(Date.class),
	UUID(java.util.UUID.class);

	private Class<?> javaClass;

	DataType(Class<?> javaClass) {
		this.javaClass = javaClass;
	}

	public Class<?> getJavaType() {
		return javaClass;
	}

}
