package com.drarara.platform.md.core.modeledition;

import com.drarara.mdm.core.domain.ModelEditionId;

/**
 * Keeps the dashboards of the model editions: an edition made from another starts with a copy of
 * its dashboards, and a deleted edition loses them.
 */
public interface DashboardDomainService {

	/**
	 * Copies the dashboards of an edition to another.
	 */
	void copyDashboards(ModelEditionId pFrom, ModelEditionId pTo);

	/**
	 * Deletes the dashboards of an edition.
	 */
	void deleteDashboards(ModelEditionId pModelEditionId);
}
