/*
 * A match phase for a SemQL matcher. setMatcher writes the inherited mMatcher field, getMatcher
 * casts it back, and a list of database task definitions is held alongside.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.ISemQLMatcherPhase;
import com.drarara.mdm.runtime.model.logical.ISemQLMatcher;

import java.util.List;

public class SemQLMatcherPhase extends AbstractMatchPhase implements ISemQLMatcherPhase {

	private List<IDBTaskDefinition> mTasks;

	public SemQLMatcherPhase(String pName) {
		super(pName);
	}

	public void setTasks(List<IDBTaskDefinition> pTasks) {
		mTasks = pTasks;
	}

	public void setMatcher(ISemQLMatcher pMatcher) {
		mMatcher = pMatcher;
	}

	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}

	/**
	 * Casts the inherited matcher. A matcher of another type stored in the parent would fail here
	 * with ClassCastException.
	 */
	@Override
	public ISemQLMatcher getMatcher() {
		return (ISemQLMatcher) super.getMatcher();
	}

}
