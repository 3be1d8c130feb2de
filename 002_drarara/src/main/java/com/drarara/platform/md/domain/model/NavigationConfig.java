package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The navigation drawer of an application: groups of items, each opening an action.
 */
@MdaClass(table = "MTA_MD_NAVIGATION_CONFIG")
public class NavigationConfig extends AbstractDomainSubject {

	/**
	 * Creates a new NavigationConfig in the given object manager, or rebuilds a loaded one.
	 */
	public NavigationConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "ApplicationHasNavigationConfig", type = RefType.OWNERSHIP_PROP, inverse = "navigationConfigs")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	/**
	 * @return the abstract navigation groups whose navigationConfig is this NavigationConfig, by position
	 */
	public List<AbstractNavigationGroup> getAbstractNavigationGroups() {
		// The sort works on a copy, so the reference list itself is never reordered.
		final List<AbstractNavigationGroup> result = new ArrayList<>(this.<AbstractNavigationGroup> getRefList("abstractNavigationGroups"));
		// Groups without a position sort last. The sort is stable, so equal positions keep their
		// reference-list order.
		result.sort(Comparator.comparing(AbstractNavigationGroup::getPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a NavigationGroup owned by this NavigationConfig.
	 */
	public NavigationGroup addNavigationGroup() {
		// The new group joins the same object manager, and setting its config makes it appear in
		// getAbstractNavigationGroups.
		final NavigationGroup newNavigationGroup = new NavigationGroup(getObjMgr());
		newNavigationGroup.setNavigationConfig(this);
		return newNavigationGroup;
	}

	/**
	 * Creates a FolderNavigationGroup owned by this NavigationConfig.
	 */
	public FolderNavigationGroup addFolderNavigationGroup() {
		final FolderNavigationGroup newFolderNavigationGroup = new FolderNavigationGroup(getObjMgr());
		newFolderNavigationGroup.setNavigationConfig(this);
		return newFolderNavigationGroup;
	}

	/**
	 * Removes the given AbstractNavigationGroup, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractNavigationGroup(final AbstractNavigationGroup pAbstractNavigationGroup) {
		// A null argument does nothing.
		if (pAbstractNavigationGroup != null) {
			pAbstractNavigationGroup.remove();
		}
	}

	public List<NavigationGroup> getNavigationGroups() {
		// Only plain NavigationGroup instances are kept, still in position order, so folder groups
		// are left out.
		return ModelUtils.ofType(getAbstractNavigationGroups(), NavigationGroup.class);
	}
}
