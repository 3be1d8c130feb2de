/*
 * Holds a snapshot of one data edition: its ID, whether it is open, its creation and update dates
 * and the model edition it is tied to. It only stores and returns what the constructor is given,
 * with no changes.
 */
package com.drarara.mdm.runtime.platform;

import java.util.Date;

public class DataEditionInfo  {

	private final DataEditionID mDataEditionID;
	private final boolean mOpen;
	private final ModelEditionInfo mModelEditionInfo;
	private final Date mDataEditionCreationDate;
	private final Date mDataEditionUpdateDate;
	
	public DataEditionInfo(final DataEditionID dataEditionID, final boolean pOpen, 
			final Date pDataEditionCreationDate, final Date pDataEditionUpdateDate, 
			final ModelEditionInfo pModelEditionInfo) {
		// This constructor takes its arguments without checks. Only the constructor below passes
		// its ID parts through DataEditionID's argument checks.
		this.mDataEditionID = dataEditionID;
		this.mModelEditionInfo = pModelEditionInfo;
		this.mOpen = pOpen;
		// The Date objects are kept as passed, and the getters return those same objects.
		this.mDataEditionCreationDate = pDataEditionCreationDate;
		this.mDataEditionUpdateDate = pDataEditionUpdateDate;
	}
	
	public DataEditionInfo(final String pDataLocationName, final long pDataBranchNumber, 
			final long pDataEditionNumber, final boolean pOpen, 
			final Date pDataEditionCreationDate, final Date pDataEditionUpdateDate, 
			final ModelEditionInfo pModelEditionInfo) {
		this ( new DataEditionID(pDataLocationName, pDataBranchNumber, pDataEditionNumber),
				pOpen, pDataEditionCreationDate, pDataEditionUpdateDate, pModelEditionInfo);
	}

	public boolean isOpen(){
		return mOpen;
	}

	public ModelEditionInfo getModelEditionInfo(){
		return this.mModelEditionInfo;
	}

	public DataEditionID getDataEditionID() {
		return mDataEditionID;
	}

	public Date getDataEditionCreationDate() {
		return mDataEditionCreationDate;
	}

	public Date getDataEditionUpdateDate(){
		return this.mDataEditionUpdateDate;
		
	}
}
