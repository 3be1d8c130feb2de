/*
 * Serves the object manager of a nested work unit from its parent ObjMgr rather than from a
 * database. Each read builds a StoredObject copy of a parent record, with its own values map and
 * the parent's revision and audit data, so nested edits stay out of the parent until store runs.
 * store then replays the nested changes on the parent through its public methods: inserts as new
 * objects, updates value by value, and removals under the parent's cascade and veto rules.
 */
package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.RefDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store of the object manager of a nested work unit: the object manager of its parent. Objects
 * are read as copies of the parent's, and the nested changes are applied to the parent's objects.
 */
public class NestedObjectStore implements IObjectStore {

	private final ObjMgr mParent;

	public NestedObjectStore(ObjMgr pParent) {
		mParent = pParent;
	}

	public ObjMgr getParent() {
		return mParent;
	}

	private StoredObject copy(Object pSubject) {
		ObjInst inst = mParent.getObjInst((IDomainSubject) pSubject);
		return new StoredObject(inst.getObjectClass(), inst.getID(), inst.getRevision(), new HashMap<String, Object>(inst.getValues()))
				.setAudit(inst.getCreator(), inst.getCreationDate(), inst.getUpdator(), inst.getUpdateDate());
	}

	@Override
	public List<StoredObject> loadAll(Class<?> pRootClass) {
		List<StoredObject> result = new ArrayList<StoredObject>();
		for (Object o : mParent.getObjects(pRootClass, null)) {
			result.add(copy(o));
		}
		return result;
	}

	@Override
	public StoredObject load(Class<?> pRootClass, UUID pID) {
		Object o = mParent.findObject(pRootClass, pID);
		return o == null ? null : copy(o);
	}

	@Override
	public List<StoredObject> loadReferencing(RefDef pRefDef, UUID pTargetID) {
		// An ID that the parent cannot resolve yields no referencing objects.
		IDomainSubject target = (IDomainSubject) mParent.findObject(pRefDef.getToClass(), pTargetID);
		if (target == null) {
			return Collections.emptyList();
		}
		List<StoredObject> result = new ArrayList<StoredObject>();
		for (Object o : mParent.getReferencing(pRefDef, target)) {
			result.add(copy(o));
		}
		return result;
	}

	@Override
	public void store(List<ObjInst> pInserted, List<ObjInst> pUpdated, List<ObjInst> pDeleted, String pUser) {
		for (ObjInst inst : pInserted) {
			// With pNew true, the parent adds each object as new and tells its listeners; an ID
			// the parent already holds returns the held object unchanged.
			mParent.materialize(new StoredObject(inst.getObjectClass(), inst.getID(), 0, new HashMap<String, Object>(inst.getValues())), true);
		}
		for (ObjInst inst : pUpdated) {
			IDomainSubject subject = (IDomainSubject) mParent.findObject(inst.getObjectClass(), inst.getID());
			// An object the parent no longer holds is skipped.
			if (subject == null) {
				continue;
			}
			ObjInst target = mParent.getObjInst(subject);
			for (Map.Entry<String, Object> e : inst.getValues().entrySet()) {
				// References are held as UUIDs, so each one is resolved to the parent's object
				// first; a null UUID clears the reference.
				RefDef ref = mParent.getMetaModel().getRefDef(inst.getObjectClass(), e.getKey());
				if (ref != null) {
					mParent.setReference(target, ref, (IDomainSubject) mParent.findObject(ref.getToClass(), (UUID) e.getValue()));
				} else {
					mParent.setValue(target, e.getKey(), e.getValue());
				}
			}
		}
		for (ObjInst inst : pDeleted) {
			IDomainSubject subject = (IDomainSubject) mParent.findObject(inst.getObjectClass(), inst.getID());
			// This may throw ObjMgrVetoedException when a mandatory reference in the parent blocks
			// the removal.
			if (subject != null) {
				mParent.removeObject(subject);
			}
		}
	}
}
