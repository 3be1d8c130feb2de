package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * Copies a record into a new one with a stepper or a workflow.
 */
public class CopyAction extends AbstractEntityAction {

	/**
	 * Creates a new CopyAction in the given object manager, or rebuilds a loaded one.
	 */
	public CopyAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Stepper and workflow are both nullable and independent; this class does not require exactly
	 * one of them.
	 */
	@MdaRef(name = "CopyActionReferencesStepper", type = RefType.NULLABLE_REF)
	public Stepper getStepper() {
		return getRef("stepper");
	}

	public void setStepper(final Stepper pStepper) {
		setRef("stepper", pStepper);
	}

	/**
	 * @return the objects of the model that stepper may be set to
	 */
	public List<Stepper> getStepperCandidates() {
		// Empty, not null, when the action is not in a work unit; getWorkflowCandidates does the
		// same.
		return getWorkUnit() == null ? Collections.<Stepper> emptyList() : getWorkUnit().getObjects(Stepper.class, null);
	}

	@MdaRef(name = "CopyActionReferencesWorkflow", type = RefType.NULLABLE_REF)
	public Workflow getWorkflow() {
		return getRef("workflow");
	}

	public void setWorkflow(final Workflow pWorkflow) {
		setRef("workflow", pWorkflow);
	}

	/**
	 * @return the objects of the model that workflow may be set to
	 */
	public List<Workflow> getWorkflowCandidates() {
		return getWorkUnit() == null ? Collections.<Workflow> emptyList() : getWorkUnit().getObjects(Workflow.class, null);
	}

	@Override
	public boolean hasConfigurationOptions() {
		// Always true: the stepper and workflow are options to configure.
		return true;
	}
}
