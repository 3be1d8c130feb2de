/*
 * Three entity kinds; ALL holds all three and MULTI_PUBS holds ID_MATCHED and FUZZY_MATCHED, so
 * isMultiPub is false only for BASIC.
 */
package com.drarara.mdm.core.domain;

import java.util.EnumSet;

public enum EntityType {
	BASIC, ID_MATCHED, FUZZY_MATCHED;
	
	public static final EnumSet<EntityType> ALL = EnumSet.allOf(EntityType.class);
	
	public static final EnumSet<EntityType> MULTI_PUBS = EnumSet.of(ID_MATCHED, FUZZY_MATCHED);
	
	public boolean isMultiPub() {
		return MULTI_PUBS.contains(this);
	}
}
