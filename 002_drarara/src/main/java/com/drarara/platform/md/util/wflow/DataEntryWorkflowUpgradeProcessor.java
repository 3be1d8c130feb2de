package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Upgrades v3 data-entry workflows: a workflow with a single task becomes (if chosen) a stepper on
 * its entity, any other becomes a workflow of the model with the same tasks and transitions.
 * Chosen rows also get an action set starting the upgraded element, and the v3 workflows marked
 * for deletion are removed.
 */
public class DataEntryWorkflowUpgradeProcessor {

	private static final int MAX_NAME_LENGTH = 128;

	private final List<DataEntryWorkflowUpgradeRow> mRows;
	private final Locale mLocale;
	private final Map<String, String> mRowUpgradedToStepper = new LinkedHashMap<>();
	private final Map<String, String> mRowUpgradedToWorkflow = new LinkedHashMap<>();
	private final List<String> mRowDeleted = new ArrayList<>();

	public DataEntryWorkflowUpgradeProcessor(final List<DataEntryWorkflowUpgradeRow> pRows, final Locale pLocale) {
		mRows = pRows;
		mLocale = pLocale;
	}

	/**
	 * Upgrades and deletes the workflows of the rows, as chosen.
	 */
	public void upgradeV3Workflow() {
		for (final DataEntryWorkflowUpgradeRow row : mRows) {
			final DataEntryWorkflow v3Workflow = row.getWorkflow();
			final String v3Name = v3Workflow.getName();
			final Entity entity = v3Workflow.getEntity();
			// A row whose v3 workflow has no entity is not upgraded, but may still be deleted.
			if (row.isUpgrade() && entity != null) {
				if (row.isUpgradeToStepper()) {
					final Stepper stepper = upgradeToStepper(v3Workflow, entity);
					// The result maps keep the order of the rows; two rows with the same v3 name
					// leave only the last one.
					mRowUpgradedToStepper.put(v3Name, stepper.getName());
					if (row.isActions()) {
						createActions(entity, stepper, null, v3Workflow.getLabel());
					}
				} else {
					final Workflow workflow = upgradeToWorkflow(v3Workflow, entity);
					mRowUpgradedToWorkflow.put(v3Name, workflow.getName());
					if (row.isActions()) {
						createActions(entity, null, workflow, v3Workflow.getLabel());
					}
				}
			}
			// Deletion comes after the upgrade, which still reads the v3 workflow, so a row can be
			// both upgraded and deleted.
			if (row.isDelete()) {
				v3Workflow.getApplication().removeAbstractHumanWorkflow(v3Workflow);
				mRowDeleted.add(v3Name);
			}
		}
	}

	private static String unusedName(final String pName, final Set<String> pUsedNames) {
		return NameUtil.createUnusedName(pName, pUsedNames, MAX_NAME_LENGTH);
	}

	/**
	 * The stepper authors the records of the entity: its default collection, then a form step
	 * showing the first tab of its default form.
	 */
	private Stepper upgradeToStepper(final DataEntryWorkflow pV3Workflow, final Entity pEntity) {
		final Stepper stepper = pEntity.addStepper();
		// The new stepper is already in the list, so it is filtered out of the used names. The
		// name is made unique among the entity's steppers, within 128 characters.
		stepper.setName(unusedName(pV3Workflow.getName(),
				pEntity.getSteppers().stream().filter(s -> s != stepper).map(Stepper::getName).collect(Collectors.toSet())));
		stepper.setLabel(pV3Workflow.getLabel());
		stepper.setDescription(pV3Workflow.getDescription());
		stepper.setModelJob(pV3Workflow.getOnSubmitJob());
		final CollectionStep root = stepper.addDefaultRootCollectionStep(pEntity.getDefaultCollection());
		final Form form = pEntity.getDefaultForm();
		if (form != null) {
			final FormStep formStep = stepper.addFormStep(root);
			formStep.setName(form.getName());
			formStep.setLabel(form.getLabel());
			formStep.setForm(form);
			final List<FormTab> tabs = form.getSortedFormTabs();
			// The first tab in sorted order is used; a form without tabs leaves the step without
			// one.
			formStep.setFormTab(tabs.isEmpty() ? null : tabs.get(0));
		}
		// This runs after the steps are added, since it works on them.
		stepper.synchronizeStepperFinishValidations();
		return stepper;
	}

