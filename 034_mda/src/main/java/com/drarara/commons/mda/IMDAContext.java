package com.drarara.commons.mda;

import com.drarara.commons.mda.core.MDADomainManager;

/**
 * Gives the MDA domain manager.
 */
public interface IMDAContext {
	/**
	 * MDAContext always returns the same manager from every call.
	 */
	MDADomainManager getDomainManager();
}
