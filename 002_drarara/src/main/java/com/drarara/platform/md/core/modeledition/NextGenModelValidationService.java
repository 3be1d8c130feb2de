package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.ModelEditionId;

/**
 * Validates the elements of a model edition that only the next-generation metamodel holds, such as
 * its workflow definitions. Its messages may carry a link to the application builder.
 */
public interface NextGenModelValidationService {

	/**
	 * @return the report of the validation of the edition
	 */
	ValidationReport validate(ModelEditionId pModelEditionId);
}
