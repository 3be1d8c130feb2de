/*
 * Gender labels for a name; UNKNOWN covers any unrecognized data code.
 */
package com.drarara.engine.plugins.convergence.personname;

public enum GivenNameGender {
	MALE,
	FEMALE,
	UNISEX,
	UNKNOWN
}
