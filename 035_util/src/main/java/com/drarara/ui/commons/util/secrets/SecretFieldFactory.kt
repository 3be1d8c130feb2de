/*
 * Creates SecretField and MaybeSecretField controls and hands its one SecretsManagementService to
 * each of them. The caller supplies the parent, context, clear option and label separately for
 * every field.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import org.eclipse.swt.widgets.Composite

class SecretFieldFactory(private val secretsManagementService: SecretsManagementService) {
    /**
     * Each call builds a new, independent control under parent; the fields share only the service.
     */
    fun createSecretField(
            parent: Composite,
            secretContext: SecretContext,
            clearValueEnabled: Boolean,
            propertyLabel: String): SecretField =
            SecretField(parent, secretContext, clearValueEnabled, propertyLabel, secretsManagementService)

    fun createMaybeSecretField(
            parent: Composite,
            secretContext: SecretContext,
            clearValueEnabled: Boolean,
            propertyLabel: String
    ): MaybeSecretField {
        return MaybeSecretField(parent, secretContext, clearValueEnabled, propertyLabel, secretsManagementService)
    }
}
