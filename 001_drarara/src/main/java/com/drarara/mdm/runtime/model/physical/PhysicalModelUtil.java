/*
 * Builds the sequence name for an entity whose primary-key attribute uses SEQUENCE generation, and
 * fails for any other generator type.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;

public final class PhysicalModelUtil {
	PhysicalModelUtil() {
	}

	public static String getSequenceName(final IEntity pEntity){
		String lSequenceName;
		if (pEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.SEQUENCE) {
			// Uses the base entity's physical name, so a base table PERSON yields SEQ_PERSON.
			lSequenceName = "SEQ_" + pEntity.getBaseEntity().getPhysicalName();
		} else {
			throw new RuntimeException("Entity " + pEntity.getName()
					+ " does not use SEQUENCE");
		}
		return lSequenceName;
	}

}
