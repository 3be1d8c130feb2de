/*
 * Resumes a suspended data notification from the admin UI, optionally letting the user skip its
 * pending instances first. isEnabled admits a single SUSPENDED notification, and beforeExecute may
 * show a dialog whose radio choice is written into the shared executeOptions map. execute reads
 * that choice to pick the service's resume mode, and turns a status rejection into an
 * ExecutionException. afterExecute collects those failures into one error dialog. When the
 * notification has no instances, no dialog is shown and the option stays unset, which execute
 * treats as PROCESS_IN_ONE_BATCH.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.mdm.datahub.datanotif.DataNotificationService
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.ui.commons.util.old.actions.ActionSelection
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.dialogs.IDialogConstants
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.window.Window
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionAdapter
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.widgets.Button
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Control
import org.eclipse.swt.widgets.Label
import org.eclipse.swt.widgets.Shell

class ResumeDataNotificationAction : AbstractDataNotificationAction() {

    /**
     * Two or more selected notifications disable the action even if all are suspended, so later
     * steps can rely on index 0.
     */
    override fun isEnabled(actionSelection: ActionSelection): Boolean {
        val dataNotifications = actionSelection.getElements(Array<DataNotification>::class.java)
        return dataNotifications.size == 1 && dataNotifications[0].processingStatus == DataNotificationProcessingStatus.SUSPENDED
    }

    override fun beforeExecute(dataNotifications: Array<out DataNotification>, executeOptions: MutableMap<String, Any>): Boolean {
        val dataNotification = dataNotifications[0]

        // No need to display any dialog if the DataNotification has no instance.
        if (dataNotification.instances.isEmpty()) {
            // Returning true here skips the dialog and leaves SKIP_INSTANCES_BEFORE_RESUME absent
            // from executeOptions.
            return true
        }

        val dialog = object : Dialog(shell()) {
            override fun createDialogArea(parent: Composite): Control {
                val composite = super.createDialogArea(parent) as Composite
                Label(composite, SWT.LEFT).apply {
                    // The range runs from lowBatchID, or 0 when it is null, to the highBatchID of
                    // the last sorted instance; the empty check above keeps last() from throwing.
                    text = i18n(
                            "DataNotification_Resume_TopMessage",
                            dataNotification.name,
                            dataNotification.lowBatchID ?: 0L,
                            dataNotification.sortedInstances.last().highBatchID
                    )
                    GridDataFactory.fillDefaults()
                            .grab(true, true)
                            .applyTo(this)
                }

                Button(composite, SWT.RADIO).apply {
                    text = i18n("DataNotification_Resume_Option_Skip")
                    selection = true
                    // The skip option is preselected and recorded at once, so the default holds
                    // even if the user never touches the radios.
                    executeOptions[SKIP_INSTANCES_BEFORE_RESUME] = true

                    GridDataFactory.fillDefaults()
                            .grab(true, true)
                            .applyTo(this)

                    addSelectionListener(object : SelectionAdapter() {
                        override fun widgetSelected(e: SelectionEvent) {
                            // SWT radio buttons fire a selection event when they are deselected as
                            // well as when they are selected, so picking the other option calls
                            // this with false; one listener is enough to track both choices.
                            executeOptions[SKIP_INSTANCES_BEFORE_RESUME] = this@apply.selection
                        }
                    })
                }

                Button(composite, SWT.RADIO).apply {
                    text = i18n("DataNotification_Resume_Option_NoSkip")

                    GridDataFactory.fillDefaults()
                            .grab(true, true)
                            .applyTo(this)
                }

                Label(composite, SWT.LEFT).apply {
                    text = i18n("DataNotification_Resume_BottomMessage")
                    GridDataFactory.fillDefaults()
                            .grab(true, true)
                            .applyTo(this)
                }

                return composite
            }

            override fun configureShell(newShell: Shell) {
                super.configureShell(newShell)
                newShell.text = i18n("DataNotification_Resume_Title")
            }

            override fun createButtonsForButtonBar(parent: Composite) {
                // RESUME_ID equals JFace's OK id (0), so the inherited buttonPressed treats it as
                // OK and open() returns Window.OK; Cancel is the default button.
                createButton(parent, RESUME_ID, i18n("DataNotification_Resume_Submit"), false)
                createButton(parent, CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true)
            }
        }
        return dialog.open() == Window.OK
    }

    override fun execute(dataNotification: DataNotification, executeOptions: Map<String, Any>) {
        try {
            // Only an explicit true selects SKIP; a false or missing option resumes with
            // PROCESS_IN_ONE_BATCH.
            dataNotificationService().resumeDataNotification(
                    dataNotification.dataLocation.name,
                    dataNotification.name,
                    if (executeOptions[SKIP_INSTANCES_BEFORE_RESUME] == true)
                        DataNotificationService.ResumeMode.SKIP
                    else
                        DataNotificationService.ResumeMode.PROCESS_IN_ONE_BATCH
            )
        } catch (e: DataNotificationService.IllegalProcessingStatusException) {
            // Only the status exception is converted, so that afterExecute can report it; other
            // exceptions propagate unchanged.
            throw ExecutionException(e.message)
        }
    }

    override fun afterExecute(executionExceptions: Map<DataNotification, ExecutionException>, executeOptions: Map<String, Any>) {
        if (executionExceptions.isEmpty()) {
            return
        }
        // Each failed notification yields a line starting with a newline, holding its name and the
        // exception message.
        val failedExecutions = executionExceptions.entries.joinToString {
            "\n - ${it.key.name}: ${it.value.message}"
        }

        MessageDialog.openError(
                shell(),
                i18n("DataNotification_Resume_Failed_Title"),
                i18n("DataNotification_Resume_Failed_Message", failedExecutions))
    }

    companion object {
        private const val RESUME_ID = 0
        private const val CANCEL_ID = 1

        /**
         * Key shared by beforeExecute, which writes it, and execute, which reads it.
         */
        private const val SKIP_INSTANCES_BEFORE_RESUME = "SkipInstancesBeforeResume"
    }
}
