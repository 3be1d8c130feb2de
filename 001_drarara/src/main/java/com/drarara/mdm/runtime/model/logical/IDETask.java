/*
 * Human task of a data entry workflow. Enrichers and validations are listed in full or filtered by
 * a DETaskTriggerType, optionally narrowed to one entity. The task also lists the business object
 * views it uses, with a flag telling whether they are overridden. An outgoing transition is looked
 * up by name, raising NoSuchTransitionException when none matches.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

import java.util.List;

public interface IDETask extends IHumanTask {

	IDataEntryWorkflow getWorkflow();

	List<IDETaskEnricher> getEnrichers();

	List<IDETaskEnricher> getTriggerableEnrichers(DETaskTriggerType trigger);

	List<IDETaskEnricher> getTriggerableEnrichers(DETaskTriggerType trigger, IEntity entity);

	List<IDETaskValidation> getValidations();

	List<IDETaskValidation> getTriggerableValidations(DETaskTriggerType trigger);

	List<IDETaskValidation> getTriggerableValidations(DETaskTriggerType trigger, IEntity entity);

	List<IBusinessObjectView> getBOViews();

	boolean isBOViewsOverriden();

	IDETransition getOutgoingTransition(String transitionName) throws NoSuchTransitionException;
}
