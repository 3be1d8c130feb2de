/*
 * Returns stream collectors that build Guava's immutable lists and sets, delegating to Guava's own
 * collector factories.
 */
package com.drarara.commons.util.collections;

import java.util.stream.Collector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * Stream collectors into Guava's immutable collections.
 */
public final class GuavaCollectors {

	private GuavaCollectors() {
	}

	public static <T> Collector<T, ?, ImmutableList<T>> toImmutableList() {
		return ImmutableList.toImmutableList();
	}

	public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
		// Duplicates after the first are dropped, and elements keep their encounter order.
		return ImmutableSet.toImmutableSet();
	}
}
