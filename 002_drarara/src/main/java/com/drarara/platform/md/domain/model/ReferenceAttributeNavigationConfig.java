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
 * Where the users go from the record shown by a reference attribute of a form view.
 */
@MdaClass(table = "MTA_MD_REF_ATTR_NAVIGATION")
public class ReferenceAttributeNavigationConfig extends AbstractDomainSubject {

	/**
	 * Creates a new ReferenceAttributeNavigationConfig in the given object manager, or rebuilds a loaded one.
	 */
	public ReferenceAttributeNavigationConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public NavigationMode getNavigationMode() {
		// May be null when no mode has been chosen.
		return (NavigationMode) get("navigationMode");
	}

	public void setNavigationMode(final NavigationMode pNavigationMode) {
		set("navigationMode", pNavigationMode);
	}

	/**
	 * Owned by the business object view entity, like the edition configs; the key is BOViewEntity,
	 * with a capital B.
	 */
	@MdaRef(name = "BOViewEntityHasNavigationConfigs", type = RefType.OWNERSHIP_PROP, inverse = "referenceAttributeNavigationConfigs")
	public BOViewEntity getBOViewEntity() {
		return getRef("BOViewEntity");
	}

	public void setBOViewEntity(final BOViewEntity pBOViewEntity) {
		setRef("BOViewEntity", pBOViewEntity);
	}

	/**
	 * Mandatory but one-way: the form attribute keeps no list of its navigation configs.
	 */
	@MdaRef(name = "ReferenceAttributeNavigationConfigReferencesFormAttribute", type = RefType.MANDATORY_PROP)
	public FormAttribute getFormAttribute() {
		return getRef("formAttribute");
	}

	public void setFormAttribute(final FormAttribute pFormAttribute) {
		setRef("formAttribute", pFormAttribute);
	}

	/**
	 * @return the objects of the model that formAttribute may be set to
	 */
	public List<FormAttribute> getFormAttributeCandidates() {
		// Empty when this config belongs to no work unit.
		return getWorkUnit() == null ? Collections.<FormAttribute> emptyList() : getWorkUnit().getObjects(FormAttribute.class, null);
	}

	/**
	 * Nullable, unlike the form attribute, so a navigation config may name no target view.
	 */
	@MdaRef(name = "ReferenceAttributeNavigationConfigReferencesBusinessObjectView", type = RefType.NULLABLE_REF)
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
		return getWorkUnit() == null ? Collections.<BusinessObjectView> emptyList() : getWorkUnit().getObjects(BusinessObjectView.class, null);
	}
}
