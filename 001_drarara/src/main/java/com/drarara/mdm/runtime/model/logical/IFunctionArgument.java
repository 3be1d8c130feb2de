/*
 * Name, mandatory flag and array flag of one function argument.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IFunctionArgument extends Serializable {
	public String getName();
	public boolean isMandatory();
	public boolean isArray();
}
