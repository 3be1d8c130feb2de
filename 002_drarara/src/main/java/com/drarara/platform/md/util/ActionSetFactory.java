package com.drarara.platform.md.util;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.metamodel.domain.WorkflowDefinition;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.i18n.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills action sets with the actions on the records of their entity, named and labelled in the
 * locale of the designer.
 */
public class ActionSetFactory {

	/**
	 * Adds the chosen actions to the action set.
	 *
	 * @param pAuthoringMethod the stepper or workflow of the actions that author records
	 * @param pDupsManager the duplicates manager of the duplicates actions
	 * @param pWorkflowDefinition the workflow that the start-workflow action starts
	 * @param pStartEvent its start event
	 * @param pChecked the actions to add, by key: Create, Edit, Import, Copy, MassUpd,
	 *            DirectConfirmDups, MergeOrSplitDups, ReviewSuggestionsDups, ReviewAndConfirmDups,
	 *            Delete, Export, BrowseGraph, Explain, StartWorkflow
	 */
	public void createActionSetActions(final ActionSet pActionSet, final IDomainSubject pAuthoringMethod, final DupsManager pDupsManager,
			final WorkflowDefinition pWorkflowDefinition, final WorkflowDefinition.StartEvent pStartEvent,
			final Map<String, Boolean> pChecked, final Locale pLocale) {
		// A key that is missing or maps to null counts as unchecked. The order of these blocks
		// sets the order of the actions' positions, because place() gives each one the next
		// position.
		if (isChecked(pChecked, "Create")) { //$NON-NLS-1$
			final CreateAction action = pActionSet.addCreateAction();
			setAuthoringMethod(action, pAuthoringMethod);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "Edit")) { //$NON-NLS-1$
			final EditAction action = pActionSet.addEditAction();
			setAuthoringMethod(action, pAuthoringMethod);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "Import")) { //$NON-NLS-1$
			final ImportAction action = pActionSet.addImportAction();
			setAuthoringMethod(action, pAuthoringMethod);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "Copy")) { //$NON-NLS-1$
			final CopyAction action = pActionSet.addCopyAction();
			setAuthoringMethod(action, pAuthoringMethod);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "MassUpd")) { //$NON-NLS-1$
			final MassUpdateAction action = pActionSet.addMassUpdateAction();
			setAuthoringMethod(action, pAuthoringMethod);
			place(pActionSet, action, pLocale);
		}
		// The direct-confirm action is not given a duplicates manager, unlike the three actions
		// below.
		if (isChecked(pChecked, "DirectConfirmDups")) { //$NON-NLS-1$
			place(pActionSet, pActionSet.addDirectConfirmDupsAction(), pLocale);
		}
		// The manager may be null when the caller checks these keys itself. getAllowedActions
		// checks them only when a manager exists.
		if (isChecked(pChecked, "MergeOrSplitDups")) { //$NON-NLS-1$
			final MergeOrSplit action = pActionSet.addMergeOrSplit();
			action.setDupsManager(pDupsManager);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "ReviewSuggestionsDups")) { //$NON-NLS-1$
			final ReviewSuggestions action = pActionSet.addReviewSuggestions();
			action.setDupsManager(pDupsManager);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "ReviewAndConfirmDups")) { //$NON-NLS-1$
			final ReviewAndConfirm action = pActionSet.addReviewAndConfirm();
			action.setDupsManager(pDupsManager);
			place(pActionSet, action, pLocale);
		}
		if (isChecked(pChecked, "Delete")) { //$NON-NLS-1$
			place(pActionSet, pActionSet.addDeleteAction(), pLocale);
		}
		if (isChecked(pChecked, "Export")) { //$NON-NLS-1$
			place(pActionSet, pActionSet.addExportAction(), pLocale);
		}
		if (isChecked(pChecked, "BrowseGraph")) { //$NON-NLS-1$
			place(pActionSet, pActionSet.addBrowseGraphAction(), pLocale);
		}
		if (isChecked(pChecked, "Explain")) { //$NON-NLS-1$
			place(pActionSet, pActionSet.addExplainRecordAction(), pLocale);
		}
		// Even when checked, the action is skipped unless both a workflow definition and a start
		// event are given. The default and all-allowed paths pass null for both, so they never add
		// it.
		if (isChecked(pChecked, "StartWorkflow") && pWorkflowDefinition != null && pStartEvent != null) { //$NON-NLS-1$
			final StartWorkflowEntityAction action = pActionSet.addStartWorkflowEntityAction();
			action.setWorkflowName(pWorkflowDefinition.getName());
			action.setStartEventName(pStartEvent.getName());
			place(pActionSet, action, pLocale);
		}
	}

	/**
	 * Adds to the action set the actions offered by default on the records of its entity: those
	 * allowed with its first stepper (by label) and its first duplicates manager, without the
	 * copy, mass update, graph and start-workflow actions.
	 */
	public ActionSet createDefaultActionsForActionSet(final ActionSet pActionSet, final Entity pEntity, final Locale pLocale) {
		// The allowed map is computed first and then narrowed. StartWorkflow is absent from it, so
		// it stays off.
		final Map<String, Boolean> checked = getAllowedActions(pEntity, getDefaultAuthoringMethod(pEntity), getDefaultDupsManager(pEntity));
		checked.put("Copy", Boolean.FALSE); //$NON-NLS-1$
		checked.put("MassUpd", Boolean.FALSE); //$NON-NLS-1$
		checked.put("BrowseGraph", Boolean.FALSE); //$NON-NLS-1$
		createActionSetActions(pActionSet, getDefaultAuthoringMethod(pEntity), getDefaultDupsManager(pEntity), null, null, checked, pLocale);
		return pActionSet;
	}

	/**
	 * Adds to the action set every action allowed on the records of its entity, with its first
	 * stepper (by label) and its first duplicates manager.
	 */
	public ActionSet createAllAllowedActions(final ActionSet pActionSet, final Entity pEntity, final Locale pLocale) {
		final IDomainSubject method = getDefaultAuthoringMethod(pEntity);
		final DupsManager dupsManager = getDefaultDupsManager(pEntity);
		createActionSetActions(pActionSet, method, dupsManager, null, null, getAllowedActions(pEntity, method, dupsManager), pLocale);
		return pActionSet;
	}

	/**
	 * Returns the first stepper in label order, or null when the entity has none. A workflow is
	 * never the default. A null method makes create, edit, import, copy and mass update not
	 * allowed.
	 */
	private static Stepper getDefaultAuthoringMethod(final Entity pEntity) {
		final List<Stepper> steppers = pEntity.getAlphaSortedSteppers();
		return steppers.isEmpty() ? null : steppers.get(0);
	}

	/**
	 * Null when the entity has none, which turns off merge-or-split and both review actions.
	 */
	private static DupsManager getDefaultDupsManager(final Entity pEntity) {
		final List<DupsManager> managers = pEntity.getAlphaSortedDupsManagers();
		return managers.isEmpty() ? null : managers.get(0);
	}

	private static Map<String, Boolean> getAllowedActions(final Entity pEntity, final IDomainSubject pAuthoringMethod,
			final DupsManager pDupsManager) {
		// Export and BrowseGraph are always allowed. Copy checks only the kind of method, not
		// whether it belongs to the entity.
		final Map<String, Boolean> checked = new HashMap<>();
		checked.put("Create", ActionSetUtils.isCreateActionAllowed(pEntity, pAuthoringMethod)); //$NON-NLS-1$
		checked.put("Edit", ActionSetUtils.isEditActionAllowed(pEntity, pAuthoringMethod)); //$NON-NLS-1$
		checked.put("Import", ActionSetUtils.isImportActionAllowed(pEntity, pAuthoringMethod)); //$NON-NLS-1$
		checked.put("Copy", ActionSetUtils.isCopyActionAllowed(pAuthoringMethod)); //$NON-NLS-1$
		checked.put("MassUpd", ActionSetUtils.isMassUpdateActionAllowed(pEntity, pAuthoringMethod)); //$NON-NLS-1$
		final boolean dups = ActionSetUtils.isDupsCreateAllowed(pEntity);
		checked.put("DirectConfirmDups", dups); //$NON-NLS-1$
		// These three actions receive the manager, so they are offered only when one exists.
		checked.put("MergeOrSplitDups", dups && pDupsManager != null); //$NON-NLS-1$
		checked.put("ReviewSuggestionsDups", dups && pDupsManager != null); //$NON-NLS-1$
		checked.put("ReviewAndConfirmDups", dups && pDupsManager != null); //$NON-NLS-1$
		checked.put("Delete", ActionSetUtils.isDeleteActionAllowed(pEntity)); //$NON-NLS-1$
		checked.put("Export", Boolean.TRUE); //$NON-NLS-1$
		checked.put("BrowseGraph", Boolean.TRUE); //$NON-NLS-1$
		checked.put("Explain", ActionSetUtils.isExplainRecordAllowed(pEntity)); //$NON-NLS-1$
		return checked;
	}

	private static boolean isChecked(final Map<String, Boolean> pChecked, final String pKey) {
		// Boolean.TRUE.equals reads both an absent key and a null value as false. The map itself
		// must not be null.
		return Boolean.TRUE.equals(pChecked.get(pKey));
	}

	private static void setAuthoringMethod(final CreateAction pAction, final IDomainSubject pMethod) {
		// Exactly one of stepper and workflow is set and the other is cleared. A null method, or
		// one of any other kind, clears both. The overloads below do the same for the other action
		// types.
		pAction.setStepper(pMethod instanceof Stepper ? (Stepper) pMethod : null);
		pAction.setWorkflow(pMethod instanceof Workflow ? (Workflow) pMethod : null);
	}

	private static void setAuthoringMethod(final EditAction pAction, final IDomainSubject pMethod) {
		pAction.setStepper(pMethod instanceof Stepper ? (Stepper) pMethod : null);
		pAction.setWorkflow(pMethod instanceof Workflow ? (Workflow) pMethod : null);
	}

	private static void setAuthoringMethod(final ImportAction pAction, final IDomainSubject pMethod) {
		pAction.setStepper(pMethod instanceof Stepper ? (Stepper) pMethod : null);
		pAction.setWorkflow(pMethod instanceof Workflow ? (Workflow) pMethod : null);
	}

	private static void setAuthoringMethod(final CopyAction pAction, final IDomainSubject pMethod) {
		pAction.setStepper(pMethod instanceof Stepper ? (Stepper) pMethod : null);
		pAction.setWorkflow(pMethod instanceof Workflow ? (Workflow) pMethod : null);
	}

	private static void setAuthoringMethod(final MassUpdateAction pAction, final IDomainSubject pMethod) {
		pAction.setStepper(pMethod instanceof Stepper ? (Stepper) pMethod : null);
		pAction.setWorkflow(pMethod instanceof Workflow ? (Workflow) pMethod : null);
	}

	/**
	 * Names the action after its kind (with a number when the set already has one of that name),
	 * labels it in the locale, and places it after the others.
	 */
	private static void place(final ActionSet pActionSet, final AbstractEntityAction pAction, final Locale pLocale) {
		// The class simple name is both the base of the name and the suffix of the label key. For
		// CreateAction the name is "CreateAction" and the key is "ActionSetFactory_CreateAction",
		// so renaming the class changes both.
		final String kind = pAction.getClass().getSimpleName();
		String name = kind;
		int suffix = 1;
		// Numbering starts at 2. A second create action is named "CreateAction2" and a third
		// "CreateAction3".
		while (nameUsed(pActionSet, pAction, name)) {
			name = kind + ++suffix;
		}
		pAction.setName(name);
		pAction.setLabel(Messages.getString("ActionSetFactory_" + kind, pLocale)); //$NON-NLS-1$
		pAction.setPosInParent(pActionSet.nextActionPosition());
	}

	private static boolean nameUsed(final ActionSet pActionSet, final AbstractEntityAction pAction, final String pName) {
		for (final AbstractEntityAction action : pActionSet.getActions()) {
			// The identity test leaves out the action being named, in case the set already holds
			// it.
			if (action != pAction && pName.equals(action.getName())) {
				return true;
			}
		}
		return false;
	}
}
