/*
 * Describes a group of the navigation drawer, stored in the MTA_MD_NAVIGATION_GROUP table with a
 * mandatory name, an integer position and an owning navigation config. Each accessor reads or
 * writes its value by property name through the inherited get, set, getRef and setRef.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A group of the navigation drawer, at its position.
 */
@MdaClass(table = "MTA_MD_NAVIGATION_GROUP")
public abstract class AbstractNavigationGroup extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractNavigationGroup in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractNavigationGroup(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public int getPosition() {
		final Integer value = (Integer) get("position");
		// An unset position reads as 0, so a group never given a position sorts level with one
		// placed explicitly at 0.
		return value == null ? 0 : value;
	}

	public void setPosition(final int pPosition) {
		set("position", pPosition);
	}

	/**
	 * Ownership reference: the config owns the group and lists it as abstractNavigationGroups.
	 */
	@MdaRef(name = "NavigationConfigHasGroups", type = RefType.OWNERSHIP_PROP, inverse = "abstractNavigationGroups")
	public NavigationConfig getNavigationConfig() {
		return getRef("navigationConfig");
	}

	public void setNavigationConfig(final NavigationConfig pNavigationConfig) {
		setRef("navigationConfig", pNavigationConfig);
	}
}
