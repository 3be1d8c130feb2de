package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * The privileges that the users of a role have on the data of the model: a data administrator
 * role has all of them, other roles those of their entity grants.
 */
@MdaClass(table = "MTA_MD_MODEL_PRIV_GRANT")
public class ModelPrivGrant extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelPrivGrant in the given object manager, or rebuilds a loaded one.
	 */
	public ModelPrivGrant(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 128)
	public String getRoleName() {
		return (String) get("roleName");
	}

	public void setRoleName(final String pRoleName) {
		set("roleName", pRoleName);
	}

	@MdaProp
	public boolean isDataAdminRole() {
		// A data administrator role has every privilege, whatever entity grants it holds.
		return Boolean.TRUE.equals(get("dataAdminRole"));
	}

	public void setDataAdminRole(final boolean pDataAdminRole) {
		set("dataAdminRole", pDataAdminRole);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived from the new name only while autoCalc is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasPrivGrants", type = RefType.OWNERSHIP_PROP, inverse = "modelPrivGrants")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the entity priv grants whose modelPrivGrant is this ModelPrivGrant, read-only
	 */
	public List<EntityPrivGrant> getEntityPrivGrants() {
		// The list is derived from the back reference each entity grant holds to this grant.
		return getRefList("entityPrivGrants");
	}

	/**
	 * Creates a EntityPrivGrant owned by this ModelPrivGrant.
	 */
	public EntityPrivGrant addEntityPrivGrant() {
		final EntityPrivGrant newEntityPrivGrant = new EntityPrivGrant(getObjMgr());
		// Without this back reference the grant would not be listed by getEntityPrivGrants.
		newEntityPrivGrant.setModelPrivGrant(this);
		return newEntityPrivGrant;
	}

	/**
	 * Removes the given EntityPrivGrant, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEntityPrivGrant(final EntityPrivGrant pEntityPrivGrant) {
		if (pEntityPrivGrant != null) {
			// The grant removes itself, and nothing checks that it belongs to this ModelPrivGrant.
			pEntityPrivGrant.remove();
		}
	}

	/**
	 * Creates a grant on the given entity, named after it.
	 */
	public EntityPrivGrant addEntityPrivGrant(final Entity pEntity) {
		final EntityPrivGrant grant = addEntityPrivGrant();
		grant.setEntity(pEntity);
		// pEntity must not be null: getName is called on it after the grant is attached. The name
		// is copied once and does not follow renames.
		grant.setName(pEntity.getName());
		return grant;
	}
}
