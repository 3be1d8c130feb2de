/*
 * Builds the right-click menu of the workflow diagram from the current graphical selection.
 * buildContextMenu reads the viewer selection twice. The model-object view decides on the open
 * action and the three task checkbox actions. The edit-part view drives shape resizing, link
 * straightening and alignment. The nested checkbox actions keep the selected array and, when run,
 * write the start, submit or cancel flag of each task back onto its workflow from their checked
 * state.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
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
     * Supplies the delete and alignment actions; each of them appears in the menu only while its
     * enabled state is true.
     */
    private ActionRegistry actionRegistry;

    /**
     * Editor whose graphical viewer both hosts this menu and provides the selection read on every
     * build.
     */
    private WorkflowDiagramEditor editor;

    public WorkflowContextMenuProvider(WorkflowDiagramEditor pViewer, ActionRegistry pActionRegistry) {
        super(pViewer.getGraphicalViewer());
        this.actionRegistry = pActionRegistry;
        this.editor = pViewer;
    }

    /**
     * True only when the selection is non-empty and every element is a link edit part, so an empty
     * selection gives false. Example: one link plus one task shape gives false, and no straighten
     * action is offered.
     */
    public boolean isAllLink(ActionSelection pActionSelection) {

        if (pActionSelection.isEmpty()) {
            return false;
        }
        for (final Object selection : pActionSelection.getElements()) {
            if (!(selection instanceof AbstractLinkEditPart)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Same test against WorkflowTask model objects. The submit and cancel actions cast every
     * element to WorkflowTask and rely on this check having passed.
     */
    public boolean isAllTasks(ActionSelection pActionSelection) {
        if (pActionSelection.isEmpty()) {
            return false;
        }
        for (final Object selection : pActionSelection.getElements()) {
            if (!(selection instanceof WorkflowTask)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void buildContextMenu(IMenuManager menu) {
        // Read once, so the align submenu label follows the session locale.
        Locale locale = RWT.getLocale();
        // Creates the standard groups; every appendToGroup below needs its target group to exist
        // in the menu.
        GEFActionConstants.addStandardActionGroups(menu);

        final ISelection diagSelection = editor.getGraphicalViewer().getSelection();
        // Model-level selection: graphical parts are mapped to their domain objects, so isAllTasks
        // sees WorkflowTask instances rather than edit parts.
        final ActionSelection selection = ActionSelectionAdapter
                .getActionSelectionFromSelection(MDAActionAdapter.getModelSelectionFromGraphicalSelection(diagSelection));
        // Edit-part selection kept as is, because shape resizing, link straightening and isAllLink
        // work on graphical parts.
        final ActionSelection shapeSelection = ActionSelectionAdapter
                .getActionSelectionFromSelection(diagSelection);

        final Object[] sel = selection.getElements();
        // An empty model selection, such as a click on the blank canvas, skips the open action and
        // the task actions.
        if (sel.length > 0) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT,
                    new MDAActionAdapter("openSubject", editor, selection, MDAActionAdapter.ActionBehavior.SAVE_CURRENT_EDITOR));
            // The three checkbox actions are offered only when every selected element is a task,
            // since their constructors and run methods assume that.
            if (isAllTasks(selection)) {
                menu.appendToGroup(GEFActionConstants.GROUP_FIND,
                        new SetStartTaskAction(sel));
                menu.appendToGroup(GEFActionConstants.GROUP_FIND,
                        new SetSubmitTaskAction(sel));
                menu.appendToGroup(GEFActionConstants.GROUP_FIND,
                        new SetCancelTaskAction(sel));

                menu.appendToGroup(GEFActionConstants.GROUP_REST,
                        new ResetShapeSizeAction(shapeSelection));
            }
        }

        final IAction deleteAction = this.actionRegistry.getAction(ActionFactory.DELETE.getId());
        if (deleteAction.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_SAVE, deleteAction);
        }
        if (isAllLink(shapeSelection)) {
            menu.appendToGroup(GEFActionConstants.GROUP_REST, new StraightLinkAction(shapeSelection));
        }
        // Alignment entries are collected in a submenu and each is added only if enabled, with a
        // separator between the horizontal and vertical ones.
        MenuManager submenu = new MenuManager(
                Messages.getString("WorkflowContextMenuProvider_AlignActionLabel", locale));
        IAction action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_LEFT);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_CENTER);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_RIGHT);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        submenu.add(new Separator());
        action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_TOP);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_MIDDLE);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        action = this.actionRegistry.getAction(GEFActionConstants.ALIGN_BOTTOM);
        if (action.isEnabled()) {
            submenu.add(action);
        }
        if (!submenu.isEmpty()) {
            menu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);
        }

    }




    /**
     * CheckBox Action to define a START Node
     *
     */
    private class SetStartTaskAction extends Action {
        private Object[] selection;
        /**
         * Shown checked only for a single selected task that is already its workflow's start task;
         * with several tasks selected it starts unchecked. The caller builds it only for a
         * non-empty array, so selection[0] exists.
         */
        private SetStartTaskAction(Object[] pSelection) {
            super(Messages.getString("WorkflowContextMenuProvider_StartLabel", RWT.getLocale()),
                    IAction.AS_CHECK_BOX);
            this.selection = pSelection;
            if (selection.length > 1) {
                this.setChecked(false);
            } else {
                if (selection[0] instanceof WorkflowTask) {
                    WorkflowTask ht = (WorkflowTask) selection[0];
                    this.setChecked(ht.getWorkflow().isStartTask(ht));
                } else {
                    this.setChecked(false);
                }
            }
        }

        /**
         * A checkbox action's checked state is already toggled when run is called, so isChecked
         * holds the new value applied to every selected task; non-task elements are skipped.
         */
        public void run() {
            for (final Object obj : selection) {
                if (obj instanceof WorkflowTask) {
                    WorkflowTask ht = (WorkflowTask) obj;
                    ht.getWorkflow().setStartTask(ht, this.isChecked());
                }
            }
        }
    }

    /**
     * CheckBox Action to define a SUBMIT Node
     *
     */
    private class SetSubmitTaskAction extends Action {
        private Object[] selection;

        /**
         * Disabled when any selected task has two or more outgoing transitions leading to built-in
         * submit tasks; with one such transition or none it stays enabled.
         */
        @Override
        public boolean isEnabled() {
            boolean submitEnabled = true;
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                if (hasNoMoreThanOneToNodeOfType(ht, WorkflowTaskType.BUILTIN_SUBMIT)) {
                    submitEnabled = false;
                }
            }

            return submitEnabled;
        }

        private SetSubmitTaskAction(Object[] pSelection) {
            super(Messages.getString("WorkflowContextMenuProvider_SubmitLabel", RWT.getLocale()),
                    IAction.AS_CHECK_BOX);
            this.selection = pSelection;
            // Starts checked only when every selected task is already a submit task; otherwise it
            // keeps the default unchecked state.
            if (allChecked()) {
                this.setChecked(true);
            }
        }

        /**
         * Applies the new checked state to every selected task; the cast relies on isAllTasks
         * having passed.
         */
        public void run() {
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                ht.getWorkflow().setSubmitTask(ht, this.isChecked());
            }
        }

        /**
         * Returns false on the first task that is not a submit task.
         */
        private boolean allChecked() {
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                if (!ht.getWorkflow().isSubmitTask(ht)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * CheckBox Action to define a CANCEL Node
     *
     */
    private class SetCancelTaskAction extends Action {
        private Object[] selection;

        /**
         * Same rule as the submit action, counting transitions into built-in cancel tasks.
         */
        @Override
        public boolean isEnabled() {
            boolean submitEnabled = true;
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                if (hasNoMoreThanOneToNodeOfType(ht, WorkflowTaskType.BUILTIN_CANCEL)) {
                    submitEnabled = false;
                }
            }

            return submitEnabled;
        }

        private SetCancelTaskAction(Object[] pSelection) {
            super(Messages.getString("WorkflowContextMenuProvider_CancelLabel", RWT.getLocale()),
                    IAction.AS_CHECK_BOX);
            this.selection = pSelection;
            // Checked only when every selected task is already a cancel task.
            if (allChecked()) {
                this.setChecked(true);
            }
        }

        public void run() {
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                ht.getWorkflow().setCancelTask(ht, this.isChecked());
            }
        }

        private boolean allChecked() {
            for (final Object obj : selection) {
                WorkflowTask ht = (WorkflowTask) obj;
                if (!ht.getWorkflow().isCancelTask(ht)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Counts outgoing transitions whose target task has the given type and returns true once the
     * count passes one, which also ends the loop. Example: targets SUBMIT, other, SUBMIT give
     * counts 1, 1, 2, so it returns true on the third. A null transition collection gives false.
     */
    private boolean hasNoMoreThanOneToNodeOfType(WorkflowTask ht, WorkflowTaskType type) {
        boolean hasMore = false;
        final Collection<WorkflowTransition> outgoingTransition = ht.getOutgoingTransitions();
        int totalSubmit = 0;
        if (outgoingTransition != null) {
            Iterator<WorkflowTransition> iTransition = outgoingTransition.iterator();

            while (iTransition.hasNext() && !hasMore) {
                WorkflowTask toNode = iTransition.next().getToTask();
                if (type.equals(toNode.getTaskType())) {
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
