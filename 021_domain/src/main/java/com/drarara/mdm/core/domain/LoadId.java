/*
 * Comparable value type for a load id held as one long, built from a Number, from a decimal
 * string, or from a possibly null Number via ofNullable.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Immutable value type representing a Load Id
 */
@AutoValue
public abstract class LoadId implements Comparable<LoadId> {

	public abstract long longValue();

	public static LoadId valueOf(Number number) {
		return new AutoValue_LoadId(number.longValue());
	}

	public static LoadId valueOf(String strValue) {
		Preconditions.checkNotNull(strValue);
		// Long.valueOf throws NumberFormatException for non-numeric text such as "abc".
		return valueOf(Long.valueOf(strValue));
	}

	@Nullable
	public static LoadId ofNullable(Number number) {
		// Null passes through as null instead of throwing, unlike valueOf.
		if(number==null) return null;
		else return valueOf(number.longValue());
	}
	
	@Override
	public String toString() {
		return String.valueOf(longValue());
	}

	@Override
	public int compareTo(LoadId o) {
		return Long.compare(longValue(), o.longValue());
	}
	
	
}
