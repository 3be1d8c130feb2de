/*
 * Holds one ObjMgr per work unit: a top-level unit reads the realm's store, and a nested unit
 * reads through a NestedObjectStore over its parent's ObjMgr. An EventDispatcher on that ObjMgr
 * turns each creation, removal, property change and reference change into property events and sets
 * the dirty flag, which persist clears again. Listeners of a plain name sit in an identity-keyed
 * map, and a dotted path is served by a PathObserver that registers itself on every object along
 * the path and re-hooks when a reference on it changes. A unit keeps at most one open nested unit,
 * and close shuts that nested unit first, then notifies the close listeners and drops every
 * listener.
 */
package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.ChangeAdapter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.NestedObjectStore;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.persistence.DirtyStatusChangeEvent;
import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A work unit of a realm, or a nested work unit over another work unit.
 */
public class WorkUnit implements IWorkUnit {

	private final IMDARealm mRealm;
	private final String mUser;
	/**
	 * Compared by identity with the realm's current lock in persist, not by equals.
	 */
	private final PersistenceLock mAuthorizedLock;
	private final WorkUnit mParent;
	private final ObjMgr mObjMgr;
	/**
	 * At most one at a time; set by getOrCreateNestedWorkUnit and reset to null by the nested
	 * unit's own close.
	 */
	private WorkUnit mNested;
	private boolean mClosed;
	/**
	 * Set by every change event and cleared only by a successful persist; close leaves it as it
	 * is.
	 */
	private boolean mDirty;

	private final List<ICloseListener> mCloseListeners = new CopyOnWriteArrayList<ICloseListener>();
	private final List<IDirtyStatusChangeListener> mDirtyListeners = new CopyOnWriteArrayList<IDirtyStatusChangeListener>();
	/** observed object, then property name, then its listeners */
	private final Map<Object, Map<String, List<IPojoNestedPropertyListener>>> mPropListeners = new IdentityHashMap<Object, Map<String, List<IPojoNestedPropertyListener>>>();
	/**
	 * A plain list, so unregister iterates over a copy while removing from it.
	 */
	private final List<PathObserver> mPathObservers = new ArrayList<PathObserver>();

	/**
	 * Creates a work unit over the realm's store.
	 *
	 * @param pAuthorizedLock the persistence lock this work unit may persist under, null for none
	 */
	public WorkUnit(IMDARealm pRealm, String pUser, PersistenceLock pAuthorizedLock) {
		this(pRealm, pUser, pAuthorizedLock, null);
	}

	private WorkUnit(IMDARealm pRealm, String pUser, PersistenceLock pAuthorizedLock, WorkUnit pParent) {
		mRealm = pRealm;
		mUser = pUser;
		mAuthorizedLock = pAuthorizedLock;
		mParent = pParent;
		MetaModel metaModel = pRealm.getDomain().getDomainMetaData().getMetaModel();
		// The nested store wraps the parent's ObjMgr, so a nested unit sees the parent's objects,
		// including changes the parent has not persisted.
		mObjMgr = new ObjMgr(metaModel, pParent == null ? pRealm.getStore() : new NestedObjectStore(pParent.mObjMgr),
				pRealm.getRealmID(), pRealm::isReadOnly);
		mObjMgr.setWorkUnit(this);
		// This one dispatcher is the only path by which changes reach property listeners and the
		// dirty flag.
		mObjMgr.registerChangeListener(new EventDispatcher());
	}

	public IMDARealm getRealm() {
		return mRealm;
	}

	@Override
	public RealmID getRealmID() {
		return mRealm.getRealmID();
	}

	@Override
	public String getUser() {
		return mUser;
	}

	public PersistenceLock getAuthorizedLock() {
		return mAuthorizedLock;
	}

	@Override
	public ObjMgr getObjMgr() {
		return mObjMgr;
	}

	@Override
	public IMDADomainMetadata getMetadataProvider() {
		return mRealm.getDomain().getDomainMetaData();
	}

	/**
	 * Guards lookups, persist and nested creation; listener registration and close do not call it.
	 */
	private void checkOpen() {
		if (mClosed) {
			throw new IllegalStateException("The work unit is closed"); //$NON-NLS-1$
		}
	}

	@Override
	public <T> List<T> getObjects(Class<T> pClass, AbstractFilter pFilter) {
		checkOpen();
		return mObjMgr.getObjects(pClass, pFilter);
	}

	@Override
	public <T> T getObjectByID(Class<T> pClass, IDValue pIDValue) {
		checkOpen();
		return mObjMgr.getObject(pClass, pIDValue);
	}

