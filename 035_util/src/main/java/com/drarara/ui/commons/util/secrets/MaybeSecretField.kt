/*
 * Provides an SWT input for a value that is either plain text or a secret, and exposes that value
 * through observableValue. Text typed in plain mode is written to the observable as a NonSecret,
 * or as null when the field is empty. Every change to the observable goes through
 * updateFromObservableValue, which switches the field between editable plain text and a masked,
 * read-only placeholder. Secrets can only be entered through the edit dialog opened from the
 * toolbar, and the clear button sets the value to null.
 */
package com.drarara.ui.commons.util.secrets

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import com.drarara.ui.commons.util.images.CommonIcons
import com.drarara.ui.commons.util.widgets.IWidgetToolkit
import org.eclipse.core.databinding.observable.value.IObservableValue
import org.eclipse.core.databinding.observable.value.IValueChangeListener
import org.eclipse.core.databinding.observable.value.WritableValue
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.jface.layout.GridLayoutFactory
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionAdapter
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Text
import org.eclipse.swt.widgets.ToolBar
import org.eclipse.swt.widgets.ToolItem

class MaybeSecretField(
        parent: Composite,
        private var secretContext: SecretContext,
        private val clearValueEnabled: Boolean,
        private val propertyLabel: String,
        private val secretsManagementService: SecretsManagementService
) {
    /**
     * The widgets take their state from this value. It starts as null, so the text field is empty
     * until a value is set.
     */
    val observableValue: IObservableValue<MaybeSecret?> = WritableValue(null, MaybeSecret::class.java)

    private val root: Composite = Composite(parent, SWT.NONE)

    private val textField: Text = Text(root, SWT.BORDER)
    private val toolbar: ToolBar = ToolBar(root, SWT.FLAT or SWT.HORIZONTAL)
    private val editOrMakeSecretToolItem: ToolItem
    /**
     * When this is true, isSecretMode treats every value as secret, whatever its type.
     */
    private var alwaysSecret: Boolean = false

    init {
        // One tool item serves as both "make secret" and "edit secret": updateFromObservableValue
        // swaps its icon and tooltip, and either way it opens the dialog.
        editOrMakeSecretToolItem = ToolItem(toolbar, SWT.NONE).apply {
            image = SecretField.MAKE_SECRET_ICON
            toolTipText = SecretField.MAKE_SECRET_TOOLTIP
            addSelectionListener(object : SelectionAdapter() {
                override fun widgetSelected(e: SelectionEvent) {
                    openEditSecretDialog()
                }
            })
        }
        ToolItem(toolbar, SWT.NONE).apply {
            image = CommonIcons.CLEAR_SECRET.image
            toolTipText = SecretField.CLEAR_SECRET_TOOLTIP
            addSelectionListener(object : SelectionAdapter() {
                override fun widgetSelected(e: SelectionEvent) {
                    observableValue.value = null
                }
            })

        }

        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(root)
        GridDataFactory.fillDefaults().applyTo(toolbar)
        GridDataFactory.fillDefaults().grab(true, false).applyTo(textField)

        val secretChangeListener = IValueChangeListener<MaybeSecret?> { updateFromObservableValue() }
        observableValue.addValueChangeListener(secretChangeListener)
        // Typing reaches the observable only in plain mode; in secret mode the text holds the
        // placeholder, which must not overwrite the secret.
        textField.addModifyListener {
            if (!isSecretMode(observableValue.value)) {
                // Empty text maps to null, so deleting all the text by hand gives the same value
                // as pressing clear.
                val newValue = if (textField.text == "") null else MaybeSecret.NonSecret(textField.text)
                // Skipping equal values prevents a loop: typing "ab" sets NonSecret("ab"), and the
                // value listener then computes "ab", sees the text is unchanged and does not set
                // it again.
                if (newValue != observableValue.value)
                    observableValue.value = newValue
            }
        }

        // The listener is removed when the parent is disposed, so later value changes do not reach
        // disposed widgets.
        parent.addDisposeListener {
            observableValue.removeValueChangeListener(secretChangeListener)
        }

    }

    private fun updateFromObservableValue() {
        val maybeSecret = observableValue.value
        val isSecret = isSecretMode(maybeSecret)

        editOrMakeSecretToolItem.image = if (isSecret) SecretField.EDIT_SECRET_ICON else SecretField.MAKE_SECRET_ICON
        editOrMakeSecretToolItem.toolTipText = if (isSecret) SecretField.EDIT_SECRET_TOOLTIP else SecretField.MAKE_SECRET_TOOLTIP

        textField.editable = !isSecret
        // In secret mode the placeholder is masked with '?'; char 0 turns masking off for plain
        // text.
        textField.echoChar = if (isSecret) '?' else 0.toChar()

        val newText = when (maybeSecret) {
            null -> ""
            is MaybeSecret.ActualSecret -> SecretField.SECRET_TEXT_REPRESENTATION
            is MaybeSecret.NonSecret -> maybeSecret.value
        }

        // Setting the text fires the modify listener, so the text is only set when it actually
        // differs.
        if (newText != textField.text)
            textField.text = newText

        // Changing the icon and tooltip can change widget sizes, so the whole shell is laid out
        // again.
        getControl().shell.layout(true, true)
    }


    fun getControl(): Composite = root

    private fun isSecretMode(currentValue: MaybeSecret?): Boolean = alwaysSecret || currentValue is MaybeSecret.ActualSecret

    internal fun openEditSecretDialog() {

        val editResult = EditSecretDialogFactory(secretsManagementService)
                .editSecret(observableValue.value, secretContext, root.shell, true, clearValueEnabled, propertyLabel)

        // A cancel leaves the value untouched; a change may set null, which empties the field.
        when (editResult) {
            is EditSecretResult.SecretChanged -> {
                observableValue.value = editResult.newSecret
            }
            else -> {}
        }
    }

    fun adapt(toolkit: IWidgetToolkit) {
        toolkit.adapt(root)
        toolkit.adapt(textField)
        toolkit.adapt(toolbar)
    }

}
