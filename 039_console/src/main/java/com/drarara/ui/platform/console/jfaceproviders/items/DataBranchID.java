/*
 * Holds a data location name and a branch ID as one immutable serializable value, and formats the
 * pair as the display name that viewers sort and show.
 */
package com.drarara.ui.platform.console.jfaceproviders.items;

import java.io.Serializable;
import java.text.MessageFormat;

public class DataBranchID implements Serializable {
	private final String mDataLocationName;
	private final long mDataBranchID;

	public DataBranchID(String pDataLocationName, long pDataBranchID) {
		mDataLocationName = pDataLocationName;
		mDataBranchID = pDataBranchID;
	}

	/**
	 * @return the data location name
	 */
	public String getDataLocationName() {
		return mDataLocationName;
	}

	/**
	 * @return the data branch ID
	 */
	public long getDataBranchID() {
		return mDataBranchID;
	}
	
	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append(" ").append(getDataBranchName()).toString();
	}

	private static final String EDITION_NAME_FORMAT = "{0} [{1}]";

	/**
	 * MessageFormat renders the long as a localized number, so location "Main" with ID 3 gives
	 * "Main [3]" and ID 1234 gives "Main [1,234]" under an English locale.
	 */
	public static final String getDataBranchName(final String pDataLoc, final long pBranchId) {
		return MessageFormat.format(EDITION_NAME_FORMAT, pDataLoc, pBranchId);
	}

	public String getDataBranchName() {
		return getDataBranchName(mDataLocationName, mDataBranchID);
	}

}
