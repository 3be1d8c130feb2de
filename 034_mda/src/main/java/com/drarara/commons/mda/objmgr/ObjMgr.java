package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.mda.workunit.IWorkUnit;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Holds the objects of one work unit: it loads them lazily from its store (per class hierarchy,
 * per ID, per referenced object), keeps their values and changes, tells its listeners about every
 * change, and writes the changes to the store on {@link #persist(String)}.
 */
public class ObjMgr {

	/** The property by which the referencing objects of an ownership are ordered, when they have it. */
	public static final String POS_IN_PARENT = "posInParent"; //$NON-NLS-1$

	private final MetaModel mMetaModel;
	private final IObjectStore mStore;
	private final RealmID mRealmID;
	private final BooleanSupplier mReadOnly;
	private IWorkUnit mWorkUnit;

	/**
	 * Held objects by ID, in the order they were loaded or created; getObjects returns them in
	 * this order and persist inserts them in it.
	 */
	private final Map<UUID, ObjInst> mObjects = new LinkedHashMap<UUID, ObjInst>();
	/**
	 * Removed objects that exist in the store, kept until persist deletes them; a new object that
	 * is removed never enters it.
	 */
	private final Map<UUID, ObjInst> mRemoved = new LinkedHashMap<UUID, ObjInst>();
	/**
	 * Root classes whose whole table was read; for these the store is no longer asked per ID or
	 * per referenced object.
	 */
	private final Set<Class<?>> mLoadedRoots = new HashSet<Class<?>>();
	/**
	 * Keys "refName/targetID" whose referencing objects were already read from the store.
	 */
	private final Set<String> mLoadedReferencing = new HashSet<String>();
	/** reference name, then ID of the referenced object, then the referencing objects */
	private final Map<String, Map<UUID, Set<ObjInst>>> mReferencing = new HashMap<String, Map<UUID, Set<ObjInst>>>();
	/**
	 * Copy-on-write, so a listener can register or unregister while a change is being reported.
	 */
	private final List<IChangeListener> mListeners = new CopyOnWriteArrayList<IChangeListener>();
	/**
	 * Handed from materialize to attach through the subject constructor; null at all other times.
	 */
	private ObjInst mPendingLoad;

	/**
	 * @param pMetaModel the metadata of the domain
	 * @param pStore where objects are read from and changes written to
	 * @param pRealmID the realm of the objects
	 * @param pReadOnly tells whether changes may be persisted
	 */
	public ObjMgr(MetaModel pMetaModel, IObjectStore pStore, RealmID pRealmID, BooleanSupplier pReadOnly) {
		mMetaModel = pMetaModel;
		mStore = pStore;
		mRealmID = pRealmID;
		mReadOnly = pReadOnly;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public RealmID getRealmID() {
		return mRealmID;
	}

	/**
	 * @return the work unit of this object manager, null for one used on its own
	 */
	public IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	public void setWorkUnit(IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	/**
	 * @return true when the changes of this object manager may not be persisted
	 */
	public boolean isReadOnly() {
		return mReadOnly.getAsBoolean();
	}

	public void registerChangeListener(IChangeListener pListener) {
		mListeners.add(pListener);
	}

	public void unregisterChangeListener(IChangeListener pListener) {
		mListeners.remove(pListener);
	}

	// ------------------------------------------------------------------ creation and loading

	/**
	 * Called by the constructor of every domain subject: binds it to the record being loaded, or
	 * to a new record with a fresh ID.
	 */
	public ObjInst attach(IDomainSubject pSubject) {
		ObjInst inst = mPendingLoad;
		// The class must match exactly; a subject of another class built meanwhile gets a new
		// record and leaves this one pending.
		if (inst != null && inst.getObjectClass() == pSubject.getClass()) {
			// Cleared at once, so a second subject built by the same constructor gets a fresh
			// record.
			mPendingLoad = null;
			inst.mSubject = pSubject;
			return inst;
		}
		UUID id = UUID.randomUUID();
		inst = new ObjInst(pSubject.getClass(), id, mMetaModel.buildSimpleIDValue(pSubject.getClass(), id),
				Collections.<String, Object>emptyMap(), ObjInst.State.NEW);
		inst.mSubject = pSubject;
		mObjects.put(id, inst);
		for (IChangeListener l : mListeners) {
			if (l.isListening()) {
				l.objectCreated(this, inst, inst.getIDValue());
			}
		}
		return inst;
	}

	/**
	 * Creates a new object of pClass with the internal ID pID, as its constructor creates one with
	 * a fresh ID; for an object that keeps the ID of an object of another realm.
	 *
	 * @throws IllegalStateException if this object manager already holds an object with that ID
	 */
	@SuppressWarnings("unchecked")
	public <T extends IDomainSubject> T createObject(Class<T> pClass, UUID pID) {
		if (mObjects.containsKey(pID) || mRemoved.containsKey(pID)) {
			throw new IllegalStateException("An object with ID " + pID + " exists already"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Revision 0 and no values: the subject starts out like one made by its constructor, but
		// with the given ID.
		return (T) materialize(new StoredObject(pClass, pID, 0, Collections.<String, Object>emptyMap()), true);
	}

	/**
	 * Builds the domain subject of a stored object, or returns the one already held.
	 *
	 * @param pNew true to add it as a new object (a nested work unit handing back its creations)
	 * @return the subject, null if the object was removed in this object manager
	 */
	IDomainSubject materialize(StoredObject pStored, boolean pNew) {
		// A held object is returned unchanged, so loading never overwrites local values.
		ObjInst held = mObjects.get(pStored.getID());
		if (held != null) {
			return held.getSubject();
		}
		// A removed object is not brought back by a later load.
		if (mRemoved.containsKey(pStored.getID())) {
			return null;
		}
		Class<?> cls = pStored.getObjectClass();
		ObjInst inst = new ObjInst(cls, pStored.getID(), mMetaModel.buildSimpleIDValue(cls, pStored.getID()),
				pStored.getValues(), pNew ? ObjInst.State.NEW : ObjInst.State.LOADED);
		inst.mRevision = pStored.getRevision();
		inst.mCreator = pStored.getCreator();
		inst.mCreationDate = pStored.getCreationDate();
		inst.mUpdator = pStored.getUpdator();
		inst.mUpdateDate = pStored.getUpdateDate();
		// Must be set before the constructor runs, since attach picks it up; finally clears it
		// even when construction fails.
		mPendingLoad = inst;
		try {
			cls.getConstructor(ObjMgr.class).newInstance(this);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Cannot build a " + cls.getName(), e.getCause()); //$NON-NLS-1$
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(cls.getName() + " needs a public constructor taking an ObjMgr", e); //$NON-NLS-1$
		} finally {
			mPendingLoad = null;
		}
		// Held only after the constructor succeeded, so a failed build leaves nothing behind.
		mObjects.put(inst.getID(), inst);
		// Indexes every reference so getReferencing finds this object without reading the store.
		for (RefDef def : mMetaModel.getRefDefs(cls)) {
			UUID target = (UUID) inst.getValue(def.getBeanToRefName());
			if (target != null) {
				referencing(def, target).add(inst);
			}
		}
		// Only new objects are reported; loading stored ones is not a change.
		if (pNew) {
			for (IChangeListener l : mListeners) {
				if (l.isListening()) {
					l.objectCreated(this, inst, inst.getIDValue());
				}
			}
			// The lists of the referenced objects gain the new object.
			for (RefDef def : mMetaModel.getRefDefs(cls)) {
				UUID target = (UUID) inst.getValue(def.getBeanToRefName());
				if (target != null) {
					IDValue targetID = mMetaModel.buildSimpleIDValue(def.getToClass(), target);
					for (IChangeListener l : mListeners) {
						if (l.isListening()) {
							l.referenceChanged(this, inst, inst.getIDValue(), def.getBeanToRefName(), null, targetID);
						}
					}
				}
			}
		}
		return inst.getSubject();
	}

	private Set<ObjInst> referencing(RefDef pRefDef, UUID pTarget) {
		// LinkedHashSet keeps the order referencing objects arrived in, which getReferencing
		// returns when there is no position.
		return mReferencing.computeIfAbsent(pRefDef.getRefName(), k -> new HashMap<UUID, Set<ObjInst>>())
				.computeIfAbsent(pTarget, k -> new LinkedHashSet<ObjInst>());
	}

	private void ensureLoaded(Class<?> pClass) {
		Class<?> root = mMetaModel.getRootClass(pClass);
		// add is false for a root already read, so each hierarchy table is read at most once.
		if (mLoadedRoots.add(root)) {
			for (StoredObject stored : mStore.loadAll(root)) {
				materialize(stored, false);
			}
		}
	}

	/**
	 * Reads the objects of the root class of pClass from the store again, once they were loaded:
	 * the objects that other units stored since then join, the unchanged ones that are no longer
	 * stored leave.
	 */
	public void reload(Class<?> pClass) {
		Class<?> root = mMetaModel.getRootClass(pClass);
		if (!mLoadedRoots.contains(root)) {
			return;
		}
		Set<UUID> stored = new HashSet<UUID>();
		for (StoredObject object : mStore.loadAll(root)) {
			stored.add(object.getID());
			// Already-held objects keep their current values; only objects not yet held join.
			materialize(object, false);
		}
		for (ObjInst inst : new ArrayList<ObjInst>(mObjects.values())) {
			// New and modified objects stay even when missing from the store, so local changes
			// survive a reload.
			if (root.isAssignableFrom(inst.getObjectClass()) && !inst.isNew() && !inst.isModified() && !stored.contains(inst.getID())) {
				mObjects.remove(inst.getID());
				for (RefDef def : mMetaModel.getRefDefs(inst.getObjectClass())) {
					UUID target = (UUID) inst.getValue(def.getBeanToRefName());
					if (target != null) {
						referencing(def, target).remove(inst);
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ queries

	/**
	 * @return the objects of pClass (subclasses included) that pFilter accepts, all of them for a
	 *         null filter, in the order they were loaded or created
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getObjects(Class<T> pClass, AbstractFilter pFilter) {
		UUID id = PropFilter.getSearchedID(pFilter);
		// Once the table is loaded, the filter runs over the held objects instead.
		if (id != null && !mLoadedRoots.contains(mMetaModel.getRootClass(pClass))) {
			// A search by ID reads the one row instead of the whole table
			T found = findObject(pClass, id);
			return found == null ? new ArrayList<T>() : new ArrayList<T>(Collections.singletonList(found));
		}
		ensureLoaded(pClass);
		List<T> result = new ArrayList<T>();
		// Iterates a copy because a filter or subject may load more objects into mObjects while it
		// runs.
		for (ObjInst inst : new ArrayList<ObjInst>(mObjects.values())) {
			if (pClass.isInstance(inst.getSubject()) && (pFilter == null || pFilter.accept(inst.getSubject()))) {
				result.add((T) inst.getSubject());
			}
		}
		return result;
	}

	/**
	 * @return the object of pClass with the ID pIDValue
	 * @throws ObjMgrObjectNotFoundException if there is none
	 */
	public <T> T getObject(Class<T> pClass, IDValue pIDValue) {
		T result = findObject(pClass, pIDValue == null ? null : pIDValue.getUUID());
		if (result == null) {
			throw new ObjMgrObjectNotFoundException(pClass, pIDValue);
		}
		return result;
	}

	/**
	 * @return the object of pClass with the internal ID pID, null if there is none
	 */
	@SuppressWarnings("unchecked")
	public <T> T findObject(Class<T> pClass, UUID pID) {
		// Removed objects stay in mRemoved but are hidden from lookups.
		if (pID == null || mRemoved.containsKey(pID)) {
			return null;
		}
		ObjInst inst = mObjects.get(pID);
		if (inst == null && mMetaModel.isDomainClass(pClass)) {
			Class<?> root = mMetaModel.getRootClass(pClass);
			// With the whole table read, an ID not held does not exist in the store.
			if (!mLoadedRoots.contains(root)) {
				StoredObject stored = mStore.load(root, pID);
				if (stored != null) {
					materialize(stored, false);
					inst = mObjects.get(pID);
				}
			}
		}
		return inst != null && pClass.isInstance(inst.getSubject()) ? (T) inst.getSubject() : null;
	}

	public IDValue getIDValue(IDomainSubject pSubject) {
		return pSubject.getIDValue();
	}

	/**
	 * @return the record of an object of this object manager, null for another object
	 */
	public ObjInst getObjInst(IDomainSubject pSubject) {
		UUID id = pSubject.getIDValue() == null ? null : pSubject.getIDValue().getUUID();
		ObjInst inst = id == null ? null : mObjects.get(id);
		if (inst == null && id != null) {
			inst = mRemoved.get(id);
		}
		// The subject must be the very instance held here; an equal ID from another object manager
		// gives null.
		return inst != null && inst.getSubject() == pSubject ? inst : null;
	}

	/**
	 * @return the objects whose reference pRefDef points to pTarget, ordered by their position in
	 *         the parent when they have one
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getReferencing(RefDef pRefDef, IDomainSubject pTarget) {
		UUID target = pTarget.getIDValue().getUUID();
		ObjInst targetInst = getObjInst(pTarget);
		// A new target has nothing stored, and its key stays unmarked. The key is marked before
		// the table check, so a later full load is not followed by a per-target read.
		if ((targetInst == null || !targetInst.isNew()) && mLoadedReferencing.add(pRefDef.getRefName() + "/" + target) //$NON-NLS-1$
				&& !mLoadedRoots.contains(mMetaModel.getRootClass(pRefDef.getFromClass()))) {
			for (StoredObject stored : mStore.loadReferencing(pRefDef, target)) {
				materialize(stored, false);
			}
		}
		List<T> result = new ArrayList<T>();
		Map<UUID, Set<ObjInst>> byTarget = mReferencing.get(pRefDef.getRefName());
		if (byTarget != null && byTarget.containsKey(target)) {
			for (ObjInst inst : byTarget.get(target)) {
				result.add((T) inst.getSubject());
			}
		}
		// Sorting needs more than one result and a position property on the referencing class;
		// objects without a position go last, ties keep index order.
		if (result.size() > 1 && result.get(0) instanceof IDomainSubject
				&& mMetaModel.getPropDef(pRefDef.getFromClass(), POS_IN_PARENT) != null) {
			result.sort(Comparator.comparing(o -> (Integer) getObjInst((IDomainSubject) o).getValue(POS_IN_PARENT),
					Comparator.nullsLast(Comparator.<Integer>naturalOrder())));
		}
		return result;
	}

	// ------------------------------------------------------------------ changes

	/**
	 * Sets a simple property of an object; does nothing when the value is unchanged.
	 */
	public void setValue(ObjInst pInst, String pName, Object pValue) {
		checkAlive(pInst);
		Object old = pInst.getValue(pName);
		// deepEquals compares arrays by content; an equal value neither marks the object modified
		// nor notifies.
		if (Objects.deepEquals(old, pValue)) {
			return;
		}
		pInst.putValue(pName, pValue);
		markModified(pInst);
		for (IChangeListener l : mListeners) {
			if (l.isListening()) {
				l.propertyChanged(this, pInst, pInst.getIDValue(), pName, old, pValue);
			}
		}
	}

	/**
	 * Sets a to-one reference of an object; does nothing when it is unchanged. An object newly put
	 * under an owner whose objects have a position gets the position after the last one.
	 */
	public void setReference(ObjInst pInst, RefDef pRefDef, IDomainSubject pTarget) {
		checkAlive(pInst);
		String bean = pRefDef.getBeanToRefName();
		UUID old = (UUID) pInst.getValue(bean);
		UUID now = pTarget == null ? null : pTarget.getIDValue().getUUID();
		if (Objects.equals(old, now)) {
			return;
		}
		// A foreign target is rejected before anything changes.
		if (pTarget != null && getObjInst(pTarget) == null) {
			throw new IllegalArgumentException(pTarget + " belongs to another object manager"); //$NON-NLS-1$
		}
		if (pTarget != null && pRefDef.isOwnership() && pInst.getValue(POS_IN_PARENT) == null
				&& mMetaModel.getPropDef(pInst.getObjectClass(), POS_IN_PARENT) != null) {
			// With sibling positions 0, 1 and 4 the object gets 5; with no siblings, 0. It runs
			// before the index update, so the object is not among its own siblings.
			int max = -1;
			for (Object sibling : getReferencing(pRefDef, pTarget)) {
				Integer pos = (Integer) getObjInst((IDomainSubject) sibling).getValue(POS_IN_PARENT);
				max = pos != null && pos > max ? pos : max;
			}
			// Reported as a property change before the reference change.
			setValue(pInst, POS_IN_PARENT, max + 1);
		}
		// The index moves before the value, so both agree when listeners are called.
		if (old != null) {
			referencing(pRefDef, old).remove(pInst);
		}
		if (now != null) {
			referencing(pRefDef, now).add(pInst);
		}
		pInst.putValue(bean, now);
		markModified(pInst);
		IDValue oldID = old == null ? null : mMetaModel.buildSimpleIDValue(pRefDef.getToClass(), old);
		IDValue newID = now == null ? null : pTarget.getIDValue();
		for (IChangeListener l : mListeners) {
			if (l.isListening()) {
				l.referenceChanged(this, pInst, pInst.getIDValue(), bean, oldID, newID);
			}
		}
	}

	/**
	 * @return the object a to-one reference of an object points to, null if none
	 */
	public IDomainSubject getReference(ObjInst pInst, RefDef pRefDef) {
		UUID target = (UUID) pInst.getValue(pRefDef.getBeanToRefName());
		return target == null ? null : (IDomainSubject) findObject(pRefDef.getToClass(), target);
	}

	private void checkAlive(ObjInst pInst) {
		if (pInst.isRemoved()) {
			throw new IllegalStateException(pInst + " was removed"); //$NON-NLS-1$
		}
	}

	private void markModified(ObjInst pInst) {
		// A new object stays NEW, so persist inserts it rather than updating it.
		if (!pInst.isNew()) {
			pInst.mModified = true;
		}
	}

	/**
	 * @return the objects the removal of pSubject would remove, and what keeps it from happening
	 */
	public DeletionPlan createDeletionPlan(IDomainSubject pSubject) {
		return new DeletionPlan(this, pSubject);
	}

	/**
	 * Removes an object with the objects it owns, and sets to null the optional references to
	 * them.
	 *
	 * @throws ObjMgrVetoedException when another object holds a mandatory reference to one of them;
	 *             nothing is then removed
	 */
	public void removeObject(IDomainSubject pSubject) {
		DeletionPlan plan = createDeletionPlan(pSubject);
		// Vetoes are checked before any change, so a vetoed removal leaves everything untouched.
		if (!plan.getVetoedDeletions().isEmpty()) {
			throw new ObjMgrVetoedException(plan.getVetoedDeletions());
		}
		// Optional references are nulled through setReference, so listeners hear of them and their
		// holders become modified.
		for (Map.Entry<IDomainSubject, RefDef> nulled : plan.getReferencesToReset()) {
			setReference(getObjInst(nulled.getKey()), nulled.getValue(), null);
		}
		for (IDomainSubject subject : plan.getObjectsToDelete()) {
			ObjInst inst = getObjInst(subject);
			// The plan may list an object already removed; it is skipped.
			if (inst == null || inst.isRemoved()) {
				continue;
			}
			mObjects.remove(inst.getID());
			// A new object leaves no trace, as the store has nothing to delete.
			if (!inst.isNew()) {
				mRemoved.put(inst.getID(), inst);
			}
			inst.mState = ObjInst.State.REMOVED;
			for (RefDef def : mMetaModel.getRefDefs(inst.getObjectClass())) {
				UUID target = (UUID) inst.getValue(def.getBeanToRefName());
				if (target != null) {
					referencing(def, target).remove(inst);
				}
			}
			for (IChangeListener l : mListeners) {
				if (l.isListening()) {
					l.objectRemoved(this, inst, inst.getIDValue());
				}
			}
		}
	}

	// ------------------------------------------------------------------ persistence

	/**
	 * @return true when objects were created, changed or removed since the last persist
	 */
	public boolean hasChanges() {
		if (!mRemoved.isEmpty()) {
			return true;
		}
		for (ObjInst inst : mObjects.values()) {
			if (inst.isNew() || inst.isModified()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the changes to the store in one go; afterwards the objects are stored ones.
	 *
	 * @throws IllegalStateException if the object manager is read-only and has changes
	 */
	public void persist(String pUser) {
		// Without changes there is nothing to write, even in a read-only realm.
		if (!hasChanges()) {
			return;
		}
		if (isReadOnly()) {
			throw new IllegalStateException("Changes of read-only realm " + mRealmID + " cannot be persisted"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		List<ObjInst> inserted = new ArrayList<ObjInst>();
		// Shared across all new objects, so each is inserted once, after the new objects it
		// references.
		Set<ObjInst> visited = new HashSet<ObjInst>();
		List<ObjInst> updated = new ArrayList<ObjInst>();
		for (ObjInst inst : mObjects.values()) {
			if (inst.isNew()) {
				orderInsert(inst, visited, inserted);
			} else if (inst.isModified()) {
				updated.add(inst);
			}
		}
		// The store deletes a removed object before the removed objects it references.
		List<ObjInst> deleted = new ArrayList<ObjInst>();
		Set<ObjInst> removedVisited = new HashSet<ObjInst>();
		for (ObjInst inst : mRemoved.values()) {
			orderDelete(inst, removedVisited, deleted);
		}
		// orderDelete lists a referenced object first; reversed, the referencing one goes first. A
		// referencing B gives [B, A], then [A, B].
		Collections.reverse(deleted);
		// States change only after the store returns; if it throws, the changes stay pending for
		// another persist.
		mStore.store(inserted, updated, deleted, pUser);
		Date now = new Date();
		for (ObjInst inst : inserted) {
			inst.mState = ObjInst.State.LOADED;
			inst.mRevision = 0;
			inst.mCreator = pUser;
			inst.mCreationDate = now;
		}
		for (ObjInst inst : updated) {
			inst.mModified = false;
			// A stored revision of 3 becomes 4.
			inst.mRevision++;
			inst.mUpdator = pUser;
			inst.mUpdateDate = now;
		}
		mRemoved.clear();
	}

	/**
	 * Puts a new object after the new objects it references, so that a store with foreign keys
	 * accepts the inserts in that order.
	 */
	private void orderInsert(ObjInst pInst, Set<ObjInst> pVisited, List<ObjInst> pOrdered) {
		// Visited objects end the recursion, so a reference cycle is entered only once.
		if (!pVisited.add(pInst)) {
			return;
		}
		for (RefDef def : mMetaModel.getRefDefs(pInst.getObjectClass())) {
			UUID target = (UUID) pInst.getValue(def.getBeanToRefName());
			// Only new targets matter; stored ones already exist in the store.
			ObjInst targetInst = target == null ? null : mObjects.get(target);
			if (targetInst != null && targetInst.isNew()) {
				orderInsert(targetInst, pVisited, pOrdered);
			}
		}
		pOrdered.add(pInst);
	}

	/**
	 * Puts a removed object after the removed objects it references; the reversed list gives the
	 * order in which a store with foreign keys accepts the deletes.
	 */
	private void orderDelete(ObjInst pInst, Set<ObjInst> pVisited, List<ObjInst> pOrdered) {
		if (!pVisited.add(pInst)) {
			return;
		}
		for (RefDef def : mMetaModel.getRefDefs(pInst.getObjectClass())) {
			UUID target = (UUID) pInst.getValue(def.getBeanToRefName());
			ObjInst targetInst = target == null ? null : mRemoved.get(target);
			if (targetInst != null) {
				orderDelete(targetInst, pVisited, pOrdered);
			}
		}
		pOrdered.add(pInst);
	}

	/**
	 * @return the objects currently held (not the removed ones)
	 */
	public Collection<ObjInst> getObjInsts() {
		// A snapshot: later changes do not show in it.
		return Collections.unmodifiableCollection(new ArrayList<ObjInst>(mObjects.values()));
	}

	/**
	 * @return the removed objects not yet persisted
	 */
	public Collection<ObjInst> getRemovedObjInsts() {
		return Collections.unmodifiableCollection(new ArrayList<ObjInst>(mRemoved.values()));
	}

	/**
	 * @return the value of a stored property of pSubject, the ID for "internalID", the referenced
	 *         object for a reference, else the value of its getter
	 */
	public Object getPropertyValue(IDomainSubject pSubject, String pName) {
		ObjInst inst = getObjInst(pSubject);
		PropDef prop = mMetaModel.getPropDef(pSubject.getClass(), pName);
		if (inst != null && prop != null) {
			// The ID property yields the internal UUID, not a stored value.
			return prop.isID() ? inst.getID() : inst.getValue(prop.getName());
		}
		RefDef ref = mMetaModel.getRefDef(pSubject.getClass(), pName);
		if (inst != null && ref != null) {
			return getReference(inst, ref);
		}
		// Getter fallback for names without stored data or subjects held elsewhere.
		return com.drarara.commons.util.invocation.InvocationUtils.getSimpleOrComputedProperty(pSubject, pName);
	}

	@Override
	public String toString() {
		return "ObjMgr[" + mRealmID + ", " + mObjects.size() + " objects]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
