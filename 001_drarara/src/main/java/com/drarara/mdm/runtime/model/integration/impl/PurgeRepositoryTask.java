/*
 * Pairs an init database task with a custom task class name. Both are fixed in the constructor,
 * and the class offers no setter to change them.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeRepositoryTask;

public class PurgeRepositoryTask implements IPurgeRepositoryTask {

	private IDBTaskDefinition mInitTask;
	/**
	 * Kept as a plain string; nothing here loads or checks the class.
	 */
	private String m_CustomTaskClass;

	public PurgeRepositoryTask(IDBTaskDefinition pInitTask, String pCustomTaskClass) {
		mInitTask = pInitTask;
		m_CustomTaskClass = pCustomTaskClass;
	}

	@Override
	public IDBTaskDefinition getInitTask() {
		return mInitTask;
	}

	@Override
	public String getCustomTaskClass() {
		return m_CustomTaskClass;
	}

}
