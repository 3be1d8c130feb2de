/*
 * Holds the instance id string that releaseStepper receives to release a stepper.
 */
package com.drarara.mdm.dataui.usertask

data class ReleaseStepperCommand(val stepperInstanceId: String)