	@Override
	public void persist() {
		checkOpen();
		// Only a top-level unit checks the realm lock; a nested unit persists into its parent, and
		// the lock is checked when that parent persists.
		if (mParent == null) {
			PersistenceLock lock = mRealm.getPersistenceLock();
			// Throws only if the realm is locked by a lock other than this unit's and there is
			// something to write. For example, with lock L held, a unit authorized with L passes,
			// while a unit with no lock and pending changes throws.
			if (lock != null && lock != mAuthorizedLock && mObjMgr.hasChanges()) {
				throw new IllegalStateException("Realm " + getRealmID() + " is locked by " + lock.getHolder()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		mObjMgr.persist(mUser);
		// Reached only if persist returned normally; a throwing persist leaves the unit dirty.
		setDirty(false);
	}

	@Override
	public void close() {
		// Closing twice is a no-op.
		if (mClosed) {
			return;
		}
		// The nested unit closes first, so its close listeners run and it unlinks itself before
		// this unit's listeners are told.
		if (mNested != null) {
			mNested.close();
		}
		mClosed = true;
		CloseEvent event = new CloseEvent(this);
		for (ICloseListener l : mCloseListeners) {
			l.handleClose(event);
		}
		// Cleared after notifying, so no later event reaches a listener of a closed unit.
		mCloseListeners.clear();
		mDirtyListeners.clear();
		mPropListeners.clear();
		mPathObservers.clear();
		// Unlinks only if the parent still points at this very unit.
		if (mParent != null && mParent.mNested == this) {
			mParent.mNested = null;
		}
	}

	@Override
	public boolean isClosed() {
		return mClosed;
	}

	@Override
	public boolean isDirty() {
		return mDirty;
	}

	private void setDirty(boolean pDirty) {
		// Events fire only when the value actually flips; the event carries the previous value
		// (the negation of the new one) and the new one.
		if (mDirty != pDirty) {
			mDirty = pDirty;
			DirtyStatusChangeEvent event = new DirtyStatusChangeEvent(this, !pDirty, pDirty);
			for (IDirtyStatusChangeListener l : mDirtyListeners) {
				l.dirtyStatusChange(event);
			}
		}
	}

	@Override
	public boolean isNested() {
		return mParent != null;
	}

	@Override
	public IWorkUnit getParent() {
		return mParent;
	}

	@Override
	public boolean hasNested() {
		return mNested != null;
	}

	@Override
	public IWorkUnit getNestedWorkUnit() {
		return mNested;
	}

	@Override
	public IWorkUnit getOrCreateNestedWorkUnit() {
		checkOpen();
		// Reuses an open nested unit; a new one shares this unit's realm, user and authorized
		// lock.
		if (mNested == null) {
			mNested = new WorkUnit(mRealm, mUser, mAuthorizedLock, this);
		}
		return mNested;
	}

	@Override
	public void addCloseListener(ICloseListener pListener) {
		mCloseListeners.add(pListener);
	}

	@Override
	public void removeCloseListener(ICloseListener pListener) {
		mCloseListeners.remove(pListener);
	}

	@Override
	public void addDirtyStatusChangeListener(IDirtyStatusChangeListener pListener) {
		mDirtyListeners.add(pListener);
	}

	@Override
	public void removeDirtyStatusChangeListener(IDirtyStatusChangeListener pListener) {
		mDirtyListeners.remove(pListener);
	}

	// ------------------------------------------------------------------ property listeners

	@Override
	public void registerNestedPropertyListener(IPojoNestedPropertyListener pListener, Object pSubject, String pPropertyPath) {
		// A name without a dot goes straight into the map; a dotted path gets its own observer.
		// Registering the same listener twice adds it twice, so it is told twice.
		if (pPropertyPath.indexOf('.') < 0) {
			addDirect(pListener, pSubject, pPropertyPath);
		} else {
			PathObserver observer = new PathObserver(pListener, pSubject, pPropertyPath);
			mPathObservers.add(observer);
			observer.hook();
		}
	}

	@Override
	public void unregisterNestedPropertyListener(IPojoNestedPropertyListener pListener, Object pSubject, String pPropertyPath) {
		if (pPropertyPath.indexOf('.') < 0) {
			removeDirect(pListener, pSubject, pPropertyPath);
			return;
		}
		// Iterates a copy because the list is changed inside the loop; listener and root are
		// matched by identity, and only the first match is removed.
		for (PathObserver observer : new ArrayList<PathObserver>(mPathObservers)) {
			if (observer.mListener == pListener && observer.mRoot == pSubject && observer.mPath.equals(pPropertyPath)) {
				observer.unhook();
				mPathObservers.remove(observer);
				return;
			}
		}
	}

	private void addDirect(IPojoNestedPropertyListener pListener, Object pSubject, String pProperty) {
		// Keys are compared by identity, so distinct but equal objects keep separate listeners;
		// copy-on-write lists let a listener unregister while fire is iterating.
		mPropListeners.computeIfAbsent(pSubject, k -> new HashMap<String, List<IPojoNestedPropertyListener>>())
				.computeIfAbsent(pProperty, k -> new CopyOnWriteArrayList<IPojoNestedPropertyListener>()).add(pListener);
	}

	private void removeDirect(IPojoNestedPropertyListener pListener, Object pSubject, String pProperty) {
		Map<String, List<IPojoNestedPropertyListener>> byProp = mPropListeners.get(pSubject);
		List<IPojoNestedPropertyListener> listeners = byProp == null ? null : byProp.get(pProperty);
		if (listeners != null) {
			listeners.remove(pListener);
			// Empty lists and maps are dropped so the map keeps no object that has no listeners.
			if (listeners.isEmpty()) {
				byProp.remove(pProperty);
				if (byProp.isEmpty()) {
					mPropListeners.remove(pSubject);
				}
			}
		}
	}

	private void fire(Object pSubject, String pProperty, NestedPropChangedEvent pEvent) {
		Map<String, List<IPojoNestedPropertyListener>> byProp = mPropListeners.get(pSubject);
		List<IPojoNestedPropertyListener> listeners = byProp == null ? null : byProp.get(pProperty);
		if (listeners != null) {
			for (IPojoNestedPropertyListener l : listeners) {
				l.propertyChanged(pEvent);
			}
		}
	}

	/**
	 * Computed properties that depend on pProperty are read again and announced with a null old
	 * value; a failing read is announced as null.
	 */
	private void fireComputed(IDomainSubject pSubject, String pProperty) {
		Set<String> computed = mObjMgr.getMetaModel().getComputedDependents(pSubject.getClass(), pProperty);
		for (String name : computed) {
			Object value;
			try {
				value = InvocationUtils.getSimpleOrComputedProperty(pSubject, name);
			} catch (RuntimeException e) {
				value = null;
			}
			fire(pSubject, name, NestedPropChangedEvent.valueChanged(pSubject, name, null, value));
		}
	}

	/**
	 * Follows a dotted path from an object: listens to each reference on the path and to the last
	 * property, and moves its listeners when a reference on the path changes.
	 */
	private final class PathObserver implements IPojoNestedPropertyListener {
		final IPojoNestedPropertyListener mListener;
		final Object mRoot;
		final String mPath;
		private final String[] mSegments;
		private final List<Object[]> mHooks = new ArrayList<Object[]>();
		private Object mValue;

		PathObserver(IPojoNestedPropertyListener pListener, Object pRoot, String pPath) {
			mListener = pListener;
			mRoot = pRoot;
			mPath = pPath;
			mSegments = pPath.split("\\."); //$NON-NLS-1$
		}

		/**
		 * For example, the path "owner.name" on A hooks (A, "owner"), reads A.owner = B, then
		 * hooks (B, "name"); if A.owner is null, only the first hook exists.
		 */
		void hook() {
			Object current = mRoot;
			for (int i = 0; i < mSegments.length && current != null; i++) {
				addDirect(this, current, mSegments[i]);
				mHooks.add(new Object[] { current, mSegments[i] });
				// The last segment is hooked but not read here; readPath reads the full value.
				current = i + 1 < mSegments.length ? read(current, mSegments[i]) : null;
			}
			// Cached so the next change can compare old and new resolved values.
			mValue = readPath();
		}

		void unhook() {
			for (Object[] hook : mHooks) {
				removeDirect(this, hook[0], (String) hook[1]);
			}
			mHooks.clear();
		}

		/**
		 * Any runtime failure while reading is treated as a missing value.
		 */
		private Object read(Object pObject, String pName) {
			try {
				return InvocationUtils.getSimpleOrComputedProperty(pObject, pName);
			} catch (RuntimeException e) {
				return null;
			}
		}

		private Object readPath() {
			Object current = mRoot;
			for (String segment : mSegments) {
				if (current == null) {
					return null;
				}
				current = read(current, segment);
			}
			return current;
		}

		@Override
		public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
			// An event counts as on the last property only when the whole path is hooked and it
			// comes from the last hooked object for the final segment.
			Object last = mHooks.isEmpty() ? null : mHooks.get(mHooks.size() - 1)[0];
			boolean onLast = mHooks.size() == mSegments.length && pChangeEvent.getObservedObject() == last
					&& mSegments[mSegments.length - 1].equals(pChangeEvent.getObservedPropertyName());
			Object old = mValue;
			// Any other event means a reference on the path changed, so the whole chain is
			// re-hooked, because the objects further down may now differ.
			if (!onLast) {
				unhook();
				hook();
			} else {
				mValue = readPath();
			}
			// A collection's content change is forwarded, rewritten to the root and path, since
			// the list object itself may be unchanged and equals would miss it. Otherwise the
			// listener hears only of a changed value: if A.owner moves from B to C and both have
			// the name "x", no event is sent.
			if (onLast && pChangeEvent.getChangeType() == NestedPropChangedEvent.ChangeType.COLLECTION_CONTENT) {
				mListener.propertyChanged(pChangeEvent.forObserver(mRoot, mPath));
			} else if (!Objects.equals(old, mValue)) {
				mListener.propertyChanged(NestedPropChangedEvent.valueChanged(mRoot, mPath, old, mValue));
			}
		}
	}

	/**
	 * Turns the changes of the object manager into property events and the dirty status.
	 */
	private final class EventDispatcher extends ChangeAdapter {

		/**
		 * A null ID or UUID gives null; findObject looks in this unit's ObjMgr and may also return
		 * null.
		 */
		private IDomainSubject target(RefDef pDef, IDValue pID) {
			UUID id = pID == null ? null : pID.getUUID();
			return id == null ? null : (IDomainSubject) mObjMgr.findObject(pDef.getToClass(), id);
		}

		@Override
		public void objectCreated(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue) {
			setDirty(true);
		}

		@Override
		public void objectRemoved(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue) {
			IDomainSubject subject = pObjInst.getSubject();
			// For each reference of the removed object that has an inverse name and a set target,
			// the target's inverse collection is told it lost the removed object.
			for (RefDef def : pObjMgr.getMetaModel().getRefDefs(pObjInst.getObjectClass())) {
				UUID targetID = (UUID) pObjInst.getValue(def.getBeanToRefName());
				if (def.getBeanFromRefName() != null && targetID != null) {
					IDomainSubject target = (IDomainSubject) mObjMgr.findObject(def.getToClass(), targetID);
					if (target != null) {
						fire(target, def.getBeanFromRefName(), NestedPropChangedEvent.collectionChanged(target,
								def.getBeanFromRefName(), Collections.emptySet(), Collections.singleton(subject)));
						fireComputed(target, def.getBeanFromRefName());
					}
				}
			}
			setDirty(true);
		}

		@Override
		public void propertyChanged(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue, String pPropertyName,
				Object pOldPropertyValue, Object pNewPropertyValue) {
			IDomainSubject subject = pObjInst.getSubject();
			fire(subject, pPropertyName, NestedPropChangedEvent.valueChanged(subject, pPropertyName, pOldPropertyValue, pNewPropertyValue));
			fireComputed(subject, pPropertyName);
			setDirty(true);
		}

		@Override
		public void referenceChanged(ObjMgr pObjMgr, ObjInst pFromObjInst, IDValue pFromIDValue, String pReferenceName,
				IDValue pOldToIDValue, IDValue pNewToIDValue) {
			IDomainSubject subject = pFromObjInst.getSubject();
			RefDef def = pObjMgr.getMetaModel().getRefDef(pFromObjInst.getObjectClass(), pReferenceName);
			// IDs are resolved so that events carry objects, not IDs.
			IDomainSubject oldTarget = target(def, pOldToIDValue);
			IDomainSubject newTarget = target(def, pNewToIDValue);
			fire(subject, pReferenceName, NestedPropChangedEvent.valueChanged(subject, pReferenceName, oldTarget, newTarget));
			fireComputed(subject, pReferenceName);
			// Moving a reference from B to C tells B's inverse collection that the subject was
			// removed (added empty, removed the subject) and C's that it was added (added the
			// subject, removed empty).
			String inverse = def.getBeanFromRefName();
			if (inverse != null && oldTarget != null) {
				fire(oldTarget, inverse, NestedPropChangedEvent.collectionChanged(oldTarget, inverse, Collections.emptySet(),
						Collections.singleton(subject)));
				fireComputed(oldTarget, inverse);
			}
			if (inverse != null && newTarget != null) {
				fire(newTarget, inverse, NestedPropChangedEvent.collectionChanged(newTarget, inverse,
						Collections.singleton(subject), Collections.emptySet()));
				fireComputed(newTarget, inverse);
			}
			setDirty(true);
		}
	}

	@Override
	public String toString() {
		return "WorkUnit[" + getRealmID() + ", " + mUser + (mParent != null ? ", nested]" : "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
