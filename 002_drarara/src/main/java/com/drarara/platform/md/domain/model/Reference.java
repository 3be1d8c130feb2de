package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A relation from a referencing entity to a referenced entity. The referencing entity holds the
 * key of the referenced record in a foreign attribute, named after the role of the referenced
 * entity.
 */
@MdaClass(table = "MTA_MD_REFERENCE")
public class Reference extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Reference in the given object manager, or rebuilds a loaded one.
	 */
	public Reference(final ObjMgr pObjMgr) {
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
	public String getPhysicalName() {
		return (String) get("physicalName");
	}

	public void setPhysicalName(final String pPhysicalName) {
		set("physicalName", pPhysicalName);
	}

	/**
	 * The role of the referencing entity, seen from the referenced one.
	 */
	@MdaProp(length = 128)
	public String getFromRoleName() {
		return (String) get("fromRoleName");
	}

	/**
	 * Sets the role of the referencing entity; while auto-calculation is on, its labels follow it.
	 */
	public void setFromRoleName(final String pFromRoleName) {
		set("fromRoleName", pFromRoleName);
		// Only the from-role labels follow. Unlike the to-role, the from-role has no foreign
		// attribute to update.
		if (isAutoCalc()) {
			setFromRoleLabel(ModelNamingRules.getLabelFromName(pFromRoleName));
			setFromRolePluralLabel(ModelNamingRules.getPluralLabelFromName(pFromRoleName));
		}
	}

	@MdaProp
	public String getFromRoleLabel() {
		return (String) get("fromRoleLabel");
	}

	public void setFromRoleLabel(final String pFromRoleLabel) {
		set("fromRoleLabel", pFromRoleLabel);
	}

	@MdaProp
	public String getFromRolePluralLabel() {
		return (String) get("fromRolePluralLabel");
	}

	public void setFromRolePluralLabel(final String pFromRolePluralLabel) {
		set("fromRolePluralLabel", pFromRolePluralLabel);
	}

	/**
	 * The role of the referenced entity, seen from the referencing one.
	 */
	@MdaProp(length = 128)
	public String getToRoleName() {
		return (String) get("toRoleName");
	}

	@MdaProp
	public String getToRoleLabel() {
		return (String) get("toRoleLabel");
	}

	@MdaProp(length = 128)
	public String getToRolePhysicalName() {
		return (String) get("toRolePhysicalName");
	}

	@MdaProp
	public boolean isOneToMany() {
		return Boolean.TRUE.equals(get("oneToMany"));
	}

	public void setOneToMany(final boolean pOneToMany) {
		set("oneToMany", pOneToMany);
	}

	@MdaProp
	public boolean isFromNavigable() {
		return Boolean.TRUE.equals(get("fromNavigable"));
	}

	public void setFromNavigable(final boolean pFromNavigable) {
		set("fromNavigable", pFromNavigable);
	}

	@MdaProp
	public boolean isToNavigable() {
		return Boolean.TRUE.equals(get("toNavigable"));
	}

	public void setToNavigable(final boolean pToNavigable) {
		set("toNavigable", pToNavigable);
	}

	/**
	 * A one-to-many reference is mandatory: each referencing record has one referenced record
	 * ([1..1] on the referenced side of the diagram, whose mandatory property is oneToMany).
	 */
	public boolean isMandatory() {
		return isOneToMany();
	}

	@MdaProp
	public ValidationScopeType getValidationScope() {
		return (ValidationScopeType) get("validationScope");
	}

	public void setValidationScope(final ValidationScopeType pValidationScope) {
		set("validationScope", pValidationScope);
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
		if (isAutoCalc()) {
			// Only the label and physical name are derived; the role names and the foreign
			// attribute stay as they are.
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPhysicalName(ModelNamingRules.getPhysicalNameFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasReferences", type = RefType.OWNERSHIP_PROP, inverse = "references")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	@MdaRef(name = "ReferenceReferencesFromEntity", type = RefType.MANDATORY_PROP, inverse = "usedInReferencesFroms")
	public Entity getFromEntity() {
		return getRef("fromEntity");
	}

	@MdaRef(name = "ReferenceReferencesToEntity", type = RefType.MANDATORY_PROP, inverse = "usedInReferencesTos")
	public Entity getToEntity() {
		return getRef("toEntity");
	}

	/**
	 * Sets the referenced entity; while auto-calculation is on, the role of the referenced entity
	 * is named after it.
	 */
	public void setToEntity(final Entity pToEntity) {
		setRef("toEntity", pToEntity);
		// A null entity clears the reference but keeps the current to-role name, and through it
		// the foreign attribute's name.
		if (isAutoCalc() && pToEntity != null) {
			// This chains: the role name renames the foreign attribute, and with autoCalc it also
			// sets the to-role label and physical name. For example, an entity named Customer
			// gives the role name Customer.
			setToRoleName(pToEntity.getName());
		}
	}

	/**
	 * @return the objects of the model that toEntity may be set to
	 */
	public List<Entity> getToEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the objects of the model that fromEntity may be set to
	 */
	public List<Entity> getFromEntityCandidates() {
		// Both ends take their candidates from the same list.
		return getToEntityCandidates();
	}

	/**
	 * @return the foreign attributes whose reference is this Reference, read-only
	 */
	public List<ForeignAttribute> getForeignAttributes() {
		return getRefList("foreignAttributes");
	}

	/**
	 * @return the reference links whose reference is this Reference, read-only
	 */
	public List<ReferenceLink> getReferenceLinks() {
		return getRefList("referenceLinks");
	}

	/**
	 * Sets the referencing entity, which holds the foreign attribute of this reference; while
	 * auto-calculation is on, the role of the referencing entity is named after it.
	 */
	public void setFromEntity(final Entity pFromEntity) {
		// Set before the foreign attribute is fetched. If the attribute has to be created here,
		// getOrCreateForeignAttribute reads getFromEntity() to place it after that entity's
		// attributes.
		setRef("fromEntity", pFromEntity);
		// Runs whatever the autoCalc setting is, so the foreign attribute always follows the
		// referencing entity; the first call creates it.
		getOrCreateForeignAttribute().setEntity(pFromEntity);
		if (isAutoCalc() && pFromEntity != null) {
			setFromRoleName(pFromEntity.getName());
		}
	}

	/**
	 * Sets the role of the referenced entity, the name of the foreign attribute; while
	 * auto-calculation is on, its label and physical name follow it.
	 */
	public void setToRoleName(final String pToRoleName) {
		set("toRoleName", pToRoleName);
		// Runs whatever the autoCalc setting is, so the foreign attribute's name always follows
		// the to-role name.
		getOrCreateForeignAttribute().setName(pToRoleName);
		if (isAutoCalc()) {
			// setToRoleLabel also copies the label onto the foreign attribute.
			setToRoleLabel(ModelNamingRules.getLabelFromName(pToRoleName));
			setToRolePhysicalName(ModelNamingRules.getPhysicalNameFromName(pToRoleName));
		}
	}

	public void setToRoleLabel(final String pToRoleLabel) {
		set("toRoleLabel", pToRoleLabel);
		// Keeps the foreign attribute's label in step with the to-role label, even when this
		// setter is called directly.
		getOrCreateForeignAttribute().setLabel(pToRoleLabel);
	}

	public void setToRolePhysicalName(final String pToRolePhysicalName) {
		set("toRolePhysicalName", pToRolePhysicalName);
	}

	/**
	 * @return the foreign attribute of this reference, or null before the referencing entity is
	 *         set
	 */
	public ForeignAttribute getForeignAttribute() {
		final List<ForeignAttribute> attributes = getForeignAttributes();
		// Only the first one is returned; an empty list means none has been created yet.
		return attributes.isEmpty() ? null : attributes.get(0);
	}

	private ForeignAttribute getOrCreateForeignAttribute() {
		// Created lazily by the first setter that needs it. It starts with the current to-role
		// name and label, so values set earlier are not lost.
		ForeignAttribute attribute = getForeignAttribute();
		if (attribute == null) {
			attribute = new ForeignAttribute(getObjMgr());
			attribute.setReference(this);
			attribute.setName(getToRoleName());
			attribute.setLabel(getToRoleLabel());
			// Without a referencing entity no position is set, and nothing in this class sets one
			// later.
			if (getFromEntity() != null) {
				// Placed at the referencing entity's next attribute position, after the attributes
				// it already has.
				attribute.setPosInParent(getFromEntity().nextAttributePosition());
			}
		}
		return attribute;
	}
}
