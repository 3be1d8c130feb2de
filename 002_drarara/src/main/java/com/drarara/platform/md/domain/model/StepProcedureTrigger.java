package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A database procedure called by a step, with arguments bound to SemQL expressions.
 */
public class StepProcedureTrigger extends AbstractStepTrigger {

	/**
	 * Creates a new StepProcedureTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public StepProcedureTrigger(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "StepProcedureTriggerReferencesSqlFunction", type = RefType.MANDATORY_PROP)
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

	/**
	 * @return the step procedure arg bindings whose trigger is this StepProcedureTrigger, read-only
	 */
	public List<StepProcedureArgBinding> getStepProcedureArgBindings() {
		return getRefList("stepProcedureArgBindings");
	}

	/**
	 * @return the name of the procedure called
	 */
	public String getTriggeredElementName() {
		// Falls back to this trigger's own name when no procedure is set.
		return getSqlFunction() == null ? getName() : getSqlFunction().getQualifiedName();
	}

	/**
	 * Adds a binding of the given array argument.
	 */
	public StepProcedureArgBinding addArrayStepProcedureArgBinding(final FunctionArgument pArgument) {
		final StepProcedureArgBinding binding = new StepProcedureArgBinding(getObjMgr());
		binding.setTrigger(this);
		binding.setArgument(pArgument);
		// The position is read after setTrigger, so the count is taken once this binding is
		// attached to the trigger.
		binding.setPosInParent(getStepProcedureArgBindings().size() - 1);
		return binding;
	}

	/**
	 * @return the bindings of the array argument of that name
	 */
	public List<StepProcedureArgBinding> getArgumentBindingsArray(final String pArgumentName) {
		// pArgumentName must not be null. Bindings without an argument never match, and the result
		// keeps the order of the trigger's list.
		final List<StepProcedureArgBinding> bindings = new ArrayList<>();
		for (final StepProcedureArgBinding binding : getStepProcedureArgBindings()) {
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
		// With no procedure there are no arguments, so the first loop removes every binding.
		final List<FunctionArgument> arguments = getSqlFunction() == null ? new ArrayList<FunctionArgument>()
				: getSqlFunction().getFunctionArguments();
		// The loop walks a copy, because removing a binding changes this trigger's list while it
		// is iterated. A binding with a null argument is also removed here.
		for (final StepProcedureArgBinding binding : new ArrayList<>(getStepProcedureArgBindings())) {
			if (!arguments.contains(binding.getArgument())) {
				binding.remove();
			}
		}
		// Arguments are matched by name here but by identity above. An argument that already has
		// bindings keeps all of them, and only an argument with none gets one new binding.
		for (final FunctionArgument argument : arguments) {
			if (getArgumentBindingsArray(argument.getName()).isEmpty()) {
				addArrayStepProcedureArgBinding(argument);
			}
		}
	}
}
