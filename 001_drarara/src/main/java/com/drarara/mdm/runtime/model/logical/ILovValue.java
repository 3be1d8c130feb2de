/*
 * One code value of a LOV, which links back to its LOV through getLov.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface ILovValue extends IUniquelyNamed, Serializable {
	public ILov getLov();
	public String getCode();
	public static final String LOV_VALUE_PREFIX = "LOV_Value";
}
