/*
 * Names a validation constraint by its type and name as an immutable value, with fixed instances
 * for a missing id, an id collision and duplicate detection.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ValidationId {

	public static enum ConstraintType {
		FOREIGN, PLUGIN, CHECK, MANDATORY, LOV, UNIQUE, DETECT_DUPS;
		
		/**
		 * Only UNIQUE constraints report false; every other type counts as valid in master.
		 */
		public boolean isValidInMaster() {
			switch(this) {
			case UNIQUE:
				return false;
			default:
				return true;
			}
		}
	}

	public static final ValidationId ID_MISSING = _create(ConstraintType.MANDATORY, "$ID_MISSING");
	public static final ValidationId ID_COLLISION = _create(ConstraintType.UNIQUE,  "$ID_COLLISION");
	/**
	 * Built through _create because create would return the still-unassigned DUPS_COLLISION field,
	 * which is null while this initializer runs.
	 */
	public static final ValidationId DUPS_COLLISION = _create(ConstraintType.DETECT_DUPS,  "$DUPS_COLLISION");

	public abstract ConstraintType constraintType();

	public abstract String constraintName();

	public static ValidationId create(final ConstraintType constraintType, final String constraintName) {
		// Every duplicate-detection id collapses to the single shared constant and the passed name
		// is dropped, so create(DETECT_DUPS, "x") returns DUPS_COLLISION.
		if (constraintType == ConstraintType.DETECT_DUPS) {
			return DUPS_COLLISION;
		}
		return builder().constraintType(constraintType).constraintName(constraintName).build();
	}
	
	private static ValidationId _create(final ConstraintType constraintType, final String constraintName) {
		return builder().constraintType(constraintType).constraintName(constraintName).build();
	}

	private static Builder builder() {
		return new AutoValue_ValidationId.Builder();
	}

	@AutoValue.Builder
	abstract static class Builder {

		abstract Builder constraintType(final ConstraintType constraintType);

		abstract Builder constraintName(final String constraintName);

		abstract ValidationId build();

	}

}
