/*
 * Value type for a location name that must pass NameUtil.isValidName; valueOf throws
 * IllegalArgumentException naming the rejected input before any instance is built.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.naming.NameUtil;

/**
 * Value type representing name of a location
 */
@AutoValue
public abstract class DataLocationName {

	public abstract String nameString();

	public static DataLocationName valueOf(String nameString) {

		if (!NameUtil.isValidName(nameString)) {
			throw new IllegalArgumentException("Invalid DataLocationName: " + nameString);
		}
		return new AutoValue_DataLocationName(nameString);
	}

	protected DataLocationName() {
	}

	@Override
	public final String toString() {
		return nameString();
	}

}
