/*
 * Builds a table section's toolbar from an action cache: parent actions from four anchors,
 * filtered by the parent selection, then child edit actions for the children's class. fillToolBar
 * clears and rebuilds the contribution manager each time, adding parent items first, then an
 * optional separator, then the child items. Child items start disabled and are tracked in a list,
 * so fireChildSelectionChanged can re-enable them from the current child selection. A child action
 * whose run returns true calls that method again.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionContribution;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;

public class TableSectionToolbar implements ITableSectionToolbar {

	/** Anchor ID for the add new actions on a parent table. */
	private static final String TABLEBAR_PARENT_ADDNEW_ANCHOR = "com.drarara.tablebar.parent.addNew";
	/** Anchor ID for the define actions on a parent table. */
	private static final String TABLEBAR_PARENT_DEFINE_ANCHOR = "com.drarara.tablebar.parent.define";
	/** Anchor ID for the manage actions on a parent table. */
	private static final String TABLEBAR_PARENT_MANAGE_ANCHOR = "com.drarara.tablebar.parent.manage";
	/** Anchor ID for the import/export actions on a parent table. */
	private static final String TABLEBAR_PARENT_IMPEXP_ANCHOR = "com.drarara.tablebar.parent.impExp";
	/** Anchor ID for the child edit actions on a table. */
	private static final String TABLEBAR_CHILD_EDIT_ANCHOR = "com.drarara.tablebar.child.edit";

	private IUIChildrenSectionViewer mChildrenSectionViewer;
	private IActionCache mActionCache;
	private IContributionManager mContributionManager;
	/**
	 * Holds only the child edit items, not the parent items; disposeAll clears it so it matches
	 * what the manager shows.
	 */
	private List<InternalActionBridge> mChildActions = new ArrayList<InternalActionBridge>();

	public TableSectionToolbar(IUIChildrenSectionViewer pChildrenSectionViewer, IContributionManager pManager,
			IActionCache pActionCache) {
		mChildrenSectionViewer = pChildrenSectionViewer;
		mContributionManager = pManager;
		mActionCache = pActionCache;
	}

	/**
	 * @return the actionCache
	 */
	private IActionCache getActionCache() {
		return mActionCache;
	}

	@Override
	public void fillToolBar() {
		final ActionSelection parentSelection = mChildrenSectionViewer.getParentSelection();
		// With no parent selection nothing is rebuilt; the existing items stay and only
		// update(true) runs.
		if (parentSelection != null && !parentSelection.isEmpty()) {

			final List<ActionDefinition> addNewActions = getActionCache()
					.getEnabledActions(TABLEBAR_PARENT_ADDNEW_ANCHOR, parentSelection);
			final List<ActionDefinition> defineActions = getActionCache()
					.getEnabledActions(TABLEBAR_PARENT_DEFINE_ANCHOR, parentSelection);
			final List<ActionDefinition> manageActions = getActionCache()
					.getEnabledActions(TABLEBAR_PARENT_MANAGE_ANCHOR, parentSelection);
			final List<ActionDefinition> impexpActions = getActionCache()
					.getEnabledActions(TABLEBAR_PARENT_IMPEXP_ANCHOR, parentSelection);

			final Class<?> childClass = mChildrenSectionViewer.getChildrenSuperClass();
			// Child actions are looked up by the children's common class, not by a selection;
			// their enablement comes later from fireChildSelectionChanged.
			final List<ActionDefinition> editActions = getActionCache()
					.getAvailableActions(TABLEBAR_CHILD_EDIT_ANCHOR, childClass);

			// The cache is queried before the old items are removed; disposeAll also empties
			// mChildActions, so stale child items get no further selection updates.
			disposeAll();

			// A separator is added only when both groups are non-empty. For example, 2 add-new
			// actions and 1 edit action give 2 > 0 && 1 > 0, so a separator is added; no parent
			// actions and 3 edit actions give none.
			final boolean createParentChildSep = addNewActions.size() + defineActions.size() + manageActions.size()
					+ impexpActions.size() > 0 && editActions.size() > 0;

			addParentSelection(addNewActions, parentSelection);
			addParentSelection(defineActions, parentSelection);
			addParentSelection(manageActions, parentSelection);
			addParentSelection(impexpActions, parentSelection);

			if (createParentChildSep) {
				addSeparator();
			}

			addChildDisabled(editActions);
		}
		mContributionManager.update(true);
	}

	@Override
	public void disposeAll() {
		this.mChildActions.clear();
		mContributionManager.removeAll();
		mContributionManager.update(true);
	}

	@Override
	public void fireChildSelectionChanged() {
		// Each tracked child item stores the new selection and asks its contribution whether it is
		// enabled for it.
		final ActionSelection childSelection = mChildrenSectionViewer.getChildSelection();
		for (InternalActionBridge item : mChildActions) {
			item.setSelection(childSelection);
		}

	}

	protected void addParentSelection(List<ActionDefinition> pActionDefs,
			final ActionSelection pActionSelection) {
		for (ActionDefinition actiondef : pActionDefs) {
			final String label = getActionCache().getActionLabel(actiondef, RWT.getLocale());
			final IActionContribution action = getActionCache().getActionByID(actiondef.getActionID());
			final InternalActionBridge item = createAction(actiondef.getActionImageDescriptor(), label, action);
			// Items come from createAction disabled, so with a null or empty selection they stay
			// disabled.
			if (pActionSelection != null && !pActionSelection.isEmpty()) {
				item.setSelection(pActionSelection);
			}
			mContributionManager.add(item);
		}
	}

	protected void addSeparator() {
		mContributionManager.add(new Separator());
	}

	protected void addChildDisabled(List<ActionDefinition> pActionDefs) {
		for (ActionDefinition actiondef : pActionDefs) {
			final String label = getActionCache().getActionLabel(actiondef, RWT.getLocale());
			final IActionContribution action = getActionCache().getActionByID(actiondef.getActionID());
			final InternalActionBridge item = createAction(actiondef.getActionImageDescriptor(), label, action);
			mContributionManager.add(item);
			mChildActions.add(item);
		}
	}

	private InternalActionBridge createAction(ImageDescriptor pImage, String pLabel, IActionContribution pAction) {
		final InternalActionBridge item = new InternalActionBridge(pAction);
		item.setImageDescriptor(pImage);
		item.setToolTipText(pLabel);
		item.setText(pLabel);
		// Every item starts disabled; only setSelection on the bridge enables it.
		item.setEnabled(false);
		return item;
	}

	/**
	 * Adapts a cached action contribution to a JFace Action, keeping the last selection it was
	 * given so run executes against it.
	 */
	private class InternalActionBridge extends Action {

		private ActionSelection mSelection;

		private IActionContribution mContribution;

		public InternalActionBridge(IActionContribution pContribution) {
			mContribution = pContribution;
		}

		public void setSelection(ActionSelection pSelection) {
			mSelection = pSelection;
			setEnabled(mContribution.isActionEnabled(pSelection));
		}

		@Override
		public void run() {
			Object res = ActionUtils.executeAction(mSelection, mContribution);
			// Only a Boolean true result refreshes child enablement; any other result, including
			// null, leaves the items as they are.
			if (res instanceof Boolean) {
				if (((Boolean) res)) {
					fireChildSelectionChanged();
				}
			}
		}
	}

}
