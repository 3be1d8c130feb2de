package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The record an object manager keeps for one object: its stored values (references as the UUID of
 * the referenced object), its state and its revision in the store.
 */
public class ObjInst {

	enum State {
		NEW, LOADED, REMOVED
	}

	private final Class<?> mObjectClass;
	private final UUID mID;
	private final IDValue mIDValue;
	/**
	 * Keyed by property or reference bean name. A reference holds the target's UUID.
	 */
	private final Map<String, Object> mValues;
	/**
	 * These fields are package-private so that ObjMgr can update state, revision and audit data
	 * directly.
	 */
	State mState;
	/**
	 * Set only for a stored object. A new one is inserted whole and never counts as modified.
	 */
	boolean mModified;
	int mRevision;
	String mCreator;
	Date mCreationDate;
	String mUpdator;
	Date mUpdateDate;
	IDomainSubject mSubject;

	ObjInst(Class<?> pObjectClass, UUID pID, IDValue pIDValue, Map<String, Object> pValues, State pState) {
		mObjectClass = pObjectClass;
		mID = pID;
		mIDValue = pIDValue;
		// The map is copied, so putValue never changes the caller's map.
		mValues = new HashMap<String, Object>(pValues);
		mState = pState;
	}

	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	public UUID getID() {
		return mID;
	}

	public IDValue getIDValue() {
		return mIDValue;
	}

	public IDomainSubject getSubject() {
		return mSubject;
	}

	/**
	 * @return the stored value of a property, or the UUID of the object a reference points to
	 */
	public Object getValue(String pName) {
		return mValues.get(pName);
	}

	Object putValue(String pName, Object pValue) {
		// Returns the previous value. It changes no state and tells no listener; ObjMgr does both.
		return mValues.put(pName, pValue);
	}

	/**
	 * @return the stored values by property or reference bean name
	 */
	public Map<String, Object> getValues() {
		return Collections.unmodifiableMap(mValues);
	}

	public boolean isNew() {
		return mState == State.NEW;
	}

	public boolean isRemoved() {
		return mState == State.REMOVED;
	}

	/**
	 * @return true when a loaded object was changed since it was loaded or last stored
	 */
	public boolean isModified() {
		return mModified;
	}

	/**
	 * @return the revision of the stored row, which an update must find unchanged
	 */
	public int getRevision() {
		return mRevision;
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

	@Override
	public String toString() {
		return mObjectClass.getSimpleName() + "[" + mID + ", " + mState + (mModified ? ", modified]" : "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