	/**
	 * The workflow has one authoring task per task of the v3 workflow, on the entity, and the same
	 * transitions; its start, submit and cancel follow the built-in nodes of the v3 workflow.
	 */
	private Workflow upgradeToWorkflow(final DataEntryWorkflow pV3Workflow, final Entity pEntity) {
		final Model model = pEntity.getModel();
		final Workflow workflow = model.addWorkflow();
		workflow.setName(unusedName(pV3Workflow.getName(),
				model.getWorkflows().stream().filter(w -> w != workflow).map(Workflow::getName).collect(Collectors.toSet())));
		workflow.setLabel(pV3Workflow.getLabel());
		workflow.setDescription(pV3Workflow.getDescription());
		workflow.setAdminRole(pV3Workflow.getAdminRoleName());
		workflow.setOnSubmitJob(pV3Workflow.getOnSubmitJob());
		workflow.setEntity(pEntity);
		// Only DETask nodes get a task; built-in nodes are matched through the transitions below.
		final Map<AbstractNode, WorkflowTask> tasks = new HashMap<>();
		for (final AbstractNode node : pV3Workflow.getNodes()) {
			if (node instanceof DETask) {
				final DETask v3Task = (DETask) node;
				final WorkflowTask task = workflow.addWorkflowTask();
				task.setName(v3Task.getName());
				task.setLabel(v3Task.getLabel());
				task.setDescription(v3Task.getDescription());
				task.setAssignedToRole(v3Task.getAssignedToRoleName());
				task.setTaskEntity(pEntity);
				tasks.put(v3Task, task);
			}
		}
		for (final AbstractTransition transition : pV3Workflow.getTransitions()) {
			final AbstractNode from = transition.getFromNode();
			final AbstractNode to = transition.getToNode();
			// A transition from a built-in node marks its target as start task. A transition to a
			// built-in node goes to the built-in task named "BUILTIN_" plus the node's type name;
			// valueOf throws IllegalArgumentException when no such task type exists. Transitions
			// between two built-in nodes are dropped.
			if (from instanceof BuiltInNode && tasks.containsKey(to)) {
				workflow.setStartTask(tasks.get(to), true);
			} else if (tasks.containsKey(from) && to instanceof BuiltInNode) {
				final WorkflowTaskType type = WorkflowTaskType.valueOf("BUILTIN_" + ((BuiltInNode) to).getType().name()); //$NON-NLS-1$
				workflow.addTransition(tasks.get(from), workflow.getBuiltinTask(type)).setName(transition.getName());
			} else if (tasks.containsKey(from) && tasks.containsKey(to)) {
				workflow.addTransition(tasks.get(from), tasks.get(to)).setName(transition.getName());
			}
		}
		return workflow;
	}

	/**
	 * Creates an action set on the entity with the actions that create and edit records with the
	 * stepper or the workflow.
	 */
	private void createActions(final Entity pEntity, final Stepper pStepper, final Workflow pWorkflow, final String pLabel) {
		final ActionSet actionSet = pEntity.addActionSet();
		// The name is the entity name plus "Actions", made unique among the entity's action sets.
		actionSet.setName(unusedName(pEntity.getName() + "Actions", //$NON-NLS-1$
				pEntity.getActionSets().stream().filter(a -> a != actionSet).map(ActionSet::getName).collect(Collectors.toSet())));
		actionSet.setLabel(pLabel);
		final CreateAction create = actionSet.addCreateAction();
		create.setName("CreateAction"); //$NON-NLS-1$
		create.setLabel(Messages.getString("ActionSetFactory_CreateAction", mLocale)); //$NON-NLS-1$
		// Exactly one of the stepper and the workflow is passed; the other is set to null.
		create.setStepper(pStepper);
		create.setWorkflow(pWorkflow);
		// The create action comes first and the edit action second.
		create.setPosInParent(0);
		final EditAction edit = actionSet.addEditAction();
		edit.setName("EditAction"); //$NON-NLS-1$
		edit.setLabel(Messages.getString("ActionSetFactory_EditAction", mLocale)); //$NON-NLS-1$
		edit.setStepper(pStepper);
		edit.setWorkflow(pWorkflow);
		edit.setPosInParent(1);
	}

	/**
	 * @return the names of the v3 workflows upgraded to steppers, with the names of the steppers
	 */
	public Map<String, String> getRowUpgradedToStepper() {
		return mRowUpgradedToStepper;
	}

	/**
	 * @return the names of the v3 workflows upgraded to workflows, with the names of the workflows
	 */
	public Map<String, String> getRowUpgradedToWorkflow() {
		return mRowUpgradedToWorkflow;
	}

	/**
	 * @return the names of the v3 workflows deleted
	 */
	public List<String> getRowDeleted() {
		return mRowDeleted;
	}
}
