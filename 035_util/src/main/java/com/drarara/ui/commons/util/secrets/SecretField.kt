/*
 * Provides an SWT control for a value that can only be a secret, and exposes it through
 * observableValue as a Secret. Its text field is a read-only password field that shows a fixed
 * placeholder when a secret is set and nothing otherwise; the secret itself is never written into
 * it. The value changes only through the edit dialog or the clear button. The dialog works on
 * MaybeSecret, so toMaybeSecret and toSecret convert values on the way in and out. The companion
 * object also holds the tooltips, icons and placeholder that MaybeSecretField uses.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import com.drarara.ui.commons.util.images.CommonIcons
import com.drarara.ui.commons.util.widgets.IWidgetToolkit
import kotlin.jvm.JvmField
import org.eclipse.core.databinding.observable.value.IObservableValue
import org.eclipse.core.databinding.observable.value.IValueChangeListener
import org.eclipse.core.databinding.observable.value.WritableValue
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.layout.GridLayoutFactory
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionAdapter
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.graphics.Image
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Text
import org.eclipse.swt.widgets.ToolBar
import org.eclipse.swt.widgets.ToolItem

class SecretField(
    parent: Composite,
    private var secretContext: SecretContext,
    private val clearValueEnabled: Boolean,
    private val propertyLabel: String,
    private val secretsManagementService: SecretsManagementService
) {
    val observableValue: IObservableValue<Secret?> = WritableValue(null, Secret::class.java)

    private val root: Composite = Composite(parent, SWT.NONE)

    /**
     * Read-only, so a secret can never be typed here, only entered through the dialog.
     */
    private val textField: Text = Text(root, SWT.BORDER or SWT.PASSWORD).apply { editable = false }
    private val toolbar: ToolBar = ToolBar(root, SWT.FLAT or SWT.HORIZONTAL)

    init {
        ToolItem(toolbar, SWT.NONE).apply {
            image = EDIT_SECRET_ICON
            toolTipText = EDIT_SECRET_TOOLTIP
            addSelectionListener(object : SelectionAdapter() {
                override fun widgetSelected(e: SelectionEvent) {
                    openEditSecretDialog()
                }
            })
        }
        ToolItem(toolbar, SWT.NONE).apply {
            image = CommonIcons.CLEAR_SECRET.image
            toolTipText = CLEAR_SECRET_TOOLTIP
            addSelectionListener(object : SelectionAdapter() {
                override fun widgetSelected(e: SelectionEvent) {
                    observableValue.value = null
                }
            })
        }

        // Every value change, including one set by outside callers, refreshes the placeholder
        // text.
        val secretChangeListener = IValueChangeListener<Secret?> { updateTextFieldValue() }
        observableValue.addValueChangeListener(secretChangeListener)

        // The listener is removed when the parent is disposed, so later changes do not touch
        // disposed widgets.
        parent.addDisposeListener {
            observableValue.removeValueChangeListener(secretChangeListener)
        }

        GridLayoutFactory
                .fillDefaults()
                .numColumns(2)
                .applyTo(root)

        GridDataFactory
                .fillDefaults()
                .grab(true, false)
                .applyTo(textField)

        GridDataFactory
                .fillDefaults()
                .applyTo(toolbar)
    }

    fun getControl(): Composite = root

    private fun updateTextFieldValue() {
        val secret = observableValue.value
        // The text shows only whether a secret is set, never its content.
        textField.text = if (secret == null) "" else SECRET_TEXT_REPRESENTATION
    }

    private fun openEditSecretDialog() {

        // The current Secret is wrapped as an ActualSecret because the dialog expects a
        // MaybeSecret.
        val editResult = EditSecretDialogFactory(secretsManagementService)
            .editSecret(toMaybeSecret(observableValue.value), secretContext, root.shell, true, clearValueEnabled, propertyLabel)

        when (editResult) {
            is EditSecretResult.SecretChanged -> {
                // The result is unwrapped back to a Secret; a null result clears the field, while
                // a cancel keeps the old value.
                observableValue.value = toSecret(editResult.newSecret)
            }
            else -> {}
        }
    }

    fun adapt(toolkit: IWidgetToolkit) {
        toolkit.adapt(root)
        toolkit.adapt(textField)
        toolkit.adapt(toolbar)
    }

    companion object {

        private fun toMaybeSecret(secret: Secret?): MaybeSecret? =
            if (secret == null) null
            else MaybeSecret.ActualSecret(secret)

        /**
         * Any non-null value must be an ActualSecret; a NonSecret makes the cast throw
         * ClassCastException.
         */
        private fun toSecret(secret: MaybeSecret?): Secret? =
            if (secret == null) null
            else (secret as MaybeSecret.ActualSecret).value

        const val SECRET_TEXT_REPRESENTATION="***************"

        /**
         * These tooltip texts are looked up only once, when the companion object is first
         * initialized, using the RWT locale current at that moment.
         */
        @JvmField
        val MAKE_SECRET_TOOLTIP = "SecretField_MakeSecret".i18n()

        @JvmField
        val EDIT_SECRET_TOOLTIP = "SecretField_EditSecret".i18n()

        @JvmField
        val CLEAR_SECRET_TOOLTIP = "SecretField_ClearSecret".i18n()

        @JvmField
        val MAKE_SECRET_ICON: Image = CommonIcons.MAKE_SECRET.image

        @JvmField
        val EDIT_SECRET_ICON: Image = CommonIcons.EDIT_SECRET.image

    }

}
