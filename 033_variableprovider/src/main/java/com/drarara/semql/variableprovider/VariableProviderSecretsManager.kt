/*
 * Turns secrets into plaintext for variable providers. resolveMaybeSecret checks which MaybeSecret
 * case it holds: real secrets go to resolveSecret, and non-secret values are returned unchanged.
 */
package com.drarara.semql.variableprovider

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret

interface VariableProviderSecretsManager {
    fun resolveSecret(secret: Secret?): String?

    fun resolveMaybeSecret(secret: MaybeSecret?): String? {
        return when (secret) {
            null -> null
            is MaybeSecret.ActualSecret -> resolveSecret(secret.value)
            is MaybeSecret.NonSecret -> secret.value
        }
    }

    fun encryptSecret(plainText: String): Secret.Internal
}
