/*
 * Validates an edition by running the design-model validation with the JVM default locale and,
 * when a next-generation validator was given, appending that validator's report to the same
 * report, which is then returned.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.core.modeledition.IModelEditionValidationService;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Locale;

/**
 * Validates a model edition before it is closed or documented: its design model, and, when the
 * platform has one, the elements that only the next-generation metamodel holds.
 */
public class ModelEditionValidationService implements IModelEditionValidationService {

	private final MdaModelValidationService mMdaModelValidationService;
	private final NextGenModelValidationService mNextGenModelValidationService;

	public ModelEditionValidationService(final MdaModelValidationService pMdaModelValidationService) {
		// Without a next-generation validator, only the design model is checked.
		this(pMdaModelValidationService, null);
	}

	public ModelEditionValidationService(final MdaModelValidationService pMdaModelValidationService,
			final NextGenModelValidationService pNextGenModelValidationService) {
		mMdaModelValidationService = pMdaModelValidationService;
		mNextGenModelValidationService = pNextGenModelValidationService;
	}

	@Override
	public ValidationReport validateModelEdition(final ModelEdition pModelEdition, final ISemProgressMonitor pMonitor) {
		final ValidationReport report = mMdaModelValidationService.validate(pModelEdition, Locale.getDefault(), pMonitor);
		// The validator is null when built with the one-argument constructor, or when
		// ModelEditionMgr was built without one.
		if (mNextGenModelValidationService != null) {
			// The next-generation report is added to the design-model report in place, so the
			// caller receives both in one report.
			report.appendReport(mNextGenModelValidationService.validate(pModelEdition.getModelEditionId()));
		}
		return report;
	}
}
