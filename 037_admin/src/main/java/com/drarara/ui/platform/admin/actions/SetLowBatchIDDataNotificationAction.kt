/*
 * Sets the low batch ID of one data notification whose trigger is inactive and whose status is
 * WAITING. beforeExecute opens a dialog with a text field prefilled from the current low batch ID
 * or the latest finished batch. On OK it parses the text into a Long stored under LOW_BATCH_ID in
 * executeOptions. execute checks the notification state again and assigns the value. afterExecute
 * shows any failures. The anonymous Dialog reaches the text field through a captured local var,
 * which is set in createDialogArea and read in buttonPressed.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.ui.commons.util.old.actions.ActionSelection
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.dialogs.IDialogConstants
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.layout.GridLayoutFactory
import org.eclipse.jface.window.Window
import org.eclipse.swt.SWT
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Control
import org.eclipse.swt.widgets.Label
import org.eclipse.swt.widgets.Shell
import org.eclipse.swt.widgets.Text

class SetLowBatchIDDataNotificationAction: AbstractDataNotificationAction() {

    override fun isEnabled(actionSelection: ActionSelection): Boolean {
        val dataNotifications = actionSelection.getElements(Array<DataNotification>::class.java)
        if (dataNotifications.size != 1) return false

        val dataNotification = dataNotifications[0]
        // Requires exactly one selected notification with an inactive trigger and WAITING status.
        return !dataNotification.isTriggerActive && dataNotification.processingStatus == DataNotificationProcessingStatus.WAITING
    }

    override fun beforeExecute(dataNotifications: Array<out DataNotification>, executeOptions: MutableMap<String, Any>): Boolean {
        // Stays null until the dialog area is built, so buttonPressed must not run before
        // createDialogArea.
        var field: Text? = null

        val dialog = object : Dialog(shell()) {
            override fun createDialogArea(parent: Composite): Control {
                val composite = super.createDialogArea(parent) as Composite
                val dataNotification = dataNotifications[0]

                Label(composite, SWT.LEFT).apply {
                    text = i18n("DataNotification_SetLowBatchID_TopMessage")
                    GridDataFactory.fillDefaults()
                        .grab(true, true)
                        .applyTo(this)

                }
                // A two-column grid with 20-pixel margins puts the label beside the input field.
                val intervalComposite = Composite(composite, SWT.NONE).apply {
                    GridLayoutFactory.fillDefaults()
                        .margins(20, 20)
                        .numColumns(2)
                        .applyTo(this)
                }
                Label(intervalComposite, SWT.LEFT).apply {
                    GridDataFactory.fillDefaults().applyTo(this)
                    text = i18n("DataNotification_SetLowBatchID_LowBatchId_Label")
                }
                Text(intervalComposite, SWT.BORDER).apply {
                    GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(this)
                    // For example, with lowBatchID null and a latest finished batch of 42, the
                    // field shows "42"; with no finished batches it shows "0".
                    text = (dataNotification.lowBatchID?:latestBatchId(dataNotification.dataLocation)).toString()
                    field = this
                }
                return composite
            }

            override fun configureShell(newShell: Shell) {
                super.configureShell(newShell)
                newShell.text = i18n("DataNotification_SetLowBatchID_Title")
            }

            override fun createButtonsForButtonBar(parent: Composite?) {
                // buttonPressed is fully overridden below, so these ids are handled there rather
                // than by the inherited OK/cancel logic.
                createButton(parent, OK_ID, IDialogConstants.get().OK_LABEL, false)
                createButton(parent, CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true)
            }

            override fun buttonPressed(buttonId: Int) {
                val lowBatchIDField = field ?: throw IllegalStateException("field not set, has createDialogArea been called?")
                if (buttonId == OK_ID) {
                    try {
                        // toLong accepts an optional sign, so "-5" is stored while "abc" or blank
                        // text throws and keeps the dialog open.
                        executeOptions[LOW_BATCH_ID] = lowBatchIDField.text.toLong()
                        close()
                        // Setting the code after close still counts, because open() reads the
                        // return code only after this handler returns and the event loop ends.
                        setReturnCode(Dialog.OK)
                    } catch (e: NumberFormatException) {
                        // The error box reuses the action's shell and title, and the field keeps
                        // the rejected text so the user can correct it.
                        MessageDialog.openError(
                            shell(),
                            shell().text,
                            i18n("DataNotification_SetLowBatchID_BatchId_ParseError", lowBatchIDField.text))
                    }

                } else {
                    close()
                    // Any other button, Cancel included, ends the dialog with CANCEL and writes no
                    // option.
                    setReturnCode(Dialog.CANCEL)
                }
            }

            private fun latestBatchId(dataLocation: DataLocation): Long {
                // Requests at most one latest finished batch id and falls back to 0 when the
                // location has none.
                return dataLocation.getLatestFinishedBatchIds(1).iterator().let {
                    if (it.hasNext()) it.next().batchID else 0L
                }
            }
        }
        // True only after a successful parse, which guarantees that LOW_BATCH_ID holds a Long for
        // execute.
        return dialog.open() == Window.OK
    }

    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any>) {
        // The isEnabled conditions are checked again at execution time, so a notification whose
        // state changed in the meantime fails with an ExecutionException instead of being updated.
        if (dataNotification.isTriggerActive) {
            throw ExecutionException("Data Notification is active")
        }
        if (dataNotification.processingStatus != DataNotificationProcessingStatus.WAITING) {
            throw ExecutionException("Data Notification processing status is not WAITING")
        }

        // The cast relies on beforeExecute having stored a Long under this key.
        dataNotification.lowBatchID = executeOptions[LOW_BATCH_ID] as Long
    }

    override fun afterExecute(executionExceptions: Map<DataNotification, ExecutionException>, executeOptions: Map<String, Any>) {
        if (executionExceptions.isEmpty()) {
            return
        }
        // An empty separator, combined with the newline at the start of each entry, puts every
        // failure on its own line.
        val failedExecutions = executionExceptions.entries.joinToString(separator = "") {
            "\n  - ${it.key.name}: ${it.value.message}"
        }

        // Nothing is shown on success; all failures go into one error dialog.
        MessageDialog.openError(
            shell(),
            i18n("DataNotification_SendNow_Failed_Title"),
            i18n("DataNotification_SendNow_Failed_Message", failedExecutions))
    }

    companion object {
        private const val OK_ID = 0
        private const val CANCEL_ID = 1

        /**
         * Key shared by beforeExecute, which writes it, and execute, which reads it.
         */
        private const val LOW_BATCH_ID = "LOW_BATCH_ID"
    }
}
