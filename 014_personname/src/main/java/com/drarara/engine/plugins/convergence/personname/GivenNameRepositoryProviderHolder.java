/*
 * Creates one DefaultRegionalGivenNameRepositoryProvider on the first call to instance() and
 * returns that same object on every later call, so all enrichers share it.
 */
package com.drarara.engine.plugins.convergence.personname;

class GivenNameRepositoryProviderHolder
{
	private static DefaultRegionalGivenNameRepositoryProvider instance;
	private GivenNameRepositoryProviderHolder()
	{
	}

	static RegionalGivenNameRepositoryProvider instance()
	{
		if(instance == null)
		{
			instance = new DefaultRegionalGivenNameRepositoryProvider();
		}
		return instance;
	}
}
