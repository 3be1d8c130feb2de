package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * An action of an action set on the records of an entity.
 */
@MdaClass(table = "MTA_MD_ENTITY_ACTION")
public abstract class AbstractEntityAction extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractEntityAction in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractEntityAction(final ObjMgr pObjMgr) {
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

	@MdaProp(length = 128)
	public String getRequiredRole() {
		return (String) get("requiredRole");
	}

	public void setRequiredRole(final String pRequiredRole) {
		set("requiredRole", pRequiredRole);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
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
		// Only the label is derived. A label set by hand is overwritten on the next rename while
		// auto-calculation is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ActionSetHasActions", type = RefType.OWNERSHIP_PROP, inverse = "abstractEntityActions")
	public ActionSet getActionSet() {
		return getRef("actionSet");
	}

	public void setActionSet(final ActionSet pActionSet) {
		setRef("actionSet", pActionSet);
	}

	/**
	 * @return true when the action has options of its own, shown in a configuration section
	 */
	public boolean hasConfigurationOptions() {
		// By default an action has no options. Subtypes that have options override this.
		return false;
	}
}
