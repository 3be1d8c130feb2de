package com.drarara.platform.core.modeledition;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.repository.domain.repository.ModelEdition;

/**
 * Validates a model edition, as before it is closed, deployed or documented.
 */
public interface IModelEditionValidationService {

	/**
	 * @return the report of the validation of the edition's model; it has errors when the edition
	 *         is not valid
	 */
	ValidationReport validateModelEdition(ModelEdition pModelEdition, ISemProgressMonitor pMonitor);
}
