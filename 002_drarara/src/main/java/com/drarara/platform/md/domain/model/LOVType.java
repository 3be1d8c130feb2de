package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import java.util.List;

/**
 * A list of values: attributes of this type hold one of its codes (or several, when
 * multi-valued).
 */
public class LOVType extends AbstractAtomicType {

	/**
	 * Creates a new LOVType in the given object manager, or rebuilds a loaded one.
	 */
	public LOVType(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the lovvalues whose LOVType is this LOVType, read-only
	 */
	public List<LOVValue> getLOVValues() {
		return getRefList("LOVValues");
	}

	/**
	 * Creates a LOVValue owned by this LOVType.
	 */
	public LOVValue addLOVValue() {
		final LOVValue newLOVValue = new LOVValue(getObjMgr());
		// Setting the owner is what makes the new value appear in getLOVValues.
		newLOVValue.setLOVType(this);
		return newLOVValue;
	}

	/**
	 * Removes the given LOVValue, and the objects it owns, from the model (nothing for null).
	 */
	public void removeLOVValue(final LOVValue pLOVValue) {
		if (pLOVValue != null) {
			pLOVValue.remove();
		}
	}

	@Override
	public LogicalDataType getLogicalDataType() {
		// Codes are strings, so every list of values has the string logical type.
		return LogicalDataType.STRING;
	}

	/**
	 * Creates a value of the list with the given code and label.
	 */
	public LOVValue addLOVValue(final String pCode, final String pLabel) {
		final LOVValue value = addLOVValue();
		// The code is set before the label, so the given label replaces any label computed from
		// the code.
		value.setCode(pCode);
		value.setLabel(pLabel);
		return value;
	}

	/**
	 * @return the value of that code, or null
	 */
	public LOVValue getLOVValue(final String pCode) {
		for (final LOVValue value : getLOVValues()) {
			// A null code never matches. The scan is linear, and with duplicate codes the first
			// value in list order wins.
			if (pCode != null && pCode.equals(value.getCode())) {
				return value;
			}
		}
		return null;
	}
}
