package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus

/**
 * A data notification may be edited while its trigger is off and it processes nothing.
 */
object DataNotificationEditionSupport {

    /**
     * Both are needed: a notification whose trigger is off but is still processing stays
     * read-only.
     */
    fun isEditionEnabled(dataNotification: DataNotification): Boolean =
        !dataNotification.isTriggerActive && dataNotification.processingStatus == DataNotificationProcessingStatus.WAITING
}
