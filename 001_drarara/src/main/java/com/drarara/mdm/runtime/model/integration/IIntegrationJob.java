/*
 * Pairs a model job with the integration tasks generated for it.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IModelJob;

import java.util.List;

public interface IIntegrationJob {
	
	IModelJob getModelJob();

	List<IIntegrationTask> getTasks();
}
