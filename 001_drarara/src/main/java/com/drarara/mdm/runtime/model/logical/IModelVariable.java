/*
 * A named, typed model variable with a provider name, a query string and an Object value used on
 * error.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IModelVariable extends IUniquelyNamed, Serializable {
	public String getName();
	public DataType getType();
	public Object getOnErrorValue();
	public String getProviderName();
	public String getQueryString();
	public static final String PREFIX="ModelVariable";

}
