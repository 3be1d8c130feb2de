/*
 * Lazily creates one DefaultRegionalGivenNameProvider on the first instance() call, and every
 * later call returns that same object.
 */
package com.drarara.engine.plugins.convergence.personname;

class RegionalGivenNameProviderHolder {

	private static DefaultRegionalGivenNameProvider instance = null;

	private RegionalGivenNameProviderHolder() {

	}

	static RegionalGivenNameProvider instance() {
		if (instance == null) {
			instance = new DefaultRegionalGivenNameProvider();
		}
		return instance;
	}

}
