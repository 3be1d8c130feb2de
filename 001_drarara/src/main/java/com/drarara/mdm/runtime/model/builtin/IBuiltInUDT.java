/*
 * Describes a built-in user-defined type by its name, its physical and logical type, and a length,
 * precision and scale, any of which may be null.
 */
package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;

public interface IBuiltInUDT {

	public String getName();

	public PhysicalDataType getPhysicalType();

	public Integer getLength();

	public Integer getPrecision();

	public Integer getScale();

	public LogicalDataType getLogicalType(); 
}
