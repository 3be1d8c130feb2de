package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.platform.data.core.datamgr.IDataRow;

/**
 * Class to manage couple Publisher and SourceID attributes
 */
public class SourceID {
	private String mPubID;
	private String mSourceID;

	/**
	 * Constructor
	 * @param pPubID Publisher ID name
	 * @param pSourceID Source ID name
	 */
	public SourceID(String pPubID, String pSourceID) {
		mPubID = pPubID;
		mSourceID = pSourceID;
	}

	/**
	 * Produce a hashcode to be able to use this object as a key in a map or a
	 * keey in a set using this pub id and source id
	 * 
	 * @return a hashcode based on this sourceId and pubId
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, with null hashed as 0, so equal instances always
		// share a hash code.
		result = prime * result + ((mPubID == null) ? 0 : mPubID.hashCode());
		result = prime * result
				+ ((mSourceID == null) ? 0 : mSourceID.hashCode());
		return result;
	}

	/**
	 * Use only mPubID and mSourceID to compare.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 * @return an boolean equals to true if both datas (pubID, sourceID) are
	 *         equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass never equals a plain SourceID.
		if (getClass() != obj.getClass())
			return false;
		SourceID other = (SourceID) obj;
		if (mPubID == null) {
			if (other.mPubID != null)
				return false;
		} else if (!mPubID.equals(other.mPubID))
			return false;
		if (mSourceID == null) {
			if (other.mSourceID != null)
				return false;
		} else if (!mSourceID.equals(other.mSourceID))
			return false;
		return true;
	}

	/**
	 * @return the pubID
	 */
	public String getPubID() {
		return mPubID;
	}

	/**
	 * @return the sourceID
	 */
	public String getSourceID() {
		return mSourceID;
	}
	
	/**
	 * Build a {@link SourceID} from a data row.
	 * 
	 * @param pDataRow the data row to use
	 * @return a {@link SourceID} with the row's publisher ID and the source ID attribute name of the row's view
	 */
	public static SourceID fromDataRow(IDataRow pDataRow){
		// Only the publisher ID is read from the row's data; the second value is the name of the
		// source ID attribute for the row's view, not a value from the row.
		return new SourceID( (String) pDataRow.getValue("PublisherID"), DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView()));
	}
}
