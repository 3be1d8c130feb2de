/*
 * Human task type created by DupsWorkflowImpl.addTask; it adds no state or behavior to
 * HumanTaskImpl.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IDupsTask;

public class DupsTaskImpl extends HumanTaskImpl implements IDupsTask {

    DupsTaskImpl(HumanWorkflowImpl pHumanWorkflowImpl, String pTaskName) {
        super(pHumanWorkflowImpl, pTaskName);
    }


}
