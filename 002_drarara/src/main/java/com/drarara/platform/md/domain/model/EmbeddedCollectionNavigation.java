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
 * Where the users go from a record of a collection embedded in a form.
 */
@MdaClass(table = "MTA_MD_EMBEDDED_COLLECTION_NAV")
public class EmbeddedCollectionNavigation extends AbstractDomainSubject {

	/**
	 * Creates a new EmbeddedCollectionNavigation in the given object manager, or rebuilds a loaded one.
	 */
	public EmbeddedCollectionNavigation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Reads null when unset; no default navigation mode is applied here.
	 */
	@MdaProp
	public NavigationMode getNavigationMode() {
		return (NavigationMode) get("navigationMode");
	}

	public void setNavigationMode(final NavigationMode pNavigationMode) {
		set("navigationMode", pNavigationMode);
	}

	@MdaRef(name = "BOViewEntityHasCollectionNavigations", type = RefType.OWNERSHIP_PROP, inverse = "embeddedCollectionNavigations")
	public BOViewEntity getBOViewEntity() {
		// The reference is named BOViewEntity with a capital B; the getter, setter and inverse all
		// use that exact name.
		return getRef("BOViewEntity");
	}

	public void setBOViewEntity(final BOViewEntity pBOViewEntity) {
		setRef("BOViewEntity", pBOViewEntity);
	}

	/**
	 * Mandatory: every navigation belongs to one form collection. The business object view below
	 * is optional.
	 */
	@MdaRef(name = "EmbeddedCollectionNavigationReferencesFormCollection", type = RefType.MANDATORY_PROP)
	public FormCollection getFormCollection() {
		return getRef("formCollection");
	}

	public void setFormCollection(final FormCollection pFormCollection) {
		setRef("formCollection", pFormCollection);
	}

	/**
	 * @return the objects of the model that formCollection may be set to
	 */
	public List<FormCollection> getFormCollectionCandidates() {
		return getWorkUnit() == null ? Collections.<FormCollection> emptyList() : getWorkUnit().getObjects(FormCollection.class, null);
	}

	@MdaRef(name = "EmbeddedCollectionNavigationReferencesBusinessObjectView", type = RefType.NULLABLE_REF)
	public BusinessObjectView getBusinessObjectView() {
		return getRef("businessObjectView");
	}

	public void setBusinessObjectView(final BusinessObjectView pBusinessObjectView) {
		setRef("businessObjectView", pBusinessObjectView);
	}

	/**
	 * @return the objects of the model that businessObjectView may be set to
	 */
	public List<BusinessObjectView> getBusinessObjectViewCandidates() {
		// Returns an empty list, not null, when this object belongs to no work unit.
		return getWorkUnit() == null ? Collections.<BusinessObjectView> emptyList() : getWorkUnit().getObjects(BusinessObjectView.class, null);
	}
}
