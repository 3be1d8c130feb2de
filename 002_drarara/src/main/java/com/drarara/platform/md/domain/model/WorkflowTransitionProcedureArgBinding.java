/*
 * Stores one SemQL expression for one argument of a transition procedure. The binding is owned by
 * that procedure through an ownership reference whose inverse is the procedure's
 * workflowTransitionProcedureArgBinding list, and posInParent orders it among the procedure's
 * bindings. The procedure's add method sets the procedure, then the argument, then the position.
 * Its synchronize method matches bindings to the SQL function's arguments by argument name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The SemQL expression bound to an argument of a transition procedure.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_PROC_ARG_BINDING")
public class WorkflowTransitionProcedureArgBinding extends AbstractDomainSubject {

	/**
	 * Creates a new WorkflowTransitionProcedureArgBinding in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransitionProcedureArgBinding(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getSemQLExpression() {
		return (String) get("semQLExpression");
	}

	public void setSemQLExpression(final String pSemQLExpression) {
		set("semQLExpression", pSemQLExpression);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0 instead of failing when a null Integer is unboxed.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaRef(name = "WorkflowTransitionProcedureHasArgBindings", type = RefType.OWNERSHIP_PROP, inverse = "workflowTransitionProcedureArgBinding")
	public WorkflowTransitionProcedure getProcedure() {
		return getRef("procedure");
	}

	public void setProcedure(final WorkflowTransitionProcedure pProcedure) {
		setRef("procedure", pProcedure);
	}

	@MdaRef(name = "WorkflowTransitionProcedureArgBindingReferencesArgument", type = RefType.MANDATORY_PROP)
	public FunctionArgument getArgument() {
		return getRef("argument");
	}

	public void setArgument(final FunctionArgument pArgument) {
		setRef("argument", pArgument);
	}

	/**
	 * @return the objects of the model that argument may be set to
	 */
	public List<FunctionArgument> getArgumentCandidates() {
		// Without a work unit there is nothing to choose from, so an empty list is returned
		// instead of calling through a null work unit.
		return getWorkUnit() == null ? Collections.<FunctionArgument> emptyList() : getWorkUnit().getObjects(FunctionArgument.class, null);
	}
}
