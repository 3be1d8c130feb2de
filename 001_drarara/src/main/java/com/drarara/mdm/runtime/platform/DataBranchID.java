/*
 * Identifies a data branch by data location name and branch number, as a serializable value with
 * final fields that can serve as a map key. Equality and hashing use both fields, and toString
 * renders "name [number]".
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.text.MessageFormat;

public class DataBranchID implements Serializable {

	private static final String BRANCH_NAME_FORMAT = "{0} [{1}]";

	private final String dataLocationName;
	private final long branchNumber;

	public DataBranchID(final String dataLocationName, final long dataBranchNumber) {
		Assert.assertArgumentNotNull( dataLocationName, "dataLocationName" );
		Assert.assertArgumentNotNull( dataBranchNumber, "dataBranchNumber" );
		this.dataLocationName = dataLocationName;
		this.branchNumber = dataBranchNumber;
	}

	public String getDataLocationName() {
		return this.dataLocationName;
	}

	public long getBranchNumber() {
		return this.branchNumber;
	}

	@Override
	public String toString() {
		// MessageFormat applies locale number formatting, so location "Main" with branch 1234
		// gives "Main [1,234]" in an English locale.
		return MessageFormat.format( BRANCH_NAME_FORMAT, getDataLocationName(), getBranchNumber() );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.dataLocationName == null) ? 0 : this.dataLocationName.hashCode());
		// Folds the long into an int by xoring its high and low 32 bits. For branch 5 this adds 5
		// to 31 times the name part.
		result = (prime * result) + (int) (this.branchNumber ^ (this.branchNumber >>> 32));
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
		// Compares exact classes, so a subclass instance never equals a DataBranchID.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DataBranchID other = (DataBranchID) obj;
		if (this.dataLocationName == null) {
			if (other.dataLocationName != null) {
				return false;
			}
		} else if (!this.dataLocationName.equals( other.dataLocationName )) {
			return false;
		}
		if (this.branchNumber != other.branchNumber) {
			return false;
		}
		return true;
	}

}
