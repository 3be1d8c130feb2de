package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import java.util.Collections;
import java.util.List;

/**
 * A type defined by the designer as a built-in type with a fixed length, precision and scale.
 */
public class UserDefinedType extends AbstractAtomicType {

	/**
	 * Creates a new UserDefinedType in the given object manager, or rebuilds a loaded one.
	 */
	public UserDefinedType(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory: every user-defined type rests on one built-in type, which lists it under
	 * userDefinedTypes.
	 */
	@MdaRef(name = "UserDefinedTypeReferencesBuiltInType", type = RefType.MANDATORY_PROP, inverse = "userDefinedTypes")
	public BuiltInType getBuiltInType() {
		return getRef("builtInType");
	}

	public void setBuiltInType(final BuiltInType pBuiltInType) {
		setRef("builtInType", pBuiltInType);
	}

	/**
	 * @return the objects of the model that builtInType may be set to
	 */
	public List<BuiltInType> getBuiltInTypeCandidates() {
		// Gives an empty list, never null, while the type belongs to no work unit.
		return getWorkUnit() == null ? Collections.<BuiltInType> emptyList() : getWorkUnit().getObjects(BuiltInType.class, null);
	}

	@Override
	public LogicalDataType getLogicalDataType() {
		// Delegates to the built-in type. Gives null while no built-in type is set, for example on
		// a type just created.
		return getBuiltInType() == null ? null : getBuiltInType().getLogicalDataType();
	}
}
