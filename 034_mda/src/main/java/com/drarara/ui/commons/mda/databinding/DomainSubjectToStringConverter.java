/*
 * Converts a domain subject to its display name for UI binding, giving an empty string for null;
 * any other non-null type fails the cast.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convert a domain subject to a string.
 */
public class DomainSubjectToStringConverter extends Converter {

	public DomainSubjectToStringConverter() {
		super(IDomainSubject.class, String.class);
	}

	@Override
	public Object convert(Object pFromObject) {
		if (pFromObject != null) {
			return ((IDomainSubject) pFromObject).getDisplayName();
		}
		return "";
	}
}
