/*
 * Wraps a model name string in an immutable value compared by its string, built anew on every
 * valueOf call.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ModelName {

	public abstract String nameString();
	
	public static ModelName valueOf(final String nameString) {
		return new AutoValue_ModelName(nameString);
	}
	
	@Override
	public final String toString() {
		return nameString();
	}
	
}
