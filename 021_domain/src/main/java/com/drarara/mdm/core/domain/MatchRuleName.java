/*
 * Turns a rule name string into an immutable value compared by its string, with valueOf choosing
 * between a shared cached instance and a fresh one.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.LoadingCacheUtil;
import com.drarara.commons.util.lang.SystemProperties;

import javax.annotation.Nonnull;

@AutoValue
public abstract class MatchRuleName {

	/**
	 * Soft values let the collector drop unused instances, so two calls for the same name may
	 * return different but equal objects; compare with equals, not ==.
	 */
	private static final LoadingCache<String, MatchRuleName> cache = CacheBuilder.newBuilder().softValues().build(CacheLoader.from(MatchRuleName::doCreate));
	/**
	 * Read once during class initialization, so changing the property afterwards has no effect on
	 * valueOf.
	 */
	private static final boolean USE_CACHE = SystemProperties.booleanProp("xdm.core.domain.useMatchRuleNameCache", true);

	public abstract String nameString();

	public static MatchRuleName valueOf(@Nonnull final String nameString) {
		if (USE_CACHE) {
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(cache, nameString);
		} else {
			return doCreate(nameString);
		}
	}

	@Nonnull
	private static MatchRuleName doCreate(@Nonnull final String nameString) {
		return new AutoValue_MatchRuleName(nameString);
	}

	@Override
	public final String toString() {
		return nameString();
	}

}
