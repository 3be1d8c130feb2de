package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.SecretContext

/**
 * Everything the secret edit dialog needs, built once per edit so the dialog does not query the
 * secrets service itself.
 */
data class EditSecretConfig(
        val secretContext: SecretContext,
        val currentKmsAlias: String?,
        val registeredKmsAliases: List<String>,
        val secretManagerAliases: List<String>,
        val availableStorageMethods: List<StorageMethod>,
        val secretPropertyLabel: String,
        /**
         * If true, the user must have some secret input (non null secret data)
         */
        val isAlwaysSecret: Boolean,
        /**
         * If true, the user is offered an option to keep the secret untouched,
         * or clear its existing value.
         * If false, the option to keep unchanged will be disabled, and any
         * empty value will be persisted as creation of an empty value, irrespectively
         * of whether the user parts from an empty or filled dialog.
         */
        val clearValueEnabled: Boolean
) {

    /**
     * Internal stores under a KMS alias, External under a secrets manager alias.
     */
    sealed class StorageMethod {
        data class External(val alias: String) : StorageMethod()
        data class Internal(val alias: String) : StorageMethod()
    }
}
