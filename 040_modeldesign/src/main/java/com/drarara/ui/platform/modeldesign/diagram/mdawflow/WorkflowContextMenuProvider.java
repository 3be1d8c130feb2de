/*
 * Builds the right-click menu for the workflow diagram editor from the current selection, which it
 * reads in two forms: as domain model objects and as the raw graphical edit parts. The
 * open-subject action works on model objects. When every selected object is a HumanTask, the menu
 * also gets start, submit and cancel check boxes and a shape-size reset. Delete, straight-link and
 * the align submenu come from the editor's shared action registry or from the edit-part selection.
 * The three inner check-box actions follow one pattern: the box starts ticked only when every
 * selected task already has the flag, and running it writes the box's new state to every task.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.ResetShapeSizeAction;
import com.drarara.ui.platform.modeldesign.diagram.command.StraightLinkAction;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.actions.ActionFactory;

public class WorkflowContextMenuProvider extends ContextMenuProvider {

	/**
	 * Supplies the delete and align actions, looked up by id each time the menu is built, so their
	 * enabled state matches the current selection.
	 */
	private ActionRegistry mActionRegistry;
	private UIMetaModel mUIMetaModel;
	private WorkflowDiagramEditor mEditor;

	public WorkflowContextMenuProvider(WorkflowDiagramEditor pEditor,
			ActionRegistry pRegistry) {
		super(pEditor.getGraphicalViewer());
		this.mActionRegistry = pRegistry;
		mUIMetaModel = pEditor.getWorkUnit().getMetadataProvider()
				.getUIMetaModel();
		mEditor = pEditor;
	}

	/**
	 * Returns false for an empty selection, so straight-link is never offered with nothing
	 * selected. It expects edit parts, which is why it is called with the graphical selection.
	 */
	public boolean isAllLink(ActionSelection pSelection) {
		if (pSelection.isEmpty()) {
			return false;
		}
		for (Object obj : pSelection.getElements()) {
			if (!(obj instanceof AbstractLinkEditPart)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Expects model objects: an edit part is never a HumanTask, so passing the graphical selection
	 * would always yield false.
	 */
	public boolean isAllTasks(ActionSelection pSelection) {
		if (pSelection.isEmpty()) {
			return false;
		}
		for (Object obj : pSelection.getElements()) {
			if (!(obj instanceof HumanTask)) {
				return false;
			}
		}
		return true;
	}

	public void buildContextMenu(IMenuManager pMenu) {
		Locale locale = RWT.getLocale();
		// Add standard action groups to the menu
		GEFActionConstants.addStandardActionGroups(pMenu);
		// Add actions to the menu
		ISelection diagSelection = mEditor.getGraphicalViewer().getSelection();
		// The model form feeds the subject and task actions. The edit-part form is kept because
		// ResetShapeSizeAction and StraightLinkAction work on shapes, not on model objects.
		ActionSelection selection = ActionSelectionAdapter
				.getActionSelectionFromSelection(MDAActionAdapter
						.getModelSelectionFromGraphicalSelection(diagSelection));
		ActionSelection shapeSelection = ActionSelectionAdapter
				.getActionSelectionFromSelection(diagSelection);
		Object[] sel = selection.getElements();
		// With nothing selected, only delete (when enabled), straight-link checks and the align
		// submenu are considered.
		if (sel.length > 0) {
			pMenu.appendToGroup(GEFActionConstants.GROUP_EDIT,
					new MDAActionAdapter("openSubject", mEditor, selection,
							MDAActionAdapter.ActionBehavior.SAVE_CURRENT_EDITOR));
			if (isAllTasks(selection)) {
				pMenu.appendToGroup(GEFActionConstants.GROUP_FIND,
						new SetStartTaskAction(sel));
				pMenu.appendToGroup(GEFActionConstants.GROUP_FIND,
						new SetSubmitTaskAction(sel));
				pMenu.appendToGroup(GEFActionConstants.GROUP_FIND,
						new SetCancelTaskAction(sel));
				pMenu.appendToGroup(GEFActionConstants.GROUP_REST,
						new ResetShapeSizeAction(shapeSelection));
			}
		}
		IAction deleteAction = mActionRegistry
				.getAction(ActionFactory.DELETE.getId());
		// A disabled delete action is left out of the menu rather than shown greyed.
		if (deleteAction.isEnabled()) {
			pMenu.appendToGroup(GEFActionConstants.GROUP_SAVE, deleteAction);
		}
		if (isAllLink(shapeSelection)) {
			pMenu.appendToGroup(GEFActionConstants.GROUP_REST,
					new StraightLinkAction(shapeSelection));
		}
		// Align Sub Menu
		MenuManager submenu = new MenuManager(Messages.getString(
				"WorkflowContextMenuProvider_AlignActionLabel", locale)); //$NON-NLS-1$
		// Each align action is added only when the registry reports it enabled. Horizontal
		// alignments come before the separator and vertical ones after it.
		IAction action = mActionRegistry
				.getAction(GEFActionConstants.ALIGN_LEFT);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_CENTER);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_RIGHT);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		submenu.add(new Separator());
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_TOP);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_MIDDLE);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		action = mActionRegistry.getAction(GEFActionConstants.ALIGN_BOTTOM);
		if (action.isEnabled()) {
			submenu.add(action);
		}
		if (!submenu.isEmpty()) {
			pMenu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);
		}
	}

	private class SetStartTaskAction extends Action {

		private Object[] mSelection;

		private SetStartTaskAction(Object[] pSelection) {
			super(Messages.getString(
					"WorkflowContextMenuProvider_StartLabel", RWT.getLocale()), //$NON-NLS-1$
					AS_CHECK_BOX);
			this.mSelection = pSelection;
			// A mixed selection leaves the box unticked, so one click ticks it and marks every
			// selected task as a start task.
			if (allChecked()) {
				setChecked(true);
			}
		}

		/**
		 * For check-box actions JFace flips the checked state before calling run, so isChecked()
		 * is already the new value that is written to each task.
		 */
		@Override
		public void run() {
			for (Object obj : mSelection) {
				if (obj instanceof HumanTask) {
					HumanTask ht = (HumanTask) obj;
					ht.getHumanWorkflow().setStartTask(ht, isChecked());
				}
			}
		}

		/**
		 * Casts without a type check, which holds because this action is only created after
		 * isAllTasks has confirmed every element is a HumanTask.
		 */
		private boolean allChecked() {
			for (Object obj : mSelection) {
				HumanTask ht = (HumanTask) obj;
				if (!ht.getHumanWorkflow().isStartTask(ht)) {
					return false;
				}
			}
			return true;
		}
	}

	private class SetSubmitTaskAction extends Action {

		private Object[] selection;

		/**
		 * Disables the submit box when any selected task has two or more outgoing transitions into
		 * SUBMIT built-in nodes. For example, a task with one SUBMIT transition keeps it enabled,
		 * while a second SUBMIT transition disables it for the whole selection.
		 */
		@Override
		public boolean isEnabled() {
			boolean submitEnabled = true;
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				if (hasNoMoreThanOneToNodeOfType(ht, BuiltInNodeType.SUBMIT)) {
					submitEnabled = false;
				}
			}
			return submitEnabled;
		}

		private SetSubmitTaskAction(Object[] pSelection) {
			super(
					Messages.getString(
							"WorkflowContextMenuProvider_SubmitLabel", RWT.getLocale()), //$NON-NLS-1$
					AS_CHECK_BOX);
			this.selection = pSelection;
			if (allChecked()) {
				setChecked(true);
			}
		}

		@Override
		public void run() {
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				ht.getHumanWorkflow().setSubmitTask(ht, isChecked());
			}
		}

		private boolean allChecked() {
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				if (!ht.getHumanWorkflow().isSubmitTask(ht)) {
					return false;
				}
			}
			return true;
		}
	}

	private class SetCancelTaskAction extends Action {

		private Object[] selection;

		/**
		 * Same rule as the submit action, applied to CANCEL targets; the local flag name is reused
		 * from there.
		 */
		@Override
		public boolean isEnabled() {
			boolean submitEnabled = true;
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				if (hasNoMoreThanOneToNodeOfType(ht, BuiltInNodeType.CANCEL)) {
					submitEnabled = false;
				}
			}
			return submitEnabled;
		}

		private SetCancelTaskAction(Object[] pSelection) {
			super(
					Messages.getString(
							"WorkflowContextMenuProvider_CancelLabel", //$NON-NLS-1$
							RWT.getLocale()), AS_CHECK_BOX);
			this.selection = pSelection;
			if (allChecked()) {
				setChecked(true);
			}
		}

		@Override
		public void run() {
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				ht.getHumanWorkflow().setCancelTask(ht, isChecked());
			}
		}

		private boolean allChecked() {
			for (Object obj : selection) {
				HumanTask ht = (HumanTask) obj;
				if (!ht.getHumanWorkflow().isCancelTask(ht)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Counts the task's outgoing transitions whose target is a BuiltInNode of the given type, and
	 * returns true once the count exceeds one. For example, targets SUBMIT, HumanTask, SUBMIT give
	 * counts 1, 1, 2, so the result is true. A null transition collection or a single match gives
	 * false.
	 */
	private boolean hasNoMoreThanOneToNodeOfType(HumanTask ht,
			BuiltInNodeType type) {
		boolean hasMore = false;
		Collection<AbstractTransition> outgoingTransition = ht
				.getOutgoingTransitions();
		int totalSubmit = 0;
		if (outgoingTransition != null) {
			Iterator<AbstractTransition> iTransition = outgoingTransition
					.iterator();
			// Checking hasMore in the loop condition stops the scan as soon as a second match is
			// found.
			while (iTransition.hasNext() && !hasMore) {
				AbstractTransition t = iTransition.next();
				AbstractNode toNode = t.getToNode();
				if (toNode instanceof BuiltInNode
						&& type.equals(((BuiltInNode) toNode).getType())) {
					totalSubmit++;
				}
				if (totalSubmit > 1) {
					hasMore = true;
				}
			}
		}
		return hasMore;
	}
}
