package com.drarara.commons.mda.validation.validators;

import java.util.Set;

/**
 * The names that database objects and aliases may not take.
 *
 * @see com.drarara.commons.util.naming.ReservedNames
 */
public final class ReservedNames {

	private ReservedNames() {
	}

	/**
	 * @return the reserved words of the supported databases, upper case
	 */
	public static Set<String> getReservedDBNames() {
		return com.drarara.commons.util.naming.ReservedNames.getReservedDBNames();
	}
}
