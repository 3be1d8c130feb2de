package com.drarara.mdm.runtime.model;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;

/**
 * Gives the runtime models of a model edition, and the jobs generated from them by the runtime
 * template.
 */
public interface IExtendedRuntimeModelsProvider extends IExtendedRuntimeModelProvider {

	/**
	 * The runtime template from which the integration and purge jobs are generated.
	 */
	IRuntimeTemplate getTemplate();

	IIntegrationJob getIntegrationJob(IModelJob pModelJob);

	/**
	 * The job purging the data as the retention policy says, or null when nothing is to be
	 * purged.
	 */
	IPurgeJob getPurgeJob(IRuntimeRetentionPolicy pRetentionPolicy);

	/**
	 * @return the table and form layouts of the data access model's views
	 */
	IUIModel getUIModel(ISemProgressMonitor pMonitor);
}
