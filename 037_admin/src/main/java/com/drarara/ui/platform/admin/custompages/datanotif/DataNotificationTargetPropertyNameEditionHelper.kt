/*
 * Lets a user pick a data notification target property's name from the configuration keys known
 * for the notification's target type. openDialog looks up the keys for that type and shows them in
 * a list dialog titled by per-type message keys. It then writes the chosen key into propertyName
 * and returns true only when the property was changed. forceEnableOpenDialogButton separately
 * reports whether the notification's trigger is inactive and its processing status is still
 * WAITING.
 */
package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.commons.mda.objmgr.events.ComputedProperty
import com.drarara.mdm.datahub.datanotif.producers.MessageProducerConfigKeysProvider
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.viewers.ArrayContentProvider
import org.eclipse.jface.viewers.LabelProvider
import org.eclipse.swt.widgets.Shell
import org.eclipse.ui.dialogs.ListDialog
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DataNotificationTargetPropertyNameEditionHelper : IEditExpressionHelper<DataNotificationTargetProperty> {

    private val logger: Logger = LoggerFactory.getLogger(DataNotificationTargetPropertyNameEditionHelper::class.java)

    override fun openDialog(parentShell: Shell, targetProperty: DataNotificationTargetProperty, enabled: Boolean): Boolean {
        // Without a target type there are no keys to offer, so no dialog is shown.
        val targetType = targetProperty.dataNotification.targetType ?: return false

        val configKeys: Array<String>
        // Any exception from the key lookup is logged with the target type and ends the edit with
        // false.
        try {
            configKeys = MessageProducerConfigKeysProvider.configKeys(targetType).toTypedArray()
        } catch (e: Exception) {
            logger.error("Cannot retrieve configuration keys for TargetType ${targetType}")
            return false
        }

        // An empty key list also returns false instead of showing an empty dialog.
        if(configKeys.isEmpty()) {
            return false
        }

        val dialog = ListDialog(parentShell)
        val (title, message) = dialogTitleAndMessage(targetType)
        dialog.setTitle(i18n(title))
        dialog.setMessage(i18n(message))
        dialog.setContentProvider(ArrayContentProvider.getInstance())
        dialog.setLabelProvider(object: LabelProvider() {
            // Each key is displayed as its own text.
            override fun getText(configKey: Any): String? = configKey as String
        })
        dialog.setInput(configKeys)

        // Cancel, or any selection other than exactly one key, leaves propertyName unchanged and
        // returns false.
        if(dialog.open()==Dialog.OK && dialog.result.size == 1) {
            targetProperty.propertyName = dialog.result.first() as String
            return true
        }

        return false
    }

    /**
     * The listed dependencies are the two notification properties read in the body below.
     */
    @ComputedProperty(dependencies = ["dataNotification.triggerActive", "dataNotification.processingStatus"])
    override fun forceEnableOpenDialogButton(dataNotificationTargetProperty: DataNotificationTargetProperty): Boolean =
        with(dataNotificationTargetProperty.dataNotification) {
            !isTriggerActive && processingStatus == DataNotificationProcessingStatus.WAITING
        }

    private fun dialogTitleAndMessage(targetType: DataNotificationTargetType): Pair<String, String> {
        // Maps each target type to i18n keys for the dialog title and message. Because this is a
        // when expression over the enum, it must cover every constant.
        return when (targetType) {
            DataNotificationTargetType.JMS -> Pair("DataNotification_SelectJmsPropertyName_Title",
                "DataNotification_SelectJmsPropertyName_Message")
            DataNotificationTargetType.KAFKA -> Pair("DataNotification_SelectKafkaPropertyName_Title",
                "DataNotification_SelectKafkaPropertyName_Message")
            DataNotificationTargetType.REST -> Pair("DataNotification_SelectRestPropertyName_Title",
                "DataNotification_SelectRestPropertyName_Message")
        }
    }

}
