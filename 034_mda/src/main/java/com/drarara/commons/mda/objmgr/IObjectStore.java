package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.metadata.RefDef;

import java.util.List;
import java.util.UUID;

/**
 * Where an object manager reads its objects from and writes its changes to: the realm's database,
 * or the object manager of the parent work unit.
 */
public interface IObjectStore {

	/**
	 * @return every stored object of the hierarchy whose topmost class is pRootClass
	 */
	List<StoredObject> loadAll(Class<?> pRootClass);

	/**
	 * @return the stored object of the hierarchy of pRootClass with the ID pID, null if none
	 */
	StoredObject load(Class<?> pRootClass, UUID pID);

	/**
	 * @return the stored objects whose reference pRefDef points to the object pTargetID
	 */
	List<StoredObject> loadReferencing(RefDef pRefDef, UUID pTargetID);

	/**
	 * Writes the changes, all or nothing.
	 *
	 * @param pInserted the new objects, each after the new objects it references
	 * @param pUpdated the changed stored objects
	 * @param pDeleted the removed stored objects, each before the objects it references
	 * @param pUser the user who makes the changes
	 * @throws RuntimeException when the changes cannot be written; nothing is then written
	 */
	void store(List<ObjInst> pInserted, List<ObjInst> pUpdated, List<ObjInst> pDeleted, String pUser);
}
