package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A tab of a form.
 */
public class FormTab extends AbstractFormContainer {

	/**
	 * Creates a new FormTab in the given object manager, or rebuilds a loaded one.
	 */
	public FormTab(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public DisplayFormTabAs getDisplayFormTabAs() {
		return (DisplayFormTabAs) get("displayFormTabAs");
	}

	public void setDisplayFormTabAs(final DisplayFormTabAs pDisplayFormTabAs) {
		set("displayFormTabAs", pDisplayFormTabAs);
	}

	/**
	 * Up to 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getIconUrl() {
		return (String) get("iconUrl");
	}

	public void setIconUrl(final String pIconUrl) {
		set("iconUrl", pIconUrl);
	}

	/**
	 * Creates a field of the form placed last in this tab.
	 */
	public FormField addFormField() {
		final FormField field = getForm().addFormField();
		// The parent must be set before the position is taken, so the field lands in this tab's
		// order.
		field.setParentFormContainer(this);
		field.setPosInParent(nextChildPosition());
		return field;
	}
}
