/*
 * Lets a user choose which entities of a data notification's data location logical model the
 * notification watches, and stores the choice on the notification. openDialog lists the model's
 * entity names in sorted order, pre-checks the stored names that still exist in the model, and on
 * OK replaces the watched set, returning whether it changed anything. forceEnableOpenDialogButton
 * is a computed flag derived from three notification properties.
 */
package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.commons.mda.objmgr.events.ComputedProperty
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.platform.product.ApplicationContextImpl
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.Dialog
import org.eclipse.jface.viewers.ArrayContentProvider
import org.eclipse.jface.viewers.LabelProvider
import org.eclipse.swt.widgets.Shell
import org.eclipse.ui.dialogs.ListSelectionDialog

class DataNotificationWatchedEntitiesEditionHelper: IEditExpressionHelper<DataNotification> {


    /**
     * Resolved once per helper instance from the application context.
     */
    private val logicalModelProvider: DataLocationLogicalModelProvider = ApplicationContextImpl.instance().getDataLocationLogicalModelProvider()

    override fun openDialog(parentShell: Shell, dataNotification: DataNotification, enabled: Boolean): Boolean {

        val model = logicalModelProvider.getLogicalModel(dataNotification.getDataLocation().getDataLocationName())
        val entities = model.entities.map { entity -> entity.name }.sorted()

        // Stored names missing from the model are not pre-checked, and a null set gives no
        // preselection; e.g. stored {A, X} with model entities [A, B] checks only A.
        val initialSelection = dataNotification.getWatchedEntitiesSet()
            ?.filter { entities.contains(it) } ?: emptyList()
        val listDialog = ListSelectionDialog(
            parentShell, entities, ArrayContentProvider(), object: LabelProvider() {
            override fun getText(element: Any) = element as String
        },  "")
        listDialog.setTitle("DataNotification_SelectWatchedEntities_Title".i18n())
        listDialog.setMessage("DataNotification_SelectWatchedEntities_Message".i18n())
        listDialog.setInitialElementSelections(initialSelection)

        // Cancel leaves the notification unchanged and returns false.
        if(listDialog.open() == Dialog.OK) {
            // The checked names replace the previous set entirely, so stale names filtered out
            // above are removed on save.
            val newSelection = listDialog.result
                .map { it as String }
                .toSet()
            dataNotification.setWatchedEntitiesSet(newSelection)
            return true
        }
        return false
    }


    /**
     * True only when the trigger is inactive, status is WAITING and type is ON_BATCH_COMPLETE; the
     * listed dependencies are the properties whose changes recompute it.
     */
    @ComputedProperty(dependencies = ["triggerActive", "processingStatus", "triggerType"])
    override fun forceEnableOpenDialogButton(dataNotification: DataNotification): Boolean {
        return !dataNotification.isTriggerActive
            && dataNotification.processingStatus === DataNotificationProcessingStatus.WAITING
            && dataNotification.triggerType == DataNotificationTriggerType.ON_BATCH_COMPLETE
    }
}
