/*
 * Keeps a most-recently-used list of domain subjects in an Eclipse preference store. Each subject
 * is written as the string form of its single UUID ID, and read back by loading that ID through a
 * new work unit of the configured realm. The realm and class given to the constructor decide
 * where, and as what type, stored strings are loaded. A stored string that is not a UUID, or whose
 * object no longer exists, loads as null instead of failing.
 */
package com.drarara.ui.commons.mda.prefs;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.util.preferences.MRUManager;

import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.preference.IPreferenceStore;

public class MDAMRUManager extends MRUManager<IDomainSubject> {

	/**
	 * Realm and class used by stringToObject to resolve every stored entry of this list.
	 */
	private RealmID mRealmID;
	private Class<? extends IDomainSubject> mObjectClass;

	public MDAMRUManager(IPreferenceStore pPrefStore, String pPrefKey, RealmID pRealmID, Class<? extends IDomainSubject> pObjectClass) {
		super(pPrefStore, pPrefKey);
		mRealmID = pRealmID;
		mObjectClass = pObjectClass;
	}

	@Override
	protected String objectToString(IDomainSubject pObject) {
		return toStringID(pObject);
	}

	/**
	 * Only IDs with exactly one property are supported, and that property's value is cast to UUID;
	 * a composite ID of two properties throws a RuntimeException.
	 */
	public static String toStringID(IDomainSubject pObject) {
		Map<PropDef, Object> idPropValues = pObject.getIDValue().getIdPropValues();
		if (idPropValues.size() == 1) {
			UUID uuidValue = (UUID) idPropValues.values().iterator().next();
			return uuidValue.toString();
		}
		throw new RuntimeException("Only UUID IDValue supported");
	}

	@Override
	protected IDomainSubject stringToObject(String pObjectID) {
		return loadFromStringID(pObjectID, mRealmID, mObjectClass);
	}

	/**
	 * Each call creates its own work unit named "MDAMRUManager" in the realm found through the
	 * MDAContext singleton's domain manager, and fetches the object through it.
	 */
	public static <T extends IDomainSubject> T loadFromStringID(String pObjectID, RealmID realmID, Class<T> objectClass) {
		MDADomainManager dm = MDAContext.instance().getDomainManager();
		WorkUnit wu = dm.getRealm(realmID).createWorkUnit("MDAMRUManager", null);
		try {
			IDValue idValue = stringToIDValue(wu.getMetadataProvider().getMetaModel(), objectClass, pObjectID);
			T domainSubject = wu.getObjectByID(objectClass, idValue);
			return domainSubject;
		} catch (ObjMgrObjectNotFoundException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// Invalid ID (e.g. empty).
			return null;
		}
	}
	
	/**
	 * Parses the string as a UUID, then asks the meta model to build a single-property ID value
	 * for the class.
	 */
	private static IDValue stringToIDValue(MetaModel pMetaModel, Class<? extends IDomainSubject> pObjectClass, String pStringID) {
		UUID internalID = UUID.fromString(pStringID);
		IDValue idValue = pMetaModel.buildSimpleIDValue(pObjectClass, internalID);
		return idValue;
	}
}
