package com.drarara.mdm.dataui.usertask

/**
 * Hooks to create and release stepper instances.
 */
interface InteractionComponentLifecycleHooks {

    /**
     * Returns the identifier of the created stepper, later passed back in ReleaseStepperCommand.
     */
    fun createSingleRecordStepper(command: CreateStepperCommand): String

    fun createMultiRecordStepper(command: CreateStepperCommand): String

    fun releaseStepper(command: ReleaseStepperCommand)

}
