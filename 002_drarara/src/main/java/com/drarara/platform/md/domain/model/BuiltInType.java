package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import java.util.List;

/**
 * A data type of the platform. The built-in types of a model are created with it and cannot
 * be changed.
 */
public class BuiltInType extends AbstractAtomicType {

	/**
	 * Creates a new BuiltInType in the given object manager, or rebuilds a loaded one.
	 */
	public BuiltInType(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public LogicalDataType getLogicalDataType() {
		return (LogicalDataType) get("logicalDataType");
	}

	public void setLogicalDataType(final LogicalDataType pLogicalDataType) {
		set("logicalDataType", pLogicalDataType);
	}

	/**
	 * @return the user defined types whose builtInType is this BuiltInType, read-only
	 */
	public List<UserDefinedType> getUserDefinedTypes() {
		return getRefList("userDefinedTypes");
	}

	@Override
	public boolean isLengthModifiable() {
		// Only a STRING type lets its length change. Any other data type, or none set, gives
		// false.
		return getLogicalDataType() == LogicalDataType.STRING;
	}

	@Override
	public boolean isPrecisionModifiable() {
		// Precision may change for DECIMAL and TIMESTAMP only; the integer types keep the
		// precision given when the model was created.
		return getLogicalDataType() == LogicalDataType.DECIMAL || getLogicalDataType() == LogicalDataType.TIMESTAMP;
	}

	@Override
	public boolean isScaleModifiable() {
		// Scale may change only for DECIMAL.
		return getLogicalDataType() == LogicalDataType.DECIMAL;
	}
}
