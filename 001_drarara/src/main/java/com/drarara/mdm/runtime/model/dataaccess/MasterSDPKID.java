package com.drarara.mdm.runtime.model.dataaccess;

/**
 * The MasterSDPKID class holds the information identifying a pk of a master record in a master view.
 * 
 * <ul>
 * <li>{@link #getSourceID()} the source ID of the current record</li>
 * <li>{@link #getPublisherID()} the publisher ID of the current record.</li>
 * </ul>
 */
public class MasterSDPKID {

	private String sourceID;

	private String publisherID;

	/**
	 * Together the source ID and publisher ID identify a master record. Both are kept as given,
	 * with no check for null.
	 */
	public MasterSDPKID(String pSourceID, String pPubID) {
		sourceID = pSourceID;
		publisherID = pPubID;
	}

	/**
	 * 
	 * @return the source ID of this record
	 */
	public String getSourceID() {
		return sourceID;
	}

	/**
	 * 
	 * @return the publisher ID of this record.
	 */
	public String getPublisherID() {
		return publisherID;
	}

}
