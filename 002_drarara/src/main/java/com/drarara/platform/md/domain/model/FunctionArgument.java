/*
 * Holds one argument of an SqlFunction as a design-model object mapped to
 * MTA_MD_FUNCTION_ARGUMENT. Getters read named properties through the inherited get, and setters
 * write them through set. The owning function is kept as an ownership reference.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An argument of a database function.
 */
@MdaClass(table = "MTA_MD_FUNCTION_ARGUMENT")
public class FunctionArgument extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FunctionArgument in the given object manager, or rebuilds a loaded one.
	 */
	public FunctionArgument(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public int getPosition() {
		final Integer value = (Integer) get("position");
		// An unset position comes back as 0, so callers cannot tell an argument that was never
		// placed from one placed at position 0.
		return value == null ? 0 : value;
	}

	public void setPosition(final int pPosition) {
		set("position", pPosition);
	}

	@MdaProp
	public boolean isMandatory() {
		// Reads false when the property is unset or holds anything other than Boolean.TRUE, so a
		// missing value counts as optional.
		return Boolean.TRUE.equals(get("mandatory"));
	}

	public void setMandatory(final boolean pMandatory) {
		set("mandatory", pMandatory);
	}

	@MdaProp(column = "IS_ARRAY")
	public boolean isArray() {
		return Boolean.TRUE.equals(get("array"));
	}

	public void setArray(final boolean pArray) {
		set("array", pArray);
	}

	@MdaRef(name = "SqlFunctionHasArguments", type = RefType.OWNERSHIP_PROP, inverse = "functionArguments")
	public SqlFunction getSqlFunction() {
		return getRef("sqlFunction");
	}

	public void setSqlFunction(final SqlFunction pSqlFunction) {
		// The annotation on getSqlFunction names functionArguments as the inverse property on
		// SqlFunction.
		setRef("sqlFunction", pSqlFunction);
	}
}
