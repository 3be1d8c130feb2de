/*
 * Sets a data notification's trigger to active. The action is offered only while no selected
 * notification already has an active trigger.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.ui.commons.util.old.actions.ActionSelection

class ActivateDataNotificationAction : AbstractDataNotificationAction() {
    /**
     * An empty selection also gives true, because none holds when there are no elements.
     */
    override fun isEnabled(actionSelection: ActionSelection): Boolean =
        actionSelection.getElements(Array<DataNotification>::class.java).none { it.isTriggerActive }

    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any>) {
        dataNotification.isTriggerActive = true
    }
}
