package com.drarara.platform.md.validation;

import com.drarara.commons.validation.ValidationLink;
import com.drarara.commons.validation.ValidationReport;

import java.util.Optional;

/**
 * Reads a validation report of a model edition.
 */
public class ValidationReportWrapper {

	private final ValidationReport mReport;

	public ValidationReportWrapper(final ValidationReport pReport) {
		mReport = pReport;
	}

	/**
	 * @return the link to the application builder that the next-generation validation gives for
	 *         the invalid elements, if the report has one
	 */
	public Optional<ValidationLink> nextGenAppBuilderValidationLink() {
		// Only the first link is used. A report with no links gives an empty Optional.
		return mReport.getValidationLinks().stream().findFirst();
	}
}
