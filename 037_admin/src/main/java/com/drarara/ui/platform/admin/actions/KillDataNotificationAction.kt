/*
 * Asks the data notification service to kill notifications that are being processed, after the
 * user confirms. isEnabled requires every selected notification to be in PROCESSING status.
 * beforeExecute shows a confirmation worded for one or for several notifications. execute passes
 * each notification's location name and name to the service. afterExecute collects the
 * per-notification failures into a single error dialog.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.mdm.datahub.datanotif.DataNotificationService
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.ui.commons.util.old.actions.ActionSelection
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.MessageDialog

class KillDataNotificationAction : AbstractDataNotificationAction() {

    /**
     * An empty selection passes too, because all holds when there are no elements.
     */
    override fun isEnabled(actionSelection: ActionSelection): Boolean =
        actionSelection.getElements(Array<DataNotification>::class.java).all { it.processingStatus == DataNotificationProcessingStatus.PROCESSING }

    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any>) {
        try {
            val dataNotifSvc = dataNotificationService()
            dataNotifSvc.killDataNotification(dataNotification.dataLocation.name, dataNotification.name)
        } catch (e: DataNotificationService.IllegalProcessingStatusException) {
            throw ExecutionException(e.message)
        }
    }

    override fun beforeExecute(dataNotifications: Array<DataNotification>, executeOptions: Map<String, Any>): Boolean =
        when {
            // With nothing to kill, no dialog is shown and the result is true.
            dataNotifications.isEmpty() -> true
            dataNotifications.size == 1 -> MessageDialog.openConfirm(shell(), i18n("DataNotification_KillSingle_Confirm_Title"), i18n("DataNotification_KillSingle_Confirm_Message"))
            else -> MessageDialog.openConfirm(shell(), i18n("DataNotification_KillMultiple_Confirm_Title"), i18n("DataNotification_KillMultiple_Confirm_Message"))
        }

    override fun afterExecute(executionExceptions: Map<DataNotification, ExecutionException>, executeOptions: Map<String, Any>) {
        if (executionExceptions.isEmpty()) return

        // Each failure becomes its own indented line. For example, failures for A and B give "\n
        // - A: msgA\n  - B: msgB", which is passed as the message argument.
        val failedExecutions = executionExceptions.entries.joinToString(separator = "") { (dataNotification, executionException) ->
            "\n  - ${dataNotification.name}: ${executionException.message}"
        }
        MessageDialog.openError(shell(), i18n("DataNotification_Kill_Failed_Title"), i18n("DataNotification_Kill_Failed_Message", failedExecutions))
    }
}
