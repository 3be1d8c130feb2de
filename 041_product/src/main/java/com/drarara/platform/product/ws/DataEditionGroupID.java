package com.drarara.platform.product.ws;

import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.repository.domain.repository.DataEdition;

/**
 * The group of the data web services of an open data edition; its text is
 * data/&lt;data location&gt;/&lt;branch ID&gt;.
 */
public class DataEditionGroupID extends WSGroupID {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is null after the group ID is deserialized; only the text of the group
	 * survives.
	 */
	private final transient DataEdition mDataEdition;

	public DataEditionGroupID(final DataEdition pDataEdition) {
		super(idOf(pDataEdition.getDataLocationName(), pDataEdition.getBranchID()));
		mDataEdition = pDataEdition;
	}

	/**
	 * @return the text of the group of the data services of a data branch
	 */
	public static String idOf(final String pDataLocationName, final long pBranchID) {
		// For example, location "Sales" and branch 2 give "data/Sales/2". The edition ID is not
		// part of the text, so all editions of a branch share one group.
		return "data/" + pDataLocationName + "/" + pBranchID;
	}

	/**
	 * @return the data edition, as read when the group was listed
	 */
	public DataEdition getDataEdition() {
		return mDataEdition;
	}
}
