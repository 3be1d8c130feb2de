package com.drarara.commons.ws;

import java.io.Serializable;

/**
 * The identifier of a group of web services, such as platform/PlatformService. Identifiers are
 * equal when their texts are.
 */
public class WSGroupID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mID;

	public WSGroupID(String pID) {
		mID = pID;
	}

	@Override
	public boolean equals(Object pObj) {
		// Compares the exact text, so case matters: platform/x and Platform/x differ.
		return pObj instanceof WSGroupID && ((WSGroupID) pObj).mID.equals(mID);
	}

	@Override
	public int hashCode() {
		return mID.hashCode();
	}

	@Override
	public String toString() {
		return mID;
	}
}
