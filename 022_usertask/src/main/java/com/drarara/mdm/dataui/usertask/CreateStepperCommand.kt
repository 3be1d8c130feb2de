/*
 * Holds the location, application, workflow, user task and load that both create methods of
 * InteractionComponentLifecycleHooks take to build a stepper.
 */
package com.drarara.mdm.dataui.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.RecordID

/**
 * The three parent fields default to null, so callers can leave them out.
 */
data class CreateStepperCommand(
        val dataLocationName: DataLocationName,
        val applicationName: ApplicationName,
        val workflowName: String,
        val userTaskName: String,
        val loadId: LoadId,

        val parentEntityName: EntityName? = null,
        val parentRecordId: RecordID? = null,
        val parentOneToManyRefExpression: String? = null,
)
