/*
 * Edits how one property's value is stored, either encrypted internally under a KMS alias or
 * referenced from an external secrets manager, and hands back the edit as an EditSecretResult. The
 * constructor picks the preselected storage method from the initial value and builds the combo's
 * list from it. createDialogArea builds the rows, and createButtonsForButtonBar adds the buttons
 * and then runs updateDialog, which needs every widget and button to exist. Each text edit or
 * combo selection reruns updateDialog, which shows, hides, enables or disables controls for the
 * chosen method. buttonPressed builds editResult from the widgets before closing, and
 * openWithEditSecretResult returns it once open() returns.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.MaybeSecret.ActualSecret
import com.drarara.platform.secrets.MaybeSecret.NonSecret
import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretsManagementService

import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.layout.GridLayoutFactory
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionAdapter
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.graphics.Color
import org.eclipse.swt.graphics.RGB
import org.eclipse.swt.layout.GridData
import org.eclipse.swt.widgets.Button
import org.eclipse.swt.widgets.Combo
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Control
import org.eclipse.swt.widgets.Display
import org.eclipse.swt.widgets.Label
import org.eclipse.swt.widgets.Shell
import org.eclipse.swt.widgets.Text

class EditSecretDialog(
    private val initialValue: MaybeSecret?,
    private val secretsService: SecretsManagementService,
    private val cfg: EditSecretConfig,
    shell: Shell,
) : Dialog(shell) {

    /**
     * Stays EditCanceled when the dialog closes without going through buttonPressed, for example
     * when the window itself is closed.
     */
    private var editResult: EditSecretResult = EditSecretResult.EditCanceled
    /**
     * A null or plain value falls back to the first configured method, which throws if that list
     * is empty. A stored secret instead yields the method matching its own alias, even if that
     * alias is no longer configured.
     */
    private val defaultStorageMethod =
        when (initialValue) {
            null, is NonSecret -> cfg.availableStorageMethods.first()
            is ActualSecret ->
                when (val secret = initialValue.value) {
                    is Secret.Internal -> EditSecretConfig.StorageMethod.Internal(secret.kmsAlias)
                    is Secret.External -> EditSecretConfig.StorageMethod.External(secret.secretsManagerAlias)
                }
        }

    /**
     * Makes sure the preselected method is always in the list. For example, with configured
     * [Internal(b)] and a stored Internal(a) secret, the list becomes [Internal(a), Internal(b)]
     * and index 0 is preselected.
     */
    private val storageMethods =
        if (cfg.availableStorageMethods.contains(defaultStorageMethod)) cfg.availableStorageMethods
        else listOf(defaultStorageMethod) + cfg.availableStorageMethods

    /**
     * Set in createDialogArea and createButtonsForButtonBar, so updateDialog may only run after
     * both.
     */
    private lateinit var content: Composite
    private lateinit var storageMethodCombo: Combo
    private lateinit var helperText: Label
    private lateinit var valueLabel: Label
    private lateinit var valueText: Text
    private lateinit var secretNameLabel: Label
    private lateinit var secretNameText: Text
    private lateinit var secretPropertyLabel: Label
    private lateinit var secretPropertyText: Text
    private lateinit var okButton: Button
    private lateinit var testButton: Button

    override fun configureShell(newShell: Shell) {
        super.configureShell(newShell)
        newShell.setText(i18n("EditSecretDialog_Title", cfg.secretPropertyLabel))
    }

    override fun createDialogArea(parent: Composite): Control = (super.createDialogArea(parent) as Composite).also {
        content = Composite(it, SWT.NONE).apply {
            GridLayoutFactory.fillDefaults()
                .margins(20, 20)
                .numColumns(2)
                .applyTo(this)
        }

        // Row : Storage select
        Label(content, SWT.LEFT).fill(FIRST_COL_WIDTH).apply {
            text = i18n("EditSecretDialog_SecureWith")
        }
        storageMethodCombo = createStorageMethodCombo(content)

        // Row : Helper text
        Label(content, SWT.LEFT).fill(FIRST_COL_WIDTH)
        // Fixed width and height hints give the wrapping helper messages a stable area.
        helperText = Label(content, SWT.LEFT or SWT.WRAP).fill(SECOND_COL_WIDTH, HELPER_TEXT_HEIGHT)

        // Row : Value
        valueLabel = Label(content, SWT.LEFT).fill(FIRST_COL_WIDTH).apply {
            text = i18n("EditSecretDialog_Value", cfg.secretPropertyLabel)
        }
        // Must come after content is assigned, because the helper builds its field inside content.
        valueText = createValueTextField(initialValue)

        // Row : Secret name
        secretNameLabel = Label(content, SWT.LEFT).fill(FIRST_COL_WIDTH).apply {
            text = i18n("EditSecretDialog_SecretName", cfg.secretPropertyLabel)
        }
        secretNameText = Text(content, SWT.BORDER).fill(SECOND_COL_WIDTH).apply {
            // Prefilled only for an external secret; the `as?` casts turn any other or null value
            // into an empty field.
            text = (initialValue as? ActualSecret)?.value.let { it as? Secret.External }?.secretName ?: ""
        }

        // Row : Secret property
        secretPropertyLabel = Label(content, SWT.LEFT).fill(FIRST_COL_WIDTH).apply {
            text = i18n("EditSecretDialog_SecretProperty")
        }
        secretPropertyText = Text(content, SWT.BORDER).fill(SECOND_COL_WIDTH).apply {
            text = (initialValue as? ActualSecret)?.value.let { it as? Secret.External }?.secretProperty ?: ""
        }

        // The listeners are added only after the initial texts are set, so setting them does not
        // call updateDialog before the buttons exist.
        valueText.addModifyListener { updateDialog() }
        secretNameText.addModifyListener { updateDialog() }
        secretPropertyText.addModifyListener { updateDialog() }
        storageMethodCombo.addSelectionListener(object : SelectionAdapter() {
            override fun widgetSelected(e: SelectionEvent) = updateDialog()
        })
    }

    /**
     * Masked input. An internal secret is decrypted for display only when its KMS alias is
     * registered, and otherwise left empty. External secrets show nothing, because their value
     * lives in the manager.
     */
    private fun createValueTextField(initialValue: MaybeSecret?) = Text(content, SWT.BORDER.or(SWT.SINGLE).or(SWT.PASSWORD)).fill(SECOND_COL_WIDTH).apply {
        echoChar = '*'
        text = when (initialValue) {
            null -> ""
            is NonSecret -> initialValue.value
            is ActualSecret -> when (val secret = initialValue.value) {
                is Secret.Internal -> if (!cfg.registeredKmsAliases.contains(secret.kmsAlias)) ""
                else secretsService.resolveSecretData(cfg.secretContext, initialValue.value).toUnredactedString()

                is Secret.External -> ""
            }
        }
    }

    /**
     * Labels internal entries as current, outdated (registered but not current) or missing, and
     * external entries as known or missing, each with its alias.
     */
    private fun createStorageMethodCombo(parent: Composite) = Combo(parent, SWT.READ_ONLY or SWT.DROP_DOWN).fill(SECOND_COL_WIDTH).apply {
        // setItems takes varargs, which Kotlin does not expose as a property
        setItems(*storageMethods.map { storage ->
            when (storage) {
                is EditSecretConfig.StorageMethod.Internal -> i18n(
                    when (storage.alias) {
                        cfg.currentKmsAlias -> "EditSecretDialog_InternalStorage"
                        in cfg.registeredKmsAliases -> "EditSecretDialog_InternalStorage_Outdated"
                        else -> "EditSecretDialog_InternalStorage_Missing"
                    },
                    storage.alias
                )

                is EditSecretConfig.StorageMethod.External -> i18n(
                    when (storage.alias) {
                        in cfg.secretManagerAliases -> "EditSecretDialog_ExternalStorage"
                        else -> "EditSecretDialog_ExternalStorage_Missing"
                    },
                    storage.alias
                )
            }
        }.toTypedArray())
        // The index is never -1, because storageMethods always contains defaultStorageMethod.
        select(storageMethods.indexOf(defaultStorageMethod))
    }

    /**
     * Reset requires not isAlwaysSecret, and Clear requires isAlwaysSecret, so at most one of them
     * appears. updateDialog runs last because it reads okButton and testButton.
     */
    override fun createButtonsForButtonBar(parent: Composite) {
        if (!cfg.isAlwaysSecret) {
            createButton(parent, RESET_TO_PLAIN_TEXT, i18n("EditSecretDialog_ResetToPlainText"), false)
                .toolTipText = i18n("EditSecretDialog_ResetToPlainText_Tooltip")
        }
        if (cfg.isAlwaysSecret && cfg.clearValueEnabled) {
            createButton(parent, CLEAR_VALUE, i18n("EditSecretDialog_ClearSecret"), false)
        }
        createButton(parent, CANCEL_ID, i18n("EditSecretDialog_Cancel"), false)
        testButton = createButton(parent, TEST_ID, i18n("EditSecretDialog_Test"), false).apply {
            toolTipText = i18n("EditSecretDialog_Test_Tooltip")
        }
        okButton = createButton(parent, OK_ID, i18n("EditSecretDialog_OK"), true)
        updateDialog()
    }

    /**
     * Test leaves the dialog open. Every other id sets editResult, stores the id as return code
     * and closes. Any unexpected id throws.
     */
    override fun buttonPressed(buttonId: Int) {
        if (buttonId == TEST_ID) {
            testExternalStorage()
        } else {
            editResult = when (buttonId) {
                CANCEL_ID -> EditSecretResult.EditCanceled
                // Internal storage encrypts the trimmed value through the service with only
                // cfg.secretContext; the selected entry's alias is not passed. External storage
                // records the alias and trimmed name, and a blank property becomes null.
                OK_ID -> EditSecretResult.SecretChanged(
                    ActualSecret(
                        when (val storage = storageMethods[storageMethodCombo.selectionIndex]) {
                            is EditSecretConfig.StorageMethod.Internal -> secretsService.encryptSecretData(
                                cfg.secretContext,
                                PlaintextSecret.fromString(valueText.trim())
                            )

                            is EditSecretConfig.StorageMethod.External -> Secret.External(
                                storage.alias,
                                secretNameText.trim(),
                                secretPropertyText.trimToNull()
                            )
                        }
                    )
                )

                // Reset produces an empty plain value, while Clear produces a null value.
                RESET_TO_PLAIN_TEXT -> EditSecretResult.SecretChanged(NonSecret(""))
                CLEAR_VALUE -> EditSecretResult.SecretChanged(null)
                else -> throw IllegalArgumentException("Unexpected button id")
            }
            setReturnCode(buttonId)
            close()
        }
    }

    /**
     * Runs only when the selection is external and configured, so a preselected unconfigured
     * manager does nothing. Any exception from resolving the secret is shown as a failed test.
     */
    private fun testExternalStorage() {
        val secretName = secretNameText.trim()
        val secretProperty = secretPropertyText.trimToNull()
        // For example, name "db" with property "password" displays as "db.password"; with no
        // property, it is just "db".
        val secretDisplayName = secretProperty?.let { "$secretName.$it" } ?: secretName
        val storage = storageMethods[storageMethodCombo.selectionIndex]
        if (storage is EditSecretConfig.StorageMethod.External && cfg.availableStorageMethods.contains(storage)) {
            try {
                secretsService.resolveSecretData(cfg.secretContext, Secret.External(storage.alias, secretName, secretProperty))
                MessageDialog.openInformation(shell, shell.text, i18n("EditSecretDialog_Test_Successful", secretDisplayName, storage.alias))
            } catch (e: Exception) {
                MessageDialog.openError(shell, shell.text, i18n("EditSecretDialog_Test_Failed", secretDisplayName, storage.alias))
            }
        }
    }

    /**
     * First makes every managed control visible and enabled, then narrows this for the selected
     * method.
     */
    internal fun updateDialog() {
        val selectedMethod = storageMethods[storageMethodCombo.selectionIndex]
        val controls = listOf<Control>(okButton, testButton, valueText, secretNameText, secretPropertyText)
        (controls + listOf(valueLabel, secretNameLabel, secretPropertyLabel)).forEach {
            it.show()
            it.setEnabled(true)
        }
        when (selectedMethod) {
            is EditSecretConfig.StorageMethod.Internal -> {
                listOf<Control>(secretNameLabel, secretNameText, secretPropertyLabel, secretPropertyText).forEach {
                    it.hide()
                }
                // Testing applies only to external storage.
                testButton.isEnabled = false
                val alias = selectedMethod.alias
                when {
                    // A missing alias is checked first, so isEncryptionSecured is never asked
                    // about an unregistered alias. The next four branches cover every mix of
                    // current or outdated with secured or not.
                    alias !in cfg.registeredKmsAliases -> {
                        helperText.text(i18n("EditSecretDialog_HelperText_EncryptedWithMissingSecureKms"), RED)
                        controls.forEach { it.setEnabled(false) }
                    }

                    // The current alias stays editable even when insecure, with a black notice.
                    alias == cfg.currentKmsAlias && !secretsService.isEncryptionSecured(alias) ->
                        helperText.text(i18n("EditSecretDialog_HelperText_EncryptedWithCurrentInsecureKms"))

                    // Any outdated alias, secured or not, is shown in red and locks the value, OK
                    // and Test. Editing is only possible under the current alias.
                    alias != cfg.currentKmsAlias && !secretsService.isEncryptionSecured(alias) -> {
                        helperText.text(i18n("EditSecretDialog_HelperText_EncryptedWithOutdatedInsecureKms"), RED)
                        controls.forEach { it.setEnabled(false) }
                    }

                    alias == cfg.currentKmsAlias && secretsService.isEncryptionSecured(alias) ->
                        helperText.text(i18n("EditSecretDialog_HelperText_EncryptedWithCurrentSecureKms"))

                    alias != cfg.currentKmsAlias && secretsService.isEncryptionSecured(alias) -> {
                        helperText.text(i18n("EditSecretDialog_HelperText_EncryptedWithOutdatedSecureKms"), RED)
                        controls.forEach { it.setEnabled(false) }
                    }

                    else -> throw IllegalStateException("This statement should not be reached")
                }
            }

            is EditSecretConfig.StorageMethod.External -> {
                valueLabel.hide()
                valueText.hide()
                listOf(testButton, okButton).forEach {
                    // A whitespace-only name such as "  " trims to empty and keeps both buttons
                    // disabled.
                    it.isEnabled = secretNameText.trim().isNotEmpty()
                }

                when (selectedMethod.alias) {
                    in cfg.secretManagerAliases -> helperText.text(i18n("EditSecretDialog_HelperText_ValidSecretsManager"))
                    else -> {
                        helperText.text(i18n("EditSecretDialog_HelperText_MissingSecretsManager"), RED)
                        // An unknown manager disables everything, overriding the enablement set
                        // just above.
                        controls.forEach { it.setEnabled(false) }
                    }
                }

            }
        }

        ((contents as? Composite)?.layout(true, true))
    }

    private fun Text.trim(): String = text.trim()
    private fun Text.trimToNull(): String? = text.trim().ifEmpty { null }

    /**
     * Fills the grid cell horizontally, grabs spare width and applies the width hint; the height
     * stays at the default unless given.
     */
    private fun <T : Control> T.fill(hintX: Int, hintY: Int = SWT.DEFAULT) = this.apply {
        GridDataFactory.fillDefaults()
            .grab(true, false)
            .hint(hintX, hintY)
            .applyTo(this)
    }

    /**
     * Clearing exclude puts the control back into the grid layout.
     */
    private fun Control.show() {
        isVisible = true
        (layoutData as? GridData)?.let { it.exclude = false }
    }

    /**
     * Setting exclude makes the grid layout skip the cell, so hidden rows collapse rather than
     * leaving a gap.
     */
    private fun Control.hide() {
        isVisible = false
        (layoutData as? GridData)?.let { it.exclude = true }
    }

    /**
     * Black is the default, so messages set without a colour undo an earlier red.
     */
    private fun Label.text(message: String, color: RGB = BLACK): Label = apply {
        text = message
        foreground = Color(Display.getDefault(), color)
    }

    /**
     * Returns editResult once open() returns, so a dialog closed without a button yields
     * EditCanceled.
     */
    fun openWithEditSecretResult(): EditSecretResult {
        open()
        return editResult
    }

    companion object {
        private val BLACK = RGB(0, 0, 0)
        private val RED = RGB(255, 0, 0)
        /**
         * Width hints for the label column and the field column.
         */
        private const val FIRST_COL_WIDTH = 200
        private const val SECOND_COL_WIDTH = 300
        private const val HELPER_TEXT_HEIGHT = 80
        private const val CANCEL_ID = 0
        private const val OK_ID = 1
        private const val TEST_ID = 2
        private const val RESET_TO_PLAIN_TEXT = 3
        private const val CLEAR_VALUE = 4
    }
}
