package com.drarara.mdm.dataui.binding.validation;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

/**
 * An immutable class that represents a validation identifier. It is independant of the language (JSR 303, hard-coded, etc.).
 * 
 */
public class ValidationId implements Serializable, Comparable<ValidationId> {

	/** The validation type. */
	private final String validationType;

	/** The partial validation id. */
	private final String validationPartialId;

	/** The validation type for binding errors. */
	public static final String BINDING_ERROR_VALIDATION_TYPE = "BindingError";

	/**
	 * Returns a special validation id that corresponds to binding errors.
	 * 
	 * @param propertyName
	 *            the impacted property name
	 * @return a non-null validation id
	 */
	public final static ValidationId bindingValidationId(String propertyName) {
		// Binding error ids are keyed by property path, so a repeated binding error on the same
		// path has an equal id and replaces the earlier one when the model is updated by id.
		return new ValidationId(BINDING_ERROR_VALIDATION_TYPE, propertyName);
	}

	/**
	 * Constructs a new instance of a validation id
	 * 
	 * @param validationType
	 *            the validation type
	 * @param validationPartialId
	 *            the validation partial id
	 */
	public ValidationId(String validationType, String validationPartialId) {
		super();
		// Both parts must contain text, so the null branches in equals and hashCode are never
		// taken and compareTo never meets a null.
		this.validationType = Assert.assertArgumentHasText(validationType, "validationType");
		this.validationPartialId = Assert.assertArgumentHasText(validationPartialId, "validationPartialId");
	}

	/**
	 * @return the validationType
	 */
	public String getValidationType() {
		return validationType;
	}

	/**
	 * @return the validationPartialId
	 */
	public String getValidationPartialId() {
		return validationPartialId;
	}

	@Override
	public String toString() {
		// Produces "type.partialId", for example "BindingError.firstName" for a binding error on
		// firstName.
		return new StringBuilder(validationType).append(".").append(validationPartialId).toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((validationPartialId == null) ? 0 : validationPartialId.hashCode());
		result = prime * result + ((validationType == null) ? 0 : validationType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ValidationId other = (ValidationId) obj;
		if (validationPartialId == null) {
			if (other.validationPartialId != null)
				return false;
		} else if (!validationPartialId.equals(other.validationPartialId))
			return false;
		if (validationType == null) {
			if (other.validationType != null)
				return false;
		} else if (!validationType.equals(other.validationType))
			return false;
		return true;
	}

	@Override
	public int compareTo(ValidationId other) {
		// Ids are ordered by type first, then by partial id, matching the fields used by equals.
		final int res = validationType.compareTo(other.validationType);

		if (res != 0)
			return res;

		return validationPartialId.compareTo(other.validationPartialId);
	}
}
