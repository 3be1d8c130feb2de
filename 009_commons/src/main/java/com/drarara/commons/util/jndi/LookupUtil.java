package com.drarara.commons.util.jndi;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Typed JNDI lookups.
 */
public final class LookupUtil {

	private LookupUtil() {
	}

	/**
	 * @return the object bound to pName in pContext, as the type the caller expects
	 */
	@SuppressWarnings("unchecked")
	public static <T> T lookup(Context pContext, String pName) throws NamingException {
		// The cast is unchecked: a wrong expected type fails with a ClassCastException where the
		// result is assigned, not here.
		return (T) pContext.lookup(pName);
	}
}
