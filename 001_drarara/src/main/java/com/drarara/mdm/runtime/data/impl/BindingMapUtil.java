package com.drarara.mdm.runtime.data.impl;

import java.util.Map;

/**
 * Helpers on the maps of bind variable values of query conditions.
 */
public final class BindingMapUtil {

	private BindingMapUtil() {
	}

	/**
	 * Binds the value to the name unless the name is already bound, in which case the value already
	 * bound is kept.
	 */
	public static <V> void putNoOverride(Map<String, V> pBindings, String pName, V pValue) {
		// Uses containsKey rather than get, so a name bound to null stays bound to null.
		if (!pBindings.containsKey(pName)) {
			pBindings.put(pName, pValue);
		}
	}
}
