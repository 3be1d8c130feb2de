/*
 * Puts two property-editing helpers into the given registry, each under its string key. Each call
 * of registerHelpers creates new helper instances.
 */
package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry

/**
 * Registers the helpers that edit the properties of the data notifications.
 */
object DataNotificationEditionHelpers {

    fun registerHelpers(registry: EditExpressionHelperRegistry) {
        registry.registerEditExpressionHelper("DataNotification.WatchedEntities", DataNotificationWatchedEntitiesEditionHelper())
        registry.registerEditExpressionHelper("DataNotificationTargetProperty.PropertyName", DataNotificationTargetPropertyNameEditionHelper())
    }
}
