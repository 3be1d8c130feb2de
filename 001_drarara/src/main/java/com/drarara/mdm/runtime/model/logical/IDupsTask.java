/*
 * A human task type that adds no members to IHumanTask and stays a distinct type.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IDupsTask extends IHumanTask {

}
