/*
 * Connects variable-provider code to a SecretsManagementService. A SecretContext is built once
 * from the plugin id when the object is created, and every resolve and encrypt call passes that
 * same context to the service.
 */
package com.drarara.semql.variableprovider

import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService

/**
 * Default implementation of [VariableProviderSecretsManager].
 * It is instantiated with a [SecretsManagementService] that is used to resolve/encrypt secrets.
 */
class DefaultVariableProviderSecretManager(
    private val secretsManagementService: SecretsManagementService,
    pluginId: String,
) : VariableProviderSecretsManager {
    /**
     * Computed once per instance, so decryption and encryption always use the same plugin-scoped
     * context.
     */
    private val context: SecretContext = VariableProviderSecretContextFactory.getSecretContext(pluginId)

    override fun resolveSecret(secret: Secret?): String? =
        secret?.let {
            secretsManagementService
                .resolveSecretData(context, it)
                .toUnredactedString()
        }

    override fun encryptSecret(plainText: String): Secret.Internal =
        secretsManagementService.encryptSecretData(context, PlaintextSecret.fromString(plainText))
}
