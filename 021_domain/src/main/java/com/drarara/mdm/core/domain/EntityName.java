package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

/**
 * Immutable value type representing name of an Entity
 */
@AutoValue
public abstract class EntityName {

	public abstract String nameString();

	/**
	 * Null throws NullPointerException; no naming rules are applied.
	 */
	public static EntityName valueOf(String nameString) {
		return new AutoValue_EntityName(nameString);
	}

	@Override
	public final String toString() {
		return nameString();
	}

}
