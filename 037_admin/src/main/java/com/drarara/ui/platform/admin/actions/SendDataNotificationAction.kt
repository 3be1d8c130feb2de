/*
 * Lets an administrator queue an immediate send of one waiting data notification over a chosen
 * batch-id range, with an optional trigger timestamp. isEnabled admits the action only for a
 * single selected notification whose data location is ready, whose trigger is inactive and whose
 * processing status is WAITING. beforeExecute shows a JFace dialog that prefills the range from
 * the notification and the latest finished batches, and on Send parses the fields into
 * executeOptions under the companion keys. execute reads those options back, so it needs
 * beforeExecute to have returned true first; afterExecute collects any per-notification failures
 * into one error dialog.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.datahub.datanotif.MDARepositorySupport
import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.ui.commons.mda.MDASessionContext
import com.drarara.ui.commons.util.old.actions.ActionSelection
import com.drarara.ui.platform.admin.i18n.i18n
import java.text.ParseException
import java.util.Date
import kotlin.math.max
import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.dialogs.IDialogConstants
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.layout.GridLayoutFactory
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionAdapter
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.widgets.Button
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Control
import org.eclipse.swt.widgets.Label
import org.eclipse.swt.widgets.Shell
import org.eclipse.swt.widgets.Text

class SendDataNotificationAction : AbstractDataNotificationAction() {

    companion object {
        /**
         * Dialog return codes: beforeExecute treats only SEND_ID from dialog.open() as
         * confirmation, and any other code cancels the run.
         */
        private const val SEND_ID = 0
        private const val CANCEL_ID = 1

        /**
         * These keys name the dialog's input fields and the matching executeOptions entries;
         * execute casts the LOW and HIGH values to Long and the trigger value to Date.
         */
        private const val LOW_BATCH_ID = "LOW_BATCH_ID"
        private const val HIGH_BATCH_ID = "HIGH_BATCH_ID"
        private const val NOTIFICATION_TRIGGER_TIMESTAMP = "NOTIFICATION_TRIGGER_TIMESTAMP"
    }

    /**
     * Only batchTimestamp uses this repository, to look up an integration batch's submit date.
     */
    private val repository = MDARepositorySupport()

    /**
     * Exactly one selected notification must meet the same three conditions that execute checks
     * again; selecting two notifications, or one that is already WAITING-but-active, disables the
     * action.
     */
    override fun isEnabled(actionSelection: ActionSelection): Boolean {
        val dataNotifications = actionSelection.getElements(Array<DataNotification>::class.java)
        return dataNotifications.size == 1 &&
            dataNotifications[0].let {
                it.dataLocation.status == DataLocationStatus.DL_READY
                        && !it.isTriggerActive
                        && it.processingStatus == DataNotificationProcessingStatus.WAITING
            }
    }

    /**
     * Returns true only when Send was pressed and every field parsed; the fields map is filled
     * while the dialog area is built and is read later by refreshBatchTimestamps and
     * buttonPressed.
     */
    override fun beforeExecute(dataNotifications: Array<DataNotification>, executeOptions: MutableMap<String, Any?>): Boolean {
        val fields = mutableMapOf<String, Text>()
        val dialog = object : Dialog(shell()) {

            override fun configureShell(newShell: Shell) {
                super.configureShell(newShell)
                newShell.text = i18n("DataNotification_SendNow_Title")
            }

            override fun createDialogArea(parent: Composite): Control = (super.createDialogArea(parent) as Composite).apply {
                // Only the first element is used, which matches isEnabled allowing a single
                // selection.
                val dataNotification = dataNotifications[0]
                Label(this, SWT.LEFT).apply {
                    // If either the low batch id or the last execution timestamp is null, the
                    // generic "never executed" message is shown instead of the detailed one.
                    text = if (dataNotification.lowBatchID == null || dataNotification.lastExecutionTimestamp == null) {
                        i18n("DataNotification_SendNow_NeverExecuted_TopMessage")
                    } else i18n("DataNotification_SendNow_TopMessage", dataNotification.name, dataNotification.lowBatchID, dataNotification.lastExecutionTimestamp)
                    GridDataFactory.fillDefaults().grab(true, true).applyTo(this)
                }

                Composite(this, SWT.NONE).apply {
                    val dataLocation = dataNotification.dataLocation
                    val (last, pen) = latestBatchIds(dataLocation)
                    // Prefill rule: with a stored low id of 40 and a latest finished batch of 55
                    // the range is 40..55, and with a stored 60 it is 60..60 because high is
                    // max(low, latest). With no stored id it spans penultimate..latest (for
                    // example 54..55), and with no finished batches it is 0..0.
                    val (lowVal, highVal) =
                            dataNotification.lowBatchID?.let { Pair(it, max(it, last ?: 0L)) }
                                    ?: Pair(pen ?: 0L, last ?: 0L)

                    GridLayoutFactory.fillDefaults().margins(20, 20).numColumns(2).applyTo(this)

                    Label(this, SWT.LEFT).apply {
                        GridDataFactory.fillDefaults().applyTo(this)
                        text = i18n("DataNotification_SendNow_NotificationTriggerTimestamp_Label")
                    }
                    Text(this, SWT.BORDER).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                        // Left empty, the trigger timestamp becomes the current date when Send is
                        // pressed; the message is only the placeholder hint.
                        text = ""
                        message = "YYYY-MM-DDThh:mm:ss.mmmZ"
                        fields[NOTIFICATION_TRIGGER_TIMESTAMP] = this
                    }

                    Label(this, SWT.LEFT).apply {
                        GridDataFactory.fillDefaults().applyTo(this)
                        text = i18n("DataNotification_SendNow_LowBatchId_Label")
                    }
                    Text(this, SWT.BORDER).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                        text = "$lowVal"
                        fields[LOW_BATCH_ID] = this
                    }

                    Label(this, SWT.LEFT).apply {
                        GridDataFactory.fillDefaults().applyTo(this)
                        text = i18n("DataNotification_SendNow_HighBatchId_Label")
                    }
                    Text(this, SWT.BORDER).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                        text = "$highVal"
                        fields[HIGH_BATCH_ID] = this
                    }

                    val refreshBatchTimestampButton = Button(this, SWT.PUSH or SWT.LEFT).apply {
                        text = i18n("DataNotification_SendNow_RefreshBatchTimestamps_Label")
                    }

                    Label(this, SWT.SEPARATOR or SWT.HORIZONTAL).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                    }

                    Label(this, SWT.LEFT).apply {
                        GridDataFactory.fillDefaults().applyTo(this)
                        text = i18n("DataNotification_SendNow_LowBatchTimestamp_Label")
                    }
                    // This field and the high-timestamp field are disabled display-only outputs of
                    // refreshBatchTimestamps and are not put in fields, so they never reach
                    // executeOptions.
                    val lowBatchTimestampText = Text(this, SWT.BORDER).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                        isEnabled = false
                    }

                    Label(this, SWT.LEFT).apply {
                        GridDataFactory.fillDefaults().applyTo(this)
                        text = i18n("DataNotification_SendNow_HighBatchTimestamp_Label")
                    }
                    val highBatchTimestampText = Text(this, SWT.BORDER).apply {
                        GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                        isEnabled = false
                    }

                    // Reads the current low and high id texts, fetches each batch's submit date
                    // and shows it in ISO 8601. A non-numeric low id shows an error and updates
                    // neither box; a bad high id leaves the low box already updated.
                    fun refreshBatchTimestamps() {
                        try {
                            with(dataNotification.dataLocation) {
                                lowBatchTimestampText.text = format(batchTimestamp(this, parseAsLong(fields[LOW_BATCH_ID]!!.text.trim())))
                                highBatchTimestampText.text = format(batchTimestamp(this, parseAsLong(fields[HIGH_BATCH_ID]!!.text.trim())))
                            }
                        } catch (e: ParseException) {
                            MessageDialog.openError(this@SendDataNotificationAction.shell(), this@SendDataNotificationAction.shell().text, e.message)
                        }
                    }

                    // init
                    refreshBatchTimestamps()
                    // Lets the user look up the timestamps again after editing the ids, without
                    // closing the dialog.
                    refreshBatchTimestampButton.addSelectionListener(object : SelectionAdapter() {
                        override fun widgetSelected(e: SelectionEvent) {
                            refreshBatchTimestamps()
                        }
                    })
                }
            }


            override fun createButtonsForButtonBar(parent: Composite) {
                createButton(parent, SEND_ID, i18n("DataNotification_SendNow_Submit"), false)
                createButton(parent, CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true)
            }

            // On Send, each field is parsed into executeOptions in insertion order: trigger, then
            // low, then high. A ParseException shows an error and returns with the dialog still
            // open so the user can correct it, though entries parsed before the failure stay in
            // executeOptions.
            override fun buttonPressed(buttonId: Int) {
                if (buttonId == SEND_ID) {
                    try {
                        for ((fieldId, field) in fields.entries) {
                            when (fieldId) {
                                LOW_BATCH_ID -> {
                                    executeOptions[fieldId] = parseAsLong(field.text.trim())
                                }
                                HIGH_BATCH_ID -> {
                                    executeOptions[fieldId] = parseAsLong(field.text.trim())
                                }
                                NOTIFICATION_TRIGGER_TIMESTAMP -> {
                                    executeOptions[fieldId] = parseAsDateOrCurrentDate(field.text.trim())
                                }
                                else -> {
                                    // Raises IllegalStateException for any field key without
                                    // parsing rules; the ParseException handler does not catch it.
                                    error("$fieldId: unexpected option")
                                }
                            }
                        }
                    } catch (e: ParseException) {
                        MessageDialog.openError(this@SendDataNotificationAction.shell(), this@SendDataNotificationAction.shell().text, e.message)
                        return
                    }
                    close()
                    setReturnCode(SEND_ID)
                } else {
                    close()
                    setReturnCode(CANCEL_ID)
                }
            }

            private fun format(value: Date): String = DateUtils.createIso8601DateFormat().format(value)

            // Converts NumberFormatException into a ParseException with a localized message, so
            // callers handle a single exception type. Callers trim first, so " 12 " parses but
            // "12a" fails; negative numbers are accepted.
            @Throws(ParseException::class)
            private fun parseAsLong(value: String): Long =
                    try {
                        value.toLong()
                    } catch (e: NumberFormatException) {
                        throw ParseException(i18n("DataNotification_SendNow_BatchId_ParseError", value), 0)
                    }

            // An empty input yields the current time, and any other text must parse with the ISO
            // 8601 format also used by format.
            private fun parseAsDateOrCurrentDate(value: String): Date =
                    if (value.isEmpty()) Date()
                    else try {
                        DateUtils.createIso8601DateFormat().parse(value)
                    } catch (e: ParseException) {
                        throw ParseException(i18n("DataNotification_SendNow_Timestamp_ParseError", value), 0)
                    }

            // latest and penultimate finished batch ids, null when missing
            private fun latestBatchIds(dataLocation: DataLocation): Pair<Long?, Long?> = dataLocation.getLatestFinishedBatchIds(2).iterator().let { iterator ->
                Pair(iterator.takeIf { it.hasNext() }?.next()?.batchID, iterator.takeIf { it.hasNext() }?.next()?.batchID)
            }

            // Opens a work unit in the data location's realm and closes it through use; an unknown
            // batch id gives Date(0), so the dialog shows the epoch instead of failing.
            private fun batchTimestamp(dataLocation: DataLocation, batchId: Long): Date =
                    MDASessionContext.instance().createWorkUnit(dataLocation.realmID, null).use { workUnit ->
                        (repository.getIntegrationBatch(workUnit!!, batchId)?.batchSubmitDate ?: Date(0))
                    }

        }
        // Any code other than SEND_ID, including CANCEL_ID, means nothing is executed.
        return dialog.open() == SEND_ID
    }

    /**
     * Re-checks isEnabled's conditions in order, throwing an ExecutionException for the first one
     * that fails. Only a notification that passes all three is queued, and the unchecked casts
     * require beforeExecute to have stored all three options.
     */
    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any?>) {
        if (dataNotification.dataLocation.status != DataLocationStatus.DL_READY) {
            throw ExecutionException("Data Location is not ready")
        } else if (dataNotification.isTriggerActive) {
            throw ExecutionException("Data Notification is active")
        } else if (dataNotification.processingStatus != DataNotificationProcessingStatus.WAITING) {
            throw ExecutionException("Data Notification processing status is not WAITING")
        } else {
            dataNotificationService().queueSendNowDataNotificationInstance(
                    dataNotification.dataLocation.name,
                    dataNotification.name,
                    executeOptions[LOW_BATCH_ID] as Long,
                    executeOptions[HIGH_BATCH_ID] as Long,
                    executeOptions[NOTIFICATION_TRIGGER_TIMESTAMP] as Date)
        }
    }

    /**
     * Silent when every notification succeeded; otherwise one dialog lists each failed
     * notification's name and exception message on its own "  - " line.
     */
    override fun afterExecute(executionExceptions: Map<DataNotification, ExecutionException>, executeOptions: Map<String, Any?>) {
        if (executionExceptions.isEmpty()) {
            return
        }
        MessageDialog.openError(shell(), i18n("DataNotification_SendNow_Failed_Title"),
                i18n("DataNotification_SendNow_Failed_Message", executionExceptions.entries.joinToString("") { "\n  - ${it.key.name}: ${it.value.message}" })
        )
    }
}
