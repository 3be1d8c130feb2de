package com.drarara.commons.mda.domainsubject;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.mda.workunit.IWorkUnit;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The base class of domain classes. The values of an object live in the record its object manager
 * keeps; the getters and setters of a domain class read and write them by name with
 * {@link #get(String)}, {@link #set(String, Object)}, {@link #getRef(String)},
 * {@link #setRef(String, IDomainSubject)} and {@link #getRefList(String)}, which mark the object
 * changed and tell the listeners.
 */
public abstract class AbstractDomainSubject implements IDomainSubject {

	private final ObjMgr mObjMgr;
	private final ObjInst mObjInst;

	/**
	 * Creates a new object in pObjMgr with a fresh ID, or, while the object manager loads an object,
	 * the loaded object.
	 */
	protected AbstractDomainSubject(ObjMgr pObjMgr) {
		if (pObjMgr == null) {
			throw new IllegalArgumentException("A domain subject needs an object manager"); //$NON-NLS-1$
		}
		mObjMgr = pObjMgr;
		// This object is handed to pObjMgr before any subclass field is set. The returned record
		// is fixed for the object's life.
		mObjInst = pObjMgr.attach(this);
	}

	private MetaModel metaModel() {
		return mObjMgr.getMetaModel();
	}

	/**
	 * @return the value of the stored property pName
	 */
	protected Object get(String pName) {
		// Unlike set, no check of the name here.
		return mObjInst.getValue(pName);
	}

	/**
	 * Sets the stored property pName.
	 */
	protected void set(String pName, Object pValue) {
		// A name not in the model fails here, before the object manager sees the value.
		if (metaModel().getPropDef(getClass(), pName) == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " has no stored property " + pName); //$NON-NLS-1$
		}
		mObjMgr.setValue(mObjInst, pName, pValue);
	}

	private RefDef refDef(String pBeanToRefName) {
		RefDef def = metaModel().getRefDef(getClass(), pBeanToRefName);
		if (def == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " has no reference " + pBeanToRefName); //$NON-NLS-1$
		}
		return def;
	}

	/**
	 * @return the object the to-one reference pBeanToRefName points to, null if none
	 */
	@SuppressWarnings("unchecked")
	protected <T extends IDomainSubject> T getRef(String pBeanToRefName) {
		return (T) mObjMgr.getReference(mObjInst, refDef(pBeanToRefName));
	}

	/**
	 * Points the to-one reference pBeanToRefName to pTarget (null to clear it).
	 */
	protected void setRef(String pBeanToRefName, IDomainSubject pTarget) {
		mObjMgr.setReference(mObjInst, refDef(pBeanToRefName), pTarget);
	}

	/**
	 * @return the objects whose reference to this object has the inverse name pBeanFromRefName,
	 *         ordered by position in parent when they have one; the list does not change
	 */
	protected <T extends IDomainSubject> List<T> getRefList(String pBeanFromRefName) {
		// Looked up by the inverse name: the list holds the objects whose reference points to this
		// one.
		RefDef def = metaModel().getInverseRefDef(getClass(), pBeanFromRefName);
		if (def == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " has no list " + pBeanFromRefName); //$NON-NLS-1$
		}
		// Read-only: the list changes only by setting the reference on the other objects.
		return Collections.unmodifiableList(mObjMgr.<T>getReferencing(def, this));
	}

	@Override
	public IDValue getIDValue() {
		return mObjInst.getIDValue();
	}

	/**
	 * @return the internal ID, the single ID property of domain subjects
	 */
	public UUID getInternalID() {
		return mObjInst.getID();
	}

	@Override
	public RealmID getRealmID() {
		return mObjMgr.getRealmID();
	}

	public ObjMgr getObjMgr() {
		return mObjMgr;
	}

	public IWorkUnit getWorkUnit() {
		return mObjMgr.getWorkUnit();
	}

	@Override
	public IDomainSubject getOwner() {
		// The first ownership reference that is set wins; null when none is set, as for a root
		// object.
		for (RefDef def : metaModel().getOwnershipRefDefs(getClass())) {
			IDomainSubject owner = mObjMgr.getReference(mObjInst, def);
			if (owner != null) {
				return owner;
			}
		}
		return null;
	}

	/**
	 * @return the label of the object when it has one, else its name, else the label of its class
	 */
	@Override
	@ComputedProperty(dependencies = { "label", "name" })
	public String getDisplayName() {
		for (String prop : new String[] { "label", "name" }) { //$NON-NLS-1$ //$NON-NLS-2$
			PropDef def = metaModel().getPropDef(getClass(), prop);
			// Only a def whose name is exactly label or name counts.
			if (def != null && def.getName().equals(prop)) {
				Object value = get(prop);
				// An empty or null value falls through to name, then to the class label in the
				// default locale. Example: empty label with name "Pump" gives "Pump".
				if (value != null && !value.toString().isEmpty()) {
					return value.toString();
				}
			}
		}
		return metaModel().getClassLabel(getClass(), Locale.getDefault());
	}

	/**
	 * @return true until the object is persisted for the first time
	 */
	public boolean isNew() {
		return mObjInst.isNew();
	}

	/**
	 * @return true when the object is stored, false while it is new or once it is removed
	 */
	public boolean isPersisted() {
		// A removed object counts as not persisted, even one that was stored before.
		return !mObjInst.isNew() && !mObjInst.isRemoved();
	}

	/**
	 * @return true once the object was removed from its object manager
	 */
	public boolean isRemoved() {
		return mObjInst.isRemoved();
	}

	/**
	 * Removes the object and the objects it owns.
	 *
	 * @see ObjMgr#removeObject(IDomainSubject)
	 */
	public void remove() {
		mObjMgr.removeObject(this);
	}

	/**
	 * @return the user who stored the object first, null while it is new
	 */
	public String getInternalCreationUser() {
		return mObjInst.getCreator();
	}

	/**
	 * @return when the object was stored first, null while it is new
	 */
	public Date getInternalCreationDate() {
		return mObjInst.getCreationDate();
	}

	/**
	 * @return the user who stored the last change of the object, null if none
	 */
	public String getInternalUpdateUser() {
		return mObjInst.getUpdator();
	}

	/**
	 * @return when the last change of the object was stored, null if none
	 */
	public Date getInternalUpdateDate() {
		return mObjInst.getUpdateDate();
	}

	@Override
	public String toString() {
		// Goes through getDisplayName, so it reads the model and the record.
		return getDisplayName();
	}
}
