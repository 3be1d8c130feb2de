package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A set of attributes whose values must be unique among the records of an entity.
 */
@MdaClass(table = "MTA_MD_UNIQUE_KEY")
public class UniqueKey extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new UniqueKey in the given object manager, or rebuilds a loaded one.
	 */
	public UniqueKey(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters. Set it through setName so that the label can follow it.
	 */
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

	/**
	 * Null until set. The scope decides whether the check runs on source records, golden records
	 * or both.
	 */
	@MdaProp
	public ValidationScopeType getValidationScope() {
		return (ValidationScopeType) get("validationScope");
	}

	public void setValidationScope(final ValidationScopeType pValidationScope) {
		set("validationScope", pValidationScope);
	}

	/**
	 * A stored null reads as false.
	 */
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
		// The label follows only while autoCalc is on. Turning autoCalc on later leaves the label
		// as it is until the next setName.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasUniqueKeys", type = RefType.OWNERSHIP_PROP, inverse = "uniqueKeys")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the key attributes whose key is this UniqueKey, by posInKey
	 */
	public List<KeyAttribute> getKeyAttributes() {
		// Copied, because the ref list is read-only and must not be reordered in place.
		final List<KeyAttribute> result = new ArrayList<>(this.<KeyAttribute> getRefList("keyAttributes"));
		// Attributes with no posInKey sort last. For example, positions 2, null and 1 come out as
		// 1, 2, null.
		result.sort(Comparator.comparing(KeyAttribute::getPosInKey, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a KeyAttribute owned by this UniqueKey.
	 */
	public KeyAttribute addKeyAttribute() {
		final KeyAttribute newKeyAttribute = new KeyAttribute(getObjMgr());
		// Setting the key is what attaches the new attribute to this UniqueKey.
		newKeyAttribute.setKey(this);
		return newKeyAttribute;
	}

	/**
	 * Removes the given KeyAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeKeyAttribute(final KeyAttribute pKeyAttribute) {
		// Null is ignored, so callers need not check first.
		if (pKeyAttribute != null) {
			pKeyAttribute.remove();
		}
	}
}
