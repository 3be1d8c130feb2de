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
 * The business object views that the global search of an application looks into, in order.
 */
@MdaClass(table = "MTA_MD_GLOBAL_SEARCH_CONFIG")
public class GlobalSearchConfig extends AbstractDomainSubject {

	/**
	 * Creates a new GlobalSearchConfig in the given object manager, or rebuilds a loaded one.
	 */
	public GlobalSearchConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by its application, which lists it under globalSearchConfigs.
	 */
	@MdaRef(name = "ApplicationHasGlobalSearchConfig", type = RefType.OWNERSHIP_PROP, inverse = "globalSearchConfigs")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	/**
	 * @return the global search bo views whose globalSearchConfig is this GlobalSearchConfig, by position
	 */
	public List<GlobalSearchBoView> getGlobalSearchBoViews() {
		// Sorts a copy, so the stored list keeps its order.
		final List<GlobalSearchBoView> result = new ArrayList<>(this.<GlobalSearchBoView> getRefList("globalSearchBoViews"));
		// Positions are plain ints, so nullsLast never applies. Equal positions keep their stored
		// order, since List.sort is stable.
		result.sort(Comparator.comparing(GlobalSearchBoView::getPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a GlobalSearchBoView owned by this GlobalSearchConfig.
	 */
	public GlobalSearchBoView addGlobalSearchBoView() {
		// No position is set, so the new view reads 0 and sorts with the first.
		final GlobalSearchBoView newGlobalSearchBoView = new GlobalSearchBoView(getObjMgr());
		newGlobalSearchBoView.setGlobalSearchConfig(this);
		return newGlobalSearchBoView;
	}

	/**
	 * Removes the given GlobalSearchBoView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeGlobalSearchBoView(final GlobalSearchBoView pGlobalSearchBoView) {
		if (pGlobalSearchBoView != null) {
			pGlobalSearchBoView.remove();
		}
	}
}
