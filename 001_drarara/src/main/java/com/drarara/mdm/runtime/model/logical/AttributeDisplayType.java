package com.drarara.mdm.runtime.model.logical;

/**
 * @deprecated Use the better specified {@link FieldDisplayType} instead.
 */
@Deprecated
public enum AttributeDisplayType {
	/**
	 * The legacy codes are mapped by FieldDisplayTypesMatrix.convertToFieldDisplayType; a new
	 * constant needs a case there.
	 */
	CKB,
	DAT,
	EMC,
	EMU,
	HYP,
	IMG,
	LOV,
	MLF,
	SLF
}
