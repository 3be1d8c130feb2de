package com.drarara.commons.mda.objmgr;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * An object as an {@link IObjectStore} reads it: its concrete class, ID, revision, audit columns and
 * stored values (references as the UUID of the referenced object).
 */
public class StoredObject {

	private final Class<?> mObjectClass;
	private final UUID mID;
	private final int mRevision;
	/**
	 * References are held as the UUID of the referenced object. The map is kept as given.
	 */
	private final Map<String, Object> mValues;
	private String mCreator;
	private Date mCreationDate;
	private String mUpdator;
	private Date mUpdateDate;

	public StoredObject(Class<?> pObjectClass, UUID pID, int pRevision, Map<String, Object> pValues) {
		mObjectClass = pObjectClass;
		mID = pID;
		mRevision = pRevision;
		mValues = pValues;
	}

	/**
	 * Sets the audit values read with the object.
	 */
	public StoredObject setAudit(String pCreator, Date pCreationDate, String pUpdator, Date pUpdateDate) {
		// The audit values stay null until this is called.
		mCreator = pCreator;
		mCreationDate = pCreationDate;
		mUpdator = pUpdator;
		mUpdateDate = pUpdateDate;
		// Returns this, so it can follow the constructor in one expression.
		return this;
	}

	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	public UUID getID() {
		return mID;
	}

	public int getRevision() {
		return mRevision;
	}

	public Map<String, Object> getValues() {
		return mValues;
	}

	public String getCreator() {
		return mCreator;
	}

	public Date getCreationDate() {
		return mCreationDate;
	}

	public String getUpdator() {
		return mUpdator;
	}

	public Date getUpdateDate() {
		return mUpdateDate;
	}
}
