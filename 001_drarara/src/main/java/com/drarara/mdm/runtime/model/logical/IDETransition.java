/*
 * Data entry workflow transition carrying its own enrichers and validations.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface IDETransition extends IWorkflowTransition {

	List<IDETransitionEnricher> getEnrichers();

	List<IDETransitionValidation> getValidations();

}
