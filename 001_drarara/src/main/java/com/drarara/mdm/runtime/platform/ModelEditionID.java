/*
 * Identifies one edition of a model branch: a ModelBranchID plus an edition number, with equality
 * and hashing built from both. Constructors take either a branch ID or its parts.
 * fromModelEditionName parses the text form that getModelEditionName writes, "name
 * [branch.edition]", back into an ID.
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.io.Serializable;
import java.text.MessageFormat;

public class ModelEditionID implements Serializable {

	private final ModelBranchID mModelBranchID;
	private final long mModelEditionNumber;
	private static final String EDITION_NAME_FORMAT = "{0} [{1}.{2}]";

	public ModelEditionID(final ModelBranchID branchID, final long modelEditionID) {
		Assert.assertArgumentNotNull( branchID, "branchID");
		Assert.assertArgumentNotNull( modelEditionID, "modelEditionID");
		this.mModelBranchID = branchID;
		this.mModelEditionNumber = modelEditionID;
	}
	
	public ModelEditionID(final String modelName, final long modelBranchNumber, final long modelEditionID) {
		this ( new ModelBranchID(modelName, modelBranchNumber), modelEditionID);
	}

	public String getModelName() {
		return this.mModelBranchID.getModelName();
	}

	public long getBranchNumber() {
		return this.mModelBranchID.getBranchNumber();
	}

	public long getEditionNumber() {
		return this.mModelEditionNumber;
	}

	public ModelBranchID getBranchID() {
		return mModelBranchID;
	}

	@Override
	public String toString() {
		return getModelEditionName();
	}

	public String getModelEditionName() {
		// For example, model "Sales", branch 1, edition 4 gives "Sales [1.4]". MessageFormat may
		// add locale grouping separators to numbers of 1000 or more.
		return MessageFormat.format( EDITION_NAME_FORMAT, getModelName(), getBranchNumber(), getEditionNumber() );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.mModelBranchID == null) ? 0 : this.mModelBranchID.hashCode());
		result = (prime * result) + (int) (this.mModelEditionNumber ^ (this.mModelEditionNumber >>> 32));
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
		final ModelEditionID other = (ModelEditionID) obj;
		if (this.mModelBranchID == null) {
			if (other.mModelBranchID != null) {
				return false;
			}
		} else if (!this.mModelBranchID.equals( other.mModelBranchID )) {
			return false;
		}
		if (this.mModelEditionNumber != other.mModelEditionNumber) {
			return false;
		}
		return true;
	}

	@Deprecated
	public long getModelBranchID() {
		// Returns the branch number, the same as getBranchNumber.
		return getBranchNumber() ;
	}
	
	@Deprecated
	public long getModelEditionID() {
		// Returns the edition number, the same as getEditionNumber.
		return getEditionNumber();
	}

	
	/**
	 * Creates a ModelEditionID from a full Edition name  of the form : <ModelName> [<branchId>.<editionID>]
	 * @param modelEditionName the name of the edition
	 * @return the ModelEditionID corresponding to the provided name
	 * @throws IllegalArgumentException if the provided given name is incorrect
	 */
	public static ModelEditionID fromModelEditionName( String modelEditionName) throws IllegalArgumentException {
		Assert.assertArgumentHasLength(modelEditionName, "modelEditionName");
		// Trimming first lets a trailing space after the closing bracket pass the end check below.
		modelEditionName = modelEditionName.trim();
		final int numberStart = modelEditionName.lastIndexOf("[");
		final int numberEnd = modelEditionName.lastIndexOf("]");
		// The last "[" opens the numbers and the last "]" must be the final character. "Sales
		// [1.4]" passes, while "Sales 1.4]" and "Sales [1.4] x" are rejected.
		if(numberStart==-1 || numberEnd!=modelEditionName.length()-1) {
			throw new IllegalArgumentException("invalid modelEditionName format "+modelEditionName);
		}
		
		// Everything before the last "[" is the model name, trimmed, so brackets inside the name
		// survive: "A [b] [1.4]" yields the name "A [b]".
		final String modelName =modelEditionName.substring(0,numberStart).trim();
		final String numbers =modelEditionName.substring(numberStart+1, numberEnd) ;
		
		String[] array = StringUtils.split(numbers,".");
		// The bracket text must split into exactly two parts: the branch first and the edition
		// second.
		if(array.length!=2) {
			throw new IllegalArgumentException("invalid modelEditionName format "+modelEditionName);
		}
		long editionNumber, branchNumber;
		try {
			// Long.parseLong accepts a leading sign, so "[-1.4]" parses as branch -1. Non-numeric
			// parts such as "[x.4]" are rethrown as IllegalArgumentException with the cause
			// attached.
			branchNumber =Long.parseLong(array[0]);
			editionNumber =Long.parseLong(array[1]);
		} catch(final NumberFormatException e) {
			throw new IllegalArgumentException("invalid modelEditionName format "+modelEditionName, e);
		}
		return new ModelEditionID(new ModelBranchID(modelName, branchNumber), editionNumber);
	}
}
