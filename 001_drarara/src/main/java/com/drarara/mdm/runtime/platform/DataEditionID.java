/*
 * Identifies one edition of a data branch: a DataBranchID plus an edition number. The
 * three-argument constructor builds the branch ID itself, and the getters delegate location and
 * branch number to it. Equality and hashing combine the branch ID's own equals and hashCode with
 * the edition number.
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.text.MessageFormat;

public class DataEditionID implements Serializable {

	private final DataBranchID mDataBranchID;
	private final long mDataEditionNumber;
	private static final String EDITION_NAME_FORMAT = "{0} [{1}.{2}]";

	public DataEditionID(final DataBranchID branchID, final long dataEditionID) {
		Assert.assertArgumentNotNull( branchID, "branchID");
		Assert.assertArgumentNotNull( dataEditionID, "dataEditionID");
		this.mDataBranchID = branchID;
		this.mDataEditionNumber = dataEditionID;
	}
	
	public DataEditionID(final String dataLocationName, final long dataBranchNumber, final long dataEditionNumber) {
		// Goes through DataBranchID, so the location name gets the same argument checks as when a
		// branch is passed directly.
		this ( new DataBranchID(dataLocationName, dataBranchNumber), dataEditionNumber);
	}

	public String getDataLocationName() {
		return this.mDataBranchID.getDataLocationName();
	}

	public long getBranchNumber() {
		return this.mDataBranchID.getBranchNumber();
	}

	public long getEditionNumber() {
		return this.mDataEditionNumber;
	}

	public DataBranchID getBranchID() {
		return mDataBranchID;
	}

	@Override
	public String toString() {
		return getDataEditionName();
	}

	public String getDataEditionName() {
		// Renders "location [branch.edition]". For example, location "Main", branch 2, edition 7
		// gives "Main [2.7]".
		return MessageFormat.format( EDITION_NAME_FORMAT, getDataLocationName(), getBranchNumber(), getEditionNumber() );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.mDataBranchID == null) ? 0 : this.mDataBranchID.hashCode());
		result = (prime * result) + (int) (this.mDataEditionNumber ^ (this.mDataEditionNumber >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DataEditionID other = (DataEditionID) obj;
		if (this.mDataBranchID == null) {
			if (other.mDataBranchID != null) {
				return false;
			}
		} else if (!this.mDataBranchID.equals( other.mDataBranchID )) {
			return false;
		}
		if (this.mDataEditionNumber != other.mDataEditionNumber) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the branch number as a long, the same as getBranchNumber, not the DataBranchID
	 * object that getBranchID returns.
	 */
	public long getDataBranchID() {
		return getBranchNumber() ;
	}
	
	/**
	 * Same value as getEditionNumber.
	 */
	public long getDataEditionID() {
		return getEditionNumber();
	}
}
