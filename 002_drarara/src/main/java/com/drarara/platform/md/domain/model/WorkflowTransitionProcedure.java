package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A database procedure called when a transition is taken, with arguments bound to SemQL
 * expressions.
 */
public class WorkflowTransitionProcedure extends AbstractWorkflowTransitionTrigger {

	/**
	 * Creates a new WorkflowTransitionProcedure in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransitionProcedure(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * At most 30 characters.
	 */
	@MdaProp(length = 30)
	public String getTriggerType() {
		return (String) get("triggerType");
	}

	public void setTriggerType(final String pTriggerType) {
		set("triggerType", pTriggerType);
	}

	/**
	 * Mandatory; synchronizeArgBindings treats a missing function as having no arguments.
	 */
	@MdaRef(name = "WorkflowTransitionProcedureReferencesSqlFunction", type = RefType.MANDATORY_PROP)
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
		// Empty when the procedure is in no work unit.
		return getWorkUnit() == null ? Collections.<SqlFunction> emptyList() : getWorkUnit().getObjects(SqlFunction.class, null);
	}

	/**
	 * @return the workflow transition procedure arg bindings whose procedure is this WorkflowTransitionProcedure, read-only
	 */
	public List<WorkflowTransitionProcedureArgBinding> getWorkflowTransitionProcedureArgBinding() {
		return getRefList("workflowTransitionProcedureArgBinding");
	}

	/**
	 * Binds an argument of the procedure.
	 */
	public WorkflowTransitionProcedureArgBinding addWorkflowTransitionProcedureArgBinding(final FunctionArgument pArgument) {
		final WorkflowTransitionProcedureArgBinding binding = new WorkflowTransitionProcedureArgBinding(getObjMgr());
		binding.setProcedure(this);
		binding.setArgument(pArgument);
		// The count is read after setProcedure has attached the new binding. The value is that
		// count minus one.
		binding.setPosInParent(getWorkflowTransitionProcedureArgBinding().size() - 1);
		return binding;
	}

	/**
	 * @return the bindings of the array argument of that name
	 */
	public List<WorkflowTransitionProcedureArgBinding> getArgumentBindingsArray(final String pArgumentName) {
		// Keeps the order of the reference list. Bindings without an argument are skipped. The
		// name must not be null.
		final List<WorkflowTransitionProcedureArgBinding> bindings = new ArrayList<>();
		for (final WorkflowTransitionProcedureArgBinding binding : getWorkflowTransitionProcedureArgBinding()) {
			if (binding.getArgument() != null && pArgumentName.equals(binding.getArgument().getName())) {
				bindings.add(binding);
			}
		}
		return bindings;
	}

	/**
	 * Makes the bindings follow the arguments of the procedure: one binding per argument (at least
	 * one per array argument), those of removed arguments removed.
	 */
	public void synchronizeArgBindings() {
		// With no function, the list is empty and every binding is removed.
		final List<FunctionArgument> arguments = getSqlFunction() == null ? new ArrayList<FunctionArgument>()
				: getSqlFunction().getFunctionArguments();
		// Iterates a copy because remove() changes the live reference list.
		for (final WorkflowTransitionProcedureArgBinding binding : new ArrayList<>(getWorkflowTransitionProcedureArgBinding())) {
			// A binding is kept when its argument is among the function's arguments. The pass
			// below matches by argument name instead.
			if (!arguments.contains(binding.getArgument())) {
				binding.remove();
			}
		}
		for (final FunctionArgument argument : arguments) {
			// Adds a binding only for arguments that have none, so the extra bindings of an array
			// argument are kept.
			if (getArgumentBindingsArray(argument.getName()).isEmpty()) {
				addWorkflowTransitionProcedureArgBinding(argument);
			}
		}
	}
}
