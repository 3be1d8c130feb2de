package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.platform.runtime.activity.dups.IDupsActivityStatistics;

public class DupsActivityStatistics implements IDupsActivityStatistics, Cloneable {

	/**
	 * Package-private, so code in the same package can set the counts after using the no-argument
	 * constructor.
	 */
	long doneGoldenCount;
	long allGoldenCount;
	long newGoldenCount;
	private String mAllQueryCondition;
	private String mNewQueryCondition;
	private String mDoneQueryCondition;
	private String mTodoQueryCondition;

	public DupsActivityStatistics(){
		
	}
	public DupsActivityStatistics(long pDoneGoldenCount, long pAllGoldenCount, long pNewGoldenCount,
			String pAllQueryCondition, String pNewQueryCondition, String pDoneQueryCondition, String pTodoQueryCondition) {
		this.doneGoldenCount = pDoneGoldenCount;
		this.allGoldenCount = pAllGoldenCount;
		this.newGoldenCount = pNewGoldenCount;
		this.mAllQueryCondition = pAllQueryCondition;
		this.mNewQueryCondition = pNewQueryCondition;
		this.mDoneQueryCondition = pDoneQueryCondition;
		this.mTodoQueryCondition = pTodoQueryCondition;
	}

	@Override
	public long getAllGoldenCount() {
		return this.allGoldenCount;
	}

	@Override
	public long getTodoGoldenCount() {
		// For example, 120 in all and 45 done gives 75. The result is not clamped, so it turns
		// negative if done exceeds all.
		return this.allGoldenCount - this.doneGoldenCount;
	}

	@Override
	public long getDoneGoldenCount() {
		return this.doneGoldenCount;
	}

	@Override
	public long getNewGoldenCount() {
		return this.newGoldenCount;
	}
	
	/**
	 * super.clone cannot fail because the class implements Cloneable. The null branch is therefore
	 * never reached.
	 */
	@Override
	protected DupsActivityStatistics clone(){
		try {
			return (DupsActivityStatistics) super.clone();
		} catch (CloneNotSupportedException e) {
			//impossible
			return null;
		}
	}
	@Override
	public String getAllGoldenQueryCondition() {
		return mAllQueryCondition;
	}
	@Override
	public String getDoneGoldenQueryCondition() {
		return mDoneQueryCondition;
	}
	@Override
	public String getTodoGoldenQueryCondition() {
		return mTodoQueryCondition;
	}
	@Override
	public String getNewGoldenQueryCondition() {
		return mNewQueryCondition;
	}
}
