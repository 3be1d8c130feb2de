/*
 * Outcome of a secret edit dialog: canceled, or changed to a new value that may be null.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.MaybeSecret

sealed class EditSecretResult {
    object EditCanceled : EditSecretResult()
    data class SecretChanged(val newSecret: MaybeSecret?) : EditSecretResult()
}
