/*
 * Brings a data notification's named-query parameters back in line with the matching named query
 * in its data location's logical model. The action is enabled only when every selected node is a
 * parameter node of an editable DataNotification. executeAction looks up the owner's query by name
 * and hands it to the refresher. If the query is missing, it shows an error instead. getChildClass
 * and getOwnerClass declare the parameter and owner types that the selection check and the action
 * context use.
 */
package com.drarara.ui.platform.admin.actions

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.platform.product.ApplicationContextImpl
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam
import com.drarara.ui.commons.mda.actions.AbstractCreateAction
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem
import com.drarara.ui.commons.util.old.actions.ActionSelection
import com.drarara.ui.platform.admin.custompages.datanotif.DataNotificationEditionSupport
import com.drarara.ui.platform.admin.custompages.datanotif.DataNotificationNamedQueryParametersRefresher
import com.drarara.ui.platform.admin.i18n.i18n
import org.eclipse.jface.dialogs.MessageDialog

class RefreshDataNotificationNamedQueryParamAction : AbstractCreateAction() {
    /**
     * Looked up once per action instance from the application context singleton.
     */
    private val logicalModelProvider: DataLocationLogicalModelProvider = ApplicationContextImpl.instance().dataLocationLogicalModelProvider

    override fun internalIsActionEnabled(actionSelection: ActionSelection): Boolean {
        val elements = actionSelection.getElements()
        // Without this guard, an empty selection would pass the all check below and enable the
        // action.
        if (elements.isEmpty()) {
            return false
        }
        // Every selected item must be a parameter node of an editable data notification
        return actionSelection.getElements()
            .all { item ->
                if (item is DomainRefTreeItem && item.uiNavNodeDef.childrenSuperClass == childClass) {
                    // If the owner is missing or is not a DataNotification, the result is false
                    // rather than an exception.
                    val owner = item.parentDomainSubject
                    (owner as? DataNotification)?.let { DataNotificationEditionSupport.isEditionEnabled(it) } ?: false
                } else {
                    false
                }
            }
    }

    override fun executeAction(actionSelection: ActionSelection): Any? {
        // Without an action context there is no owner to refresh, so null is returned.
        val actionContext = getActionContext(actionSelection) ?: return null
        // Any owner type other than DataNotification makes this cast throw.
        val owner = actionContext.owner as DataNotification
        val logicalModel = logicalModelProvider.getLogicalModel(owner.dataLocation.dataLocationName)
        // The first named query whose name equals the owner's namedQuery is used. When none
        // matches, the error dialog below is shown.
        val namedQueryDefinition = logicalModel.namedQueries.firstOrNull { nq -> nq.name() == owner.namedQuery }
        if (namedQueryDefinition != null) {
            DataNotificationNamedQueryParametersRefresher.refresh(owner, namedQueryDefinition)
            return owner
        } else {
            MessageDialog.openError(
                site.shell, i18n("DataNotification_RefreshQueryParams_QueryNotFound_Title"),
                i18n("DataNotification_RefreshQueryParams_QueryNotFound_Message", owner.namedQuery)
                )
        }
        // Reached only after the query-not-found dialog.
        return null
    }

    /**
     * This is the childClass that internalIsActionEnabled compares selected nodes against.
     */
    override fun getChildClass(): Class<out IDomainSubject> = DataNotificationNamedQueryParam::class.java

    override fun getOwnerClass(): Class<out IDomainSubject> = DataNotification::class.java
}
