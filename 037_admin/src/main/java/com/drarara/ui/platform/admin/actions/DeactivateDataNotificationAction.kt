/*
 * Turns off the trigger of a data notification. The action is offered only when every selected
 * notification currently has its trigger active.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.ui.commons.util.old.actions.ActionSelection

class DeactivateDataNotificationAction : AbstractDataNotificationAction() {
    /**
     * all also gives true on an empty selection, so the action is enabled when nothing is
     * selected.
     */
    override fun isEnabled(actionSelection: ActionSelection): Boolean =
        actionSelection.getElements(Array<DataNotification>::class.java).all { it.isTriggerActive }

    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any>) {
        dataNotification.isTriggerActive = false
    }
}
