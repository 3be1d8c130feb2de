/*
 * Opens a dialog that edits a secret-capable property of a domain subject and writes the result
 * back only when the dialog reports a change. It reads the current value and its SecretContext
 * through SecretValueSupport using the component definition's bean property name. It hands them to
 * an EditSecretDialogFactory built over the application's secrets management service. Icon and
 * tooltip follow whether the property currently counts as secret.
 */
package com.drarara.ui.commons.mda.databinding

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef
import com.drarara.platform.product.ApplicationContextImpl
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.SecretContext
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper
import com.drarara.ui.commons.util.secrets.EditSecretDialogFactory
import com.drarara.ui.commons.util.secrets.EditSecretResult
import com.drarara.ui.commons.util.secrets.SecretField
import org.eclipse.swt.graphics.Image
import org.eclipse.swt.widgets.Shell

/**
 * A helper to display and edit secrets.
 */
class SecretValueExpressionHelper(private val componentDef: UIMaybeSecretValueDef)
    : IEditExpressionHelper<IDomainSubject> {
    /**
     * Fetched once per helper from the application context singleton and reused for every dialog
     * this helper opens.
     */
    private val secretsService = ApplicationContextImpl.instance().secretsManagementService

    override fun openDialog(parentShell: Shell, item: IDomainSubject, enabled: Boolean): Boolean {
        // This entry point always passes false for clearValueEnabled; the clear option is
        // reachable only through the four-argument overload.
        return openDialog(parentShell, item, enabled, false)
    }

    fun openDialog(parentShell: Shell, domainSubject: IDomainSubject, enabled: Boolean,
                   clearValueEnabled: Boolean = false): Boolean {
        val factory = EditSecretDialogFactory(secretsService)
        val secretValue: MaybeSecret? = SecretValueSupport.getSecretValue(domainSubject, componentDef.beanPropName)
        val secretContext: SecretContext = SecretValueSupport.getSecretContext(domainSubject, componentDef.beanPropName)
        val label = componentDef.label
        // The dialog is told to force secret mode only when the component definition is a
        // UISecretValueDef.
        val result = factory.editSecret(secretValue, secretContext,
                parentShell, SecretValueSupport.isAlwaysSecret(componentDef), clearValueEnabled, label)
        // Any result other than SecretChanged leaves the property untouched and returns false.
        return if (result is EditSecretResult.SecretChanged) {
            SecretValueSupport.setSecretValue(domainSubject, componentDef.beanPropName, result.newSecret)
            true
        } else false
    }

    fun icon(domainSubject: IDomainSubject): Image {
        return if (SecretValueSupport.isSecret(componentDef, domainSubject))
            SecretField.EDIT_SECRET_ICON else SecretField.MAKE_SECRET_ICON
    }

    fun tooltip(domainSubject: IDomainSubject): String {
        return if (SecretValueSupport.isSecret(componentDef, domainSubject))
            SecretField.EDIT_SECRET_TOOLTIP else SecretField.MAKE_SECRET_TOOLTIP;
    }


}
