package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * An item of a navigation group, opening an action.
 */
@MdaClass(table = "MTA_MD_NAVIGATION_ITEM")
public class NavigationItem extends AbstractDomainSubject {

	/**
	 * Creates a new NavigationItem in the given object manager, or rebuilds a loaded one.
	 */
	public NavigationItem(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getPosition() {
		// An unset position reads as 0, the same as an explicit 0.
		final Integer value = (Integer) get("position");
		return value == null ? 0 : value;
	}

	public void setPosition(final int pPosition) {
		set("position", pPosition);
	}

	@MdaRef(name = "NavigationGroupHasItems", type = RefType.OWNERSHIP_PROP, inverse = "navigationItems")
	public NavigationGroup getNavigationGroup() {
		return getRef("navigationGroup");
	}

	public void setNavigationGroup(final NavigationGroup pNavigationGroup) {
		setRef("navigationGroup", pNavigationGroup);
	}

	/**
	 * Every item must open an action, so this reference cannot be left empty.
	 */
	@MdaRef(name = "NavigationItemReferencesAppAction", type = RefType.MANDATORY_PROP)
	public AbstractAppAction getAppAction() {
		return getRef("appAction");
	}

	public void setAppAction(final AbstractAppAction pAppAction) {
		setRef("appAction", pAppAction);
	}

	/**
	 * @return the objects of the model that appAction may be set to
	 */
	public List<AbstractAppAction> getAppActionCandidates() {
		// The list is empty while the item belongs to no work unit. Otherwise it holds every
		// action of the work unit.
		return getWorkUnit() == null ? Collections.<AbstractAppAction> emptyList() : getWorkUnit().getObjects(AbstractAppAction.class, null);
	}
}
