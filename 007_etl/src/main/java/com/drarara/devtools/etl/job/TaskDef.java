/*
 * Configuration for one task of a job: name, type, source and target connection definitions and
 * SQL, commit, fetch and batch settings, and a variable name. The constructor sets all of these
 * and offers no setters for them. Only the sequence number and the error-OK flag can change later.
 * Each TaskDef creates and keeps its own Statistics object, which callers fill in during a run.
 */
package com.drarara.devtools.etl.job;

public class TaskDef {
	private String mTaskName = "";
	/**
	 * These field defaults are overwritten by the constructor, so they only matter while it runs.
	 */
	private TaskType mTaskType = TaskType.TRG;
	private ConnectionDef mSrcConnection = null;
	private ConnectionDef mTrgConnection = null;;
	private String mSrcSQL = null;
	private String mTrgSQL = null;
	private int mCommitRowCount = 0;
	private boolean mCommit = false;
	private int mFetchSize = 0;
	private int mBatchSize = 0;
	private String mVariableName = "";
	private Statistics mStatistics = new Statistics();
	/**
	 * The constructor does not set these two fields, so they stay 0 and false until their setters
	 * are called.
	 */
	private int mTaskSeqNo = 0;
	private boolean mErrorOK = false;
	
	public TaskDef(String pTaskName, 
			       TaskType pTaskType, 
			       ConnectionDef pSrcConnection,
			       ConnectionDef pTrgConnection, 
			       String pSrcSQL,
			       String pTrgSQL,
			       int pCommitRowCount, 
			       boolean pCommit,
			       int pFetchSize, 
			       int pBatchSize,
			       String pVariableName) {
		super();
		mTaskName = pTaskName;
		mTaskType = pTaskType;
		mSrcConnection = pSrcConnection;
		mTrgConnection = pTrgConnection;
		mSrcSQL = pSrcSQL;
		mTrgSQL = pTrgSQL;
		mCommitRowCount = pCommitRowCount;
		mCommit = pCommit;
		mFetchSize = pFetchSize;
		mBatchSize = pBatchSize;
		mVariableName = pVariableName;
	}

	public ConnectionDef getSrcConnection() {
		return mSrcConnection;
	}

	public String getSrcSQL() {
		return mSrcSQL;
	}

	public String getTaskName() {
		return mTaskName;
	}

	public TaskType getTaskType() {
		return mTaskType;
	}

	public ConnectionDef getTrgConnection() {
		return mTrgConnection;
	}

	public String getTrgSQL() {
		return mTrgSQL;
	}

	public int getBatchSize() {
		return mBatchSize;
	}

	public boolean isCommit() {
		return mCommit;
	}
	
	public int getCommitRowCount() {
		return mCommitRowCount;
	}
	
	public int getFetchSize() {
		return mFetchSize;
	}
	

	public String getVariableName() {
		return mVariableName;
	}

	/**
	 * Returns the same instance on each call, so timing and row counts recorded through it stay
	 * attached to this task.
	 */
	public Statistics getStatistics() {
		return mStatistics;
	}

	public int getTaskSeqNo() {
		return mTaskSeqNo;
	}

	public void setTaskSeqNo(int pTaskSeqNo) {
		mTaskSeqNo = pTaskSeqNo;
	}

	public void setErrorOK(boolean pErrorOK) {
		mErrorOK = pErrorOK;
	}

	public boolean isErrorOK() {
		return mErrorOK;
	}
}
