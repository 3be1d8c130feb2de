package com.drarara.mdm.dataui.binding.validation;

/**
 * Severity of a validation message, from the most severe to the least: messages sorted by
 * severity put the most severe first. A FATAL message keeps a form from being committed.
 */
public enum Severity {
	/**
	 * The order of the constants is the order of severity, so sorting by natural order puts FATAL
	 * first.
	 */
	FATAL, ERROR, WARNING;
}
