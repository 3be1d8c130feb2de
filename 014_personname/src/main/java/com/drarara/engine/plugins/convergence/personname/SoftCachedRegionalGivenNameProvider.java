/*
 * Caches one repository per lower-cased country behind soft references, so the garbage collector
 * may reclaim entries under memory pressure and they are reloaded on the next lookup. Subclasses
 * supply the actual loading. A country without data is cached as the default repository, which is
 * held in a strong field once loaded.
 */
package com.drarara.engine.plugins.convergence.personname;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class SoftCachedRegionalGivenNameProvider implements RegionalGivenNameProvider {

	private final Map<String, SoftReference<GivenNameRepository>> countryCache = new HashMap<>();
	private GivenNameRepository defaultNameProvider;

	@Override
	public final GivenNameRepository getGivenNameProvider(final String country) {
		// A null country goes straight to the default and is never cached.
		if (country == null) {
			return getDefaultNameProvider();
		}
		// Lower-casing the key makes "FR" and "fr" share one cache entry.
		final String lowerCountry = country.toLowerCase();
		GivenNameRepository nameProvider = null;
		final SoftReference<GivenNameRepository> ref = this.countryCache.get(country.toLowerCase());
		if (ref != null) {
			nameProvider = ref.get();
		}
		// Null here means the country was never cached or its entry was reclaimed.
		if (nameProvider == null) {
			nameProvider = loadGivenNameProvider(lowerCountry);
			if (nameProvider == null) {
				nameProvider = getDefaultNameProvider();
			}
			// Caching the fallback too lets later lookups for a country without data skip the
			// loader.
			this.countryCache.put(lowerCountry, new SoftReference<GivenNameRepository>(nameProvider));
		}
		return nameProvider;
	}

	private GivenNameRepository getDefaultNameProvider() {
		// If loading returns null, the field stays null and the next call tries again.
		if (this.defaultNameProvider == null) {
			this.defaultNameProvider = loadDefaultNameProvider();
		}
		return this.defaultNameProvider;
	}

	protected abstract GivenNameRepository loadGivenNameProvider(final String lowerCountry);

	protected abstract GivenNameRepository loadDefaultNameProvider();
}
