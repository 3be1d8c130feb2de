/*
 * Caches given-name repositories per lowercased country code behind soft references, so the
 * garbage collector may drop them and they are reloaded on next use. Subclasses do the loading
 * through loadGivenNameRepository and loadDefaultNameRepository. The default repository serves
 * null countries and countries whose load returns null.
 */
package com.drarara.engine.plugins.convergence.personname;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SoftCachedGivenNameRepositoryProvider implements RegionalGivenNameRepositoryProvider
{
    private final ConcurrentHashMap<String, SoftReference<GivenNameRepository>> countryCache = new ConcurrentHashMap<String, SoftReference<GivenNameRepository>>();
    private GivenNameRepository defaultNameProvider;
    
    @Override
    public final GivenNameRepository getGivenNameRepository(String country) {
        if (country == null) {
        	return getDefaultNameRepository();
        } else {
        	// The key is lowercased with the default locale, so "FR" and "fr" share one entry.
        	final String lowerCountry = country.toLowerCase();
        	GivenNameRepository nameRepository = null;
        	SoftReference<GivenNameRepository> ref = countryCache.get(country.toLowerCase());
        	if (ref != null) {
        		nameRepository = ref.get();
        	}
        	// Reached on a first request or after the soft reference has been cleared. A null load
        	// caches the default repository under this country, so the loader is not asked again
        	// while that reference lives. Two threads missing at once may both load, and the later
        	// put replaces the earlier entry.
        	if (nameRepository == null) {
        		nameRepository = loadGivenNameRepository(lowerCountry);
        		if (nameRepository == null) {
        			nameRepository = getDefaultNameRepository();
        		}
        		countryCache.put(lowerCountry, new SoftReference<GivenNameRepository>(nameRepository));
        	}
        	return nameRepository;
        }
    }

	/**
	 * Loaded lazily on first use; if loadDefaultNameRepository returns null, it is called again on
	 * the next request.
	 */
	private GivenNameRepository getDefaultNameRepository() {
		if (defaultNameProvider == null) {
			defaultNameProvider = loadDefaultNameRepository();
		}
		return defaultNameProvider;
	}
    
	protected abstract GivenNameRepository loadGivenNameRepository(String country);

	protected abstract GivenNameRepository loadDefaultNameRepository();
}
