/*
 * Serializable holder for which report is being produced: the activity task, optionally a single
 * data entry row, and optionally a transition name.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;

import java.io.Serializable;
import java.util.UUID;

public class DataProblemReportContext implements Serializable {

	private UUID mActivityTaskUUID;
	private IDataEntryDataRow mDataEntryDataRow;
	private String mTransitionName;

	/**
	 * A non-null transition name marks a report made before a transition.
	 */
	public boolean isPreTransitionReport(){
		if(mTransitionName != null){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * A non-null row marks a report about that one row.
	 */
	public boolean isSingleDataRowReport(){
		if(this.mDataEntryDataRow != null){
			return true;
		}else{
			return false;
		}
	}

	public UUID getActivityTaskUUID() {
		return mActivityTaskUUID;
	}

	public IDataEntryDataRow getDataEntryDataRow() {
		return mDataEntryDataRow;
	}


	public String getTransitionName() {
		return mTransitionName;
	}

}
