package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.metadata.PropDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The identifier of a domain subject: the values of its ID properties. Domain subjects have one ID
 * property, their internal UUID. Two IDValues are equal when their values are equal, whatever the
 * class they were built for, so an ID read through a superclass finds the same object.
 */
public class IDValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> mObjectClass;
	/**
	 * Transient: after deserialization this map is null. Equality and hashing use only mValues.
	 */
	private final transient Map<PropDef, Object> mIdPropValues;
	private final ArrayList<Object> mValues;

	public IDValue(Class<?> pObjectClass, Map<PropDef, Object> pIdPropValues) {
		mObjectClass = pObjectClass;
		mIdPropValues = Collections.unmodifiableMap(new LinkedHashMap<PropDef, Object>(pIdPropValues));
		// The values keep the order of pIdPropValues, and that order decides equality: the same
		// values in another order are not equal.
		mValues = new ArrayList<Object>(pIdPropValues.values());
	}

	/**
	 * @return the class the ID was built for (the object may be of a subclass)
	 */
	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	public Map<PropDef, Object> getIdPropValues() {
		return mIdPropValues;
	}

	/**
	 * @return the internal UUID when the ID is a single UUID value, else null
	 */
	public UUID getUUID() {
		// A compound ID, or a single value that is not a UUID, gives null.
		if (mValues.size() == 1 && mValues.get(0) instanceof UUID) {
			return (UUID) mValues.get(0);
		}
		return null;
	}

	@Override
	public boolean equals(Object pObj) {
		// The object class takes no part, so an ID built for a subclass equals one built for its
		// superclass.
		return pObj instanceof IDValue && mValues.equals(((IDValue) pObj).mValues);
	}

	@Override
	public int hashCode() {
		return mValues.hashCode();
	}

	@Override
	public String toString() {
		return mObjectClass.getSimpleName() + mValues;
	}
}
