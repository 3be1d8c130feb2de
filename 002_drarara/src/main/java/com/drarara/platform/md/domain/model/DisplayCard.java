/*
 * Persistent model object describing how records of an entity are shown as cards. It holds primary
 * and secondary text expressions, a primary and an avatar image each paired with an interpreter,
 * and a default flag. Values are stored through the generic get and set of AbstractDomainSubject
 * under string keys. The owning entity lists the card through the displayCards inverse, and
 * setPrimaryTextToPkExpression reads that entity, so the card must be attached to it first.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * How a record of an entity is shown in lists and pickers: a primary and a secondary text and
 * images, each a literal or a SemQL expression.
 */
@MdaClass(table = "MTA_MD_DISPLAY_CARD")
public class DisplayCard extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new DisplayCard in the given object manager, or rebuilds a loaded one.
	 */
	public DisplayCard(final ObjMgr pObjMgr) {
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

	/**
	 * The stored column is named IS_DEFAULT explicitly, while the property key stays "default".
	 */
	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		// Reads false when never set, since only a stored Boolean.TRUE counts as true.
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	@MdaProp(length = 4000)
	public String getPrimaryTextExpression() {
		return (String) get("primaryTextExpression");
	}

	public void setPrimaryTextExpression(final String pPrimaryTextExpression) {
		set("primaryTextExpression", pPrimaryTextExpression);
	}

	@MdaProp(length = 4000)
	public String getSecondaryTextExpression() {
		return (String) get("secondaryTextExpression");
	}

	public void setSecondaryTextExpression(final String pSecondaryTextExpression) {
		set("secondaryTextExpression", pSecondaryTextExpression);
	}

	@MdaProp(length = 4000)
	public String getPrimaryImageValue() {
		return (String) get("primaryImageValue");
	}

	public void setPrimaryImageValue(final String pPrimaryImageValue) {
		set("primaryImageValue", pPrimaryImageValue);
	}

	/**
	 * Pairs with primaryImageValue, but the two are set independently, so changing one leaves the
	 * other as it was.
	 */
	@MdaProp
	public PropertyValueInterpreter getPrimaryImageValueInterpreter() {
		return (PropertyValueInterpreter) get("primaryImageValueInterpreter");
	}

	public void setPrimaryImageValueInterpreter(final PropertyValueInterpreter pPrimaryImageValueInterpreter) {
		set("primaryImageValueInterpreter", pPrimaryImageValueInterpreter);
	}

	@MdaProp(length = 4000)
	public String getAvatarImageValue() {
		return (String) get("avatarImageValue");
	}

	public void setAvatarImageValue(final String pAvatarImageValue) {
		set("avatarImageValue", pAvatarImageValue);
	}

	@MdaProp
	public PropertyValueInterpreter getAvatarImageValueInterpreter() {
		return (PropertyValueInterpreter) get("avatarImageValueInterpreter");
	}

	public void setAvatarImageValueInterpreter(final PropertyValueInterpreter pAvatarImageValueInterpreter) {
		set("avatarImageValueInterpreter", pAvatarImageValueInterpreter);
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
		// The flag is checked only when the name is set, so turning auto-calculation on later
		// leaves the label as it is until the next setName.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasDisplayCards", type = RefType.OWNERSHIP_PROP, inverse = "displayCards")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * Shows the primary key of the record as primary text.
	 */
	public void setPrimaryTextToPkExpression() {
		// Throws NullPointerException if the card has no owning entity yet.
		final PKAttribute pk = getEntity().getPKAttribute();
		// With no primary key attribute the primary text is cleared to null; otherwise it becomes
		// the key's name, so a key named CUSTOMER_ID gives the expression CUSTOMER_ID.
		setPrimaryTextExpression(pk == null ? null : pk.getName());
	}
}
