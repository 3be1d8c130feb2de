package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * A named query of the logical model, with the binding parameters that a caller of the query
 * gives values to.
 *
 * @param name the query name
 * @param params the query's binding parameters
 */
public record LNamedQuery(String name, List<Param> params) {

	/**
	 * A binding parameter of a named query.
	 *
	 * @param name the parameter name
	 * @param defaultValue the value used when the caller gives none, or null
	 */
	public record Param(String name, String defaultValue) {
	}
}
