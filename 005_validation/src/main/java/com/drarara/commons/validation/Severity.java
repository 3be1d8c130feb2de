/*
 * Three message levels; reports rank them ERROR above WARNING above INFO.
 */
package com.drarara.commons.validation;

public enum Severity {

	ERROR,
	WARNING,
	INFO;
}
