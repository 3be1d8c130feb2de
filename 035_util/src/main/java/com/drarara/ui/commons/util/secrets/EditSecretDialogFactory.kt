/*
 * Decides which secret-editing dialog to show for a context. It first builds an EditSecretConfig
 * from what the secrets service allows for the context's usage. If no storage method is available,
 * it shows an information dialog instead. If an existing internal secret cannot be resolved, it
 * asks the user whether to keep it or re-enter it as a new secret. Every path returns an
 * EditSecretResult, and both refusal and keeping the secret return EditCanceled.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import org.eclipse.jface.dialogs.IDialogConstants
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.swt.widgets.Shell

class EditSecretDialogFactory(
        private val secretsService: SecretsManagementService
) {

    fun editSecret(
            maybeSecret: MaybeSecret?,
            context: SecretContext,
            parentShell: Shell,
            isAlwaysSecret: Boolean,
            clearValueEnabled: Boolean,
            secretPropertyLabel: String): EditSecretResult {
        val config = buildSecretEditConfig(context, isAlwaysSecret, secretPropertyLabel, clearValueEnabled)
        if (config.availableStorageMethods.isEmpty()) {
            openNoSecretMgmtMethodDialog(parentShell)
            // With no storage method there is nothing to save into, so the user is only informed
            // and nothing changes.
            return EditSecretResult.EditCanceled
        }
        // Only internal secrets are probed. External secrets, non-secret values and null go
        // straight to the editor.
        if (maybeSecret is MaybeSecret.ActualSecret && maybeSecret.value is Secret.Internal
                && resolveFails(config.secretContext, maybeSecret.value)) {
            return handleInternalSecretBroken(parentShell, maybeSecret.value, config)
        }
        return EditSecretDialog(maybeSecret, secretsService, config, parentShell).openWithEditSecretResult()
    }

    private fun handleInternalSecretBroken(
            parentShell: Shell,
            brokenValue: Secret.Internal,
            config: EditSecretConfig): EditSecretResult {
        // The when covers both enum values, so no else branch is needed.
        return when(kmsBrokenPromptUserToEditSecretAsNew(parentShell, brokenValue)) {
            KeepOrEdit.KEEP_SECRET -> EditSecretResult.EditCanceled
            // Passing null opens the editor as if no secret existed, so the unresolvable value is
            // never shown or edited.
            KeepOrEdit.EDIT_AS_NEW_SECRET ->
                EditSecretDialog(null, secretsService, config, parentShell).openWithEditSecretResult()
        }
    }

    private fun buildSecretEditConfig(
            secretContext: SecretContext,
            isAlwaysSecret: Boolean,
            secretPropertyLabel: String,
            clearValueEnabled: Boolean): EditSecretConfig {
        // The current KMS alias is kept only when the usage allows internal secrets. A null here
        // removes the Internal storage option further down.
        val currentKmsAlias =
                if(secretsService.isInternalSecretsAllowed(secretContext.usage)) {
                    secretsService.getCurrentKmsAlias()
                } else {
                    null
                }
        // Sorting uses natural string order, which gives the dialog a stable alias order.
        val registeredKmsAliases =
                if(secretsService.isInternalSecretsAllowed(secretContext.usage)) {
                    secretsService.listRegisteredKmsAliases().sorted()
                } else {
                    listOf()
                }
        val secretsManagerAliases =
                secretsService.listSecretsManagerAliases(secretContext.usage).sorted()
        // Internal, if present, comes first, followed by one External entry per manager alias. For
        // example, current alias k1 and manager aliases b and a give Internal(k1), External(a),
        // External(b).
        return EditSecretConfig(
                secretContext,
                currentKmsAlias,
                registeredKmsAliases,
                secretsManagerAliases,
                availableStorageMethods =
                    (if (currentKmsAlias != null)
                        listOf<EditSecretConfig.StorageMethod>(EditSecretConfig.StorageMethod.Internal(currentKmsAlias))
                    else
                        listOf<EditSecretConfig.StorageMethod>()) +
                            secretsManagerAliases.map { EditSecretConfig.StorageMethod.External(it) },
                secretPropertyLabel,
                isAlwaysSecret,
                clearValueEnabled)
    }

    private fun
            /**
             * Any Exception from resolving counts as broken. The resolved data is discarded, so
             * this call only probes.
             */
            resolveFails(secretContext: SecretContext, secret: Secret.Internal): Boolean =
                try {
                    secretsService.resolveSecretData(secretContext, secret)
                    false
                } catch (e: Exception) {
                    true
                }


    private fun openNoSecretMgmtMethodDialog(parentShell: Shell) =
            MessageDialog.openInformation(
                    parentShell,
                    i18n("EditSecretDialogFactory_NoSecretMgmtMethodDialog_Title"),
                    i18n("EditSecretDialogFactory_NoSecretMgmtMethodDialog_Message"))

    private fun kmsBrokenPromptUserToEditSecretAsNew(parentShell: Shell, secret: Secret.Internal): KeepOrEdit {
        // The list order fixes the result codes: Cancel is 0 and the edit button is 1.
        val buttonLabels = listOf(
                IDialogConstants.get().CANCEL_LABEL,
                i18n("EditSecretDialogFactory_KmsBrokenDialog_EditSecretButton"))
        // Default index 0 makes Cancel the default button, so the default action keeps the secret.
        return MessageDialog(
                parentShell,
                i18n("EditSecretDialogFactory_KmsBrokenDialog_Title"),
                null,
                i18n("EditSecretDialogFactory_KmsBrokenDialog_Message", secret.kmsAlias),
                MessageDialog.ERROR,
                buttonLabels.toTypedArray(),
                0)
                .open().let {
                    // Closing the window gives -1 here, which also counts as keeping the secret;
                    // any other code throws.
                    when(it) {
                        0, -1 -> KeepOrEdit.KEEP_SECRET
                        1 -> KeepOrEdit.EDIT_AS_NEW_SECRET
                        else -> throw IllegalStateException()
                    }
                }

    }

    /**
     * Internal enum that maps the raw button code to the two outcomes handleInternalSecretBroken
     * understands.
     */
    internal enum class KeepOrEdit { KEEP_SECRET, EDIT_AS_NEW_SECRET }
}
