package com.drarara.platform.repository.domain.repository;

/**
 * Type of the value of a job parameter.
 */
public enum JobParamType {
	/**
	 * A value of every type is stored as text. JobInstance.addJobInstanceParam writes LONG values
	 * as decimal digits.
	 */
	STRING,
	LONG,
	DECIMAL,
	DATE;
}
