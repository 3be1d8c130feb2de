package com.drarara.platform.md.mdaconfig;

import com.drarara.commons.mda.core.MDADomainManager;

/**
 * The service that the platform publishes once the MDA context is configured: its domains (the
 * repository and the model design) are registered in the domain manager it gives.
 */
public interface IConfiguredMDAContextProvider {

	/**
	 * @return the domain manager, with the domains of the platform registered
	 */
	MDADomainManager getMDADomainManager();
}
