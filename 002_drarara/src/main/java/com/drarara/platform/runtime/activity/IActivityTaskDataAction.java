/*
 * Describes a data action that runs on an activity task under a logical-model security provider
 * and returns a T. Its changes are committed or rolled back through separate calls.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

public interface IActivityTaskDataAction<T> {

	public T executeDataAction(ILogicalModelSecurityProvider securityProvider,
			IActivityTask pActivityTask);

	public void commitDataChanges();

	public void rollbackDataChanges();

}
