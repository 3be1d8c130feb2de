/*
 * Identifies a model branch by model name and branch number, as a serializable value with final
 * fields. Equality and hashing use both fields, and toString renders "name [number]" through
 * MessageFormat.
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.text.MessageFormat;

public class ModelBranchID implements Serializable {

	private static final String BRANCH_NAME_FORMAT = "{0} [{1}]";

	private final String mModelName;
	private final long mBranchNumber;

	public ModelBranchID(final String modelName, final long modelBranchNumber) {
		Assert.assertArgumentNotNull( modelName, "modelName" );
		Assert.assertArgumentNotNull( modelBranchNumber, "dataBranchNumber" );
		this.mModelName = modelName;
		this.mBranchNumber = modelBranchNumber;
	}

	public String getModelName() {
		return this.mModelName;
	}

	public long getBranchNumber() {
		return this.mBranchNumber;
	}

	@Override
	public String toString() {
		return MessageFormat.format( BRANCH_NAME_FORMAT, getModelName(), getBranchNumber() );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes in the branch number first and the name second, xoring the long's high and low
		// halves to fit it into an int.
		result = (prime * result) + (int) (this.mBranchNumber ^ (this.mBranchNumber >>> 32));
		result = (prime * result) + ((this.mModelName == null) ? 0 : this.mModelName.hashCode());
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
		// Requires an exact class match. Subclass instances, and DataBranchIDs with the same name
		// and number, never equal this.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ModelBranchID other = (ModelBranchID) obj;
		// The cheap numeric comparison runs before the string comparison.
		if (this.mBranchNumber != other.mBranchNumber) {
			return false;
		}
		if (this.mModelName == null) {
			if (other.mModelName != null) {
				return false;
			}
		} else if (!this.mModelName.equals( other.mModelName )) {
			return false;
		}
		return true;
	}

}
