/*
 * Creates a DataNotification under a DataLocation through the wizard-driven create action,
 * supplying the wizard, child and owner classes that the base class works from. Creation is
 * offered only when the base checks pass. For a DomainRefTreeItem selection, it is further limited
 * to the navigation node with the data notifications ID. After the base post-create step, it
 * registers a refresh of the data editions navigator on the context's work unit, and the created
 * object is set to receive focus.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.wizards.DataNotificationWizard;

/**
 * Create a <code>DataNotification</code> on a <code>DataLocation</code>
 */
public final class NewDataNotificationAction extends AbstractWizCreateAction {

	/**
	 * Compared with equals against the selected node's ID, so it must match the node definition
	 * exactly, including case.
	 */
	private static final String NODE_DATA_NOTIFICATIONS = "Node_DataLocation_DataNotifications";

	public NewDataNotificationAction() {
		super();
		// Set at construction, so every run of this action focuses the created notification.
		setFocusOnCreatedObject(true);
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DataNotificationWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DataNotification.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DataLocation.class;
	}

	/**
	 * This action is applicable only if you right-click on the data notification
	 * node.
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {

		boolean enabled = super.internalIsActionEnabled(actionSelection);

		if (enabled) {

			final Object selected = actionSelection.getFirstElement();

			// Selections of any other type keep the base result, so only tree reference items are
			// narrowed to the notifications node.
			if (selected instanceof DomainRefTreeItem) {
				final UINavNodeDef node = ((DomainRefTreeItem) selected).getUINavNodeDef();
				enabled = NODE_DATA_NOTIFICATIONS.equals(node.getNodeID());
			}
		}

		return enabled;
	}

	@Override
	protected void performAfterCreate(ModifyActionContext pContext, IDomainSubject pCreatedDomainSubject) {
		// The base post-create step runs first; the navigator refresh is only registered
		// afterwards, against the same work unit.
		super.performAfterCreate(pContext, pCreatedDomainSubject);
		// The editor that opens saves the new notification; the data editions navigator then shows it.
		AdminUIUtil.refreshDataEditionsNavigatorWhenPersisted(pContext.getWorkUnit());
	}
}
