/*
 * Wraps a survivorship rule name string in an immutable value compared by its string, with no
 * caching.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SurvivorshipRuleName {

	public abstract String nameString();
	
	public static SurvivorshipRuleName valueOf(final String nameString) {
		return new AutoValue_SurvivorshipRuleName(nameString);
	}
	
	@Override
	public final String toString() {
		return nameString();
	}
	
}
