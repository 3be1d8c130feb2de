package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.objmgr.AbstractFilter;

import java.util.List;
import java.util.UUID;

/**
 * Lookups of single objects in a work unit.
 */
public final class WorkUnitUtil {

	private WorkUnitUtil() {
	}

	/**
	 * @return the object of pClass whose internal ID is pInternalID
	 * @throws com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException if none
	 */
	public static <T> T getObjectBySimpleID(IWorkUnit pWorkUnit, Class<T> pClass, UUID pInternalID) {
		// The meta model builds the simple ID value from the class and the internal ID.
		return pWorkUnit.getObjectByID(pClass,
				pWorkUnit.getMetadataProvider().getMetaModel().buildSimpleIDValue(pClass, pInternalID));
	}

	/**
	 * @return the single object of pClass that pFilter accepts, null if none
	 * @throws IllegalStateException if several are accepted
	 */
	public static <T> T getUniqueObject(IWorkUnit pWorkUnit, Class<T> pClass, AbstractFilter pFilter) {
		List<T> found = pWorkUnit.getObjects(pClass, pFilter);
		// Every match is fetched, so the message can give their count.
		if (found.size() > 1) {
			throw new IllegalStateException(found.size() + " " + pClass.getSimpleName() + " objects match " + pFilter); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// No match gives null, not an exception.
		return found.isEmpty() ? null : found.get(0);
	}
}
