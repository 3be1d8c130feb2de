package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import java.util.Collections;
import java.util.List;

/**
 * The privileges of a role on the records of an entity that meet a filter: the default access
 * to the attributes, exceptions for some attributes, and the operations allowed.
 */
@MdaClass(table = "MTA_MD_ENTITY_PRIV_GRANT")
public class EntityPrivGrant extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new EntityPrivGrant in the given object manager, or rebuilds a loaded one.
	 */
	public EntityPrivGrant(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public AttributeAccessType getDefaultAccessType() {
		return (AttributeAccessType) get("defaultAccessType");
	}

	public void setDefaultAccessType(final AttributeAccessType pDefaultAccessType) {
		set("defaultAccessType", pDefaultAccessType);
	}

	@MdaProp
	public boolean isCreateAllowed() {
		// An unset flag reads as false, so a new grant allows none of the five operations until
		// each one is set.
		return Boolean.TRUE.equals(get("createAllowed"));
	}

	public void setCreateAllowed(final boolean pCreateAllowed) {
		set("createAllowed", pCreateAllowed);
	}

	@MdaProp
	public boolean isCheckoutAllowed() {
		return Boolean.TRUE.equals(get("checkoutAllowed"));
	}

	public void setCheckoutAllowed(final boolean pCheckoutAllowed) {
		set("checkoutAllowed", pCheckoutAllowed);
	}

	@MdaProp
	public boolean isRemoveAllowed() {
		return Boolean.TRUE.equals(get("removeAllowed"));
	}

	public void setRemoveAllowed(final boolean pRemoveAllowed) {
		set("removeAllowed", pRemoveAllowed);
	}

	@MdaProp
	public boolean isDeleteAllowed() {
		return Boolean.TRUE.equals(get("deleteAllowed"));
	}

	public void setDeleteAllowed(final boolean pDeleteAllowed) {
		set("deleteAllowed", pDeleteAllowed);
	}

	@MdaProp
	public boolean isExportAllowed() {
		return Boolean.TRUE.equals(get("exportAllowed"));
	}

	public void setExportAllowed(final boolean pExportAllowed) {
		set("exportAllowed", pExportAllowed);
	}

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	/**
	 * Owned by a model priv grant, which lists it under entityPrivGrants.
	 */
	@MdaRef(name = "ModelPrivGrantHasEntityPrivGrants", type = RefType.OWNERSHIP_PROP, inverse = "entityPrivGrants")
	public ModelPrivGrant getModelPrivGrant() {
		return getRef("modelPrivGrant");
	}

	public void setModelPrivGrant(final ModelPrivGrant pModelPrivGrant) {
		setRef("modelPrivGrant", pModelPrivGrant);
	}

	/**
	 * Mandatory; setAttributeAccessType needs it set before it is called.
	 */
	@MdaRef(name = "EntityPrivGrantReferencesEntity", type = RefType.MANDATORY_PROP, inverse = "entityPrivGrants")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		// Outside a work unit there are no candidates, so the list is empty rather than null.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the attribute priv grants whose entityPrivGrant is this EntityPrivGrant, read-only
	 */
	public List<AttributePrivGrant> getAttributePrivGrants() {
		return getRefList("attributePrivGrants");
	}

	/**
	 * Creates a AttributePrivGrant owned by this EntityPrivGrant.
	 */
	public AttributePrivGrant addAttributePrivGrant() {
		final AttributePrivGrant newAttributePrivGrant = new AttributePrivGrant(getObjMgr());
		// Setting the owner is the only link made here; the attribute and access type are left for
		// the caller.
		newAttributePrivGrant.setEntityPrivGrant(this);
		return newAttributePrivGrant;
	}

	/**
	 * Removes the given AttributePrivGrant, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAttributePrivGrant(final AttributePrivGrant pAttributePrivGrant) {
		if (pAttributePrivGrant != null) {
			pAttributePrivGrant.remove();
		}
	}

	/**
	 * @return the exception of the given attribute, or null when it has the default access
	 */
	public AttributePrivGrant getAttributePrivGrant(final AbstractAttribute pAttribute) {
		// Linear scan that returns the first match, so only one exception per attribute is ever
		// seen. A null attribute throws once the list has an entry.
		for (final AttributePrivGrant grant : getAttributePrivGrants()) {
			if (pAttribute.equals(grant.getAttribute())) {
				return grant;
			}
		}
		return null;
	}

	/**
	 * Gives the attribute of that name (declared or inherited by the entity) its own access.
	 *
	 * @throws IllegalArgumentException when the entity has no such attribute
	 */
	public void setAttributeAccessType(final String pAttributeName, final AttributeAccessType pAccessType) {
		// Throws NullPointerException when the entity is not set yet. The lookup includes
		// inherited attributes.
		final AbstractAttribute attribute = getEntity().getAttribute(pAttributeName);
		if (attribute == null) {
			throw new IllegalArgumentException("No attribute " + pAttributeName + " in entity " + getEntity().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// An existing exception is reused, so repeated calls never create a second grant for the
		// same attribute.
		AttributePrivGrant grant = getAttributePrivGrant(attribute);
		if (grant == null) {
			grant = addAttributePrivGrant();
			grant.setAttribute(attribute);
		}
		// The value is passed through as given, null included.
		grant.setAccessType(pAccessType);
	}
}
