package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * An attribute of an entity or of a complex type.
 */
@MdaClass(table = "MTA_MD_ATTRIBUTE")
public abstract class AbstractAttribute extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractAttribute(final ObjMgr pObjMgr) {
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

	@MdaProp(lob = true)
	public String getDocumentation() {
		return (String) get("documentation");
	}

	public void setDocumentation(final String pDocumentation) {
		set("documentation", pDocumentation);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0, so several new attributes can share position 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * @return the position of the attribute among all the attributes of its entity, the inherited
	 *         ones first, as a diagram shows them; its position in its owner when it has no entity
	 */
	@ComputedProperty(dependencies = "posInParent")
	public int getGlobalPosInParent() {
		// A ForeignAttribute is placed through the entity it belongs to, not through getOwner;
		// every other attribute uses its owner.
		final Object entity = this instanceof ForeignAttribute ? ((ForeignAttribute) this).getEntity() : getOwner();
		// For an entity with 2 inherited attributes, its own first attribute gives 2. If the
		// attribute is missing from getAllAttributes, the index is -1.
		return entity instanceof Entity ? ((Entity) entity).getAllAttributes().indexOf(this) : getPosInParent();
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
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * @return the name of the type of the attribute, as shown in diagrams
	 */
	public abstract String getTypeName();

	/**
	 * @return true when a record must give a value to this attribute
	 */
	public abstract boolean isMandatoryAttribute();
}
