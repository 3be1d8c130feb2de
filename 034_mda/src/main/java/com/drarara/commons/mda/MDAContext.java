package com.drarara.commons.mda;

import com.drarara.commons.mda.core.MDADomainManager;

/**
 * The MDA context of the running program: one domain manager, where the domains register.
 */
public final class MDAContext implements IMDAContext {

	/**
	 * Created when the class loads, so instance() needs no locking and every caller shares one
	 * domain manager.
	 */
	private static final MDAContext sInstance = new MDAContext();

	private final MDADomainManager mDomainManager = new MDADomainManager();

	private MDAContext() {
	}

	public static MDAContext instance() {
		return sInstance;
	}

	@Override
	public MDADomainManager getDomainManager() {
		return mDomainManager;
	}
}
