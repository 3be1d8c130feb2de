/*
 * Wraps a publisher id string in an immutable value compared by its string, with valueOf returning
 * either a shared instance from a soft-valued cache or a new one, depending on a flag fixed at
 * class load.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.LoadingCacheUtil;
import com.drarara.commons.util.lang.SystemProperties;

@AutoValue
public abstract class PublisherId {

	/**
	 * Softly held values may be reclaimed under memory pressure, so identical ids can map to
	 * distinct but equal instances over time.
	 */
	private static final LoadingCache<String, PublisherId> cache = CacheBuilder
			.newBuilder()
			.softValues()
			.build(CacheLoader.from(PublisherId::doCreate));
	private static final boolean USE_CACHE = SystemProperties.booleanProp("xdm.core.domain.usePublishIdCache", true);
	
	public abstract String idString();
	
	public static PublisherId valueOf(final String idString) {
		if (USE_CACHE) {
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(cache, idString);
		} else {
			return doCreate(idString);
		}		
	}
	
	private static PublisherId doCreate(final String idString) {
		return new AutoValue_PublisherId(idString);
	}
	
	@Override
	public final String toString() {
		return idString();
	}	
	
}
