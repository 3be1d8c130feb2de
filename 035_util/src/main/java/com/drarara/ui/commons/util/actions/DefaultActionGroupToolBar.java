/*
 * Builds a flat JFace toolbar from an action group. The constructor hands a new ToolBarManager to
 * ActionGroupSupport, which fills it with the group's actions and keeps it in sync with later
 * changes. doCreateControl then creates the SWT toolbar from that manager and forces a full
 * update. The other constructors only choose the hiding strategy.
 */
package com.drarara.ui.commons.util.actions;

import com.google.common.base.Preconditions;
import com.drarara.ui.commons.util.control.AbstractControlManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

public class DefaultActionGroupToolBar extends AbstractControlManager implements ActionGroupToolBar {

	private final ActionGroupSupport actionGroupSupport;
	private ActionGroup actionGroup;

	public DefaultActionGroupToolBar(ActionGroup actionGroup, ClickVertizingStrategy clickVertizingStrategy) {

		Preconditions.checkNotNull(actionGroup);
		Preconditions.checkNotNull(clickVertizingStrategy);

		this.actionGroup = actionGroup;
		actionGroupSupport = new ActionGroupSupport(new ToolBarManager(SWT.FLAT), actionGroup,
				clickVertizingStrategy);
	}

	public DefaultActionGroupToolBar(final ActionGroup actionsGroup, final IAction[] forceVisibleActions) {
		// The given actions stay visible even when disabled, while any other disabled action is
		// hidden.
		this(actionsGroup, new SimpleClickVertizingStrategy(forceVisibleActions));
	}

	/**
	 * With true, every disabled action is hidden; with false, no action is ever hidden.
	 */
	public DefaultActionGroupToolBar(final ActionGroup actionsGroup, final boolean shouldHideDisabledActions) {
		this(actionsGroup,
					 shouldHideDisabledActions ? SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY
							 : SimpleClickVertizingStrategy.NEVER_HIDE_ACTION_STRATEGY);
	}

	@Override
	public ActionGroup getActionGroup() {
		return actionGroup;
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		ToolBar toolBar = ((ToolBarManager) actionGroupSupport.getRootContributionManager()).createControl(parent);
		actionGroupSupport.getRootContributionManager().update(true);
		return toolBar;
	}

	@Override
	public void dispose() {

		((ToolBarManager) this.actionGroupSupport.getRootContributionManager()).dispose();
		// Disposes the support after the manager, which removes its listeners from the action tree
		// and the strategy.
		this.actionGroupSupport.dispose();

		super.dispose();
	}
}
