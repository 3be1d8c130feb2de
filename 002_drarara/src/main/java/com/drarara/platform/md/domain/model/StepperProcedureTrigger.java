package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A database procedure called when the stepper finishes, with its arguments as SemQL
 * expressions separated by commas.
 */
public class StepperProcedureTrigger extends AbstractStepperTrigger {

	/**
	 * Creates a new StepperProcedureTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public StepperProcedureTrigger(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * All arguments go in one comma-separated string of up to 4000 characters. Nothing here splits
	 * or checks it against the procedure's arguments.
	 */
	@MdaProp(length = 4000)
	public String getSerializedArguments() {
		return (String) get("serializedArguments");
	}

	public void setSerializedArguments(final String pSerializedArguments) {
		set("serializedArguments", pSerializedArguments);
	}

	/**
	 * The procedure is mandatory. Candidates include every SQL function of the model.
	 */
	@MdaRef(name = "StepperProcedureTriggerReferencesSqlFunction", type = RefType.MANDATORY_PROP)
	public SqlFunction getSqlFunction() {
		return getRef("sqlFunction");
	}

	public void setSqlFunction(final SqlFunction pSqlFunction) {
		setRef("sqlFunction", pSqlFunction);
	}

	/**
	 * @return the objects of the model that sqlFunction may be set to
	 */
	public List<SqlFunction> getSqlFunctionCandidates() {
		return getWorkUnit() == null ? Collections.<SqlFunction> emptyList() : getWorkUnit().getObjects(SqlFunction.class, null);
	}
}
