/*
 * Describes a field placed on a form and extends the common field model with a relative width and
 * a visibility expression. The field is owned by a Form and may also be placed in a form container
 * of the model. Its entity is not stored on the field; it is read from the owning form.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A field of a form.
 */
public class FormField extends AbstractField {

	/**
	 * Creates a new FormField in the given object manager, or rebuilds a loaded one.
	 */
	public FormField(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public Integer getRelativeWidth() {
		return (Integer) get("relativeWidth");
	}

	public void setRelativeWidth(final Integer pRelativeWidth) {
		set("relativeWidth", pRelativeWidth);
	}

	@MdaProp(length = 4000)
	public String getVisibleValue() {
		return (String) get("visibleValue");
	}

	public void setVisibleValue(final String pVisibleValue) {
		set("visibleValue", pVisibleValue);
	}

	@MdaProp
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return (PropertyValueInterpreter) get("visibleValueInterpreter");
	}

	public void setVisibleValueInterpreter(final PropertyValueInterpreter pVisibleValueInterpreter) {
		set("visibleValueInterpreter", pVisibleValueInterpreter);
	}

	@MdaRef(name = "FormHasFields", type = RefType.OWNERSHIP_PROP, inverse = "formFields")
	public Form getForm() {
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	@MdaRef(name = "FormFieldReferencesParent", type = RefType.NULLABLE_REF, inverse = "formFields")
	public AbstractFormContainer getParentFormContainer() {
		return getRef("parentFormContainer");
	}

	public void setParentFormContainer(final AbstractFormContainer pParentFormContainer) {
		setRef("parentFormContainer", pParentFormContainer);
	}

	/**
	 * @return the objects of the model that parentFormContainer may be set to
	 */
	public List<AbstractFormContainer> getParentFormContainerCandidates() {
		// With no work unit the list is empty; otherwise every AbstractFormContainer of the work
		// unit is offered, not only the containers of this field's form.
		return getWorkUnit() == null ? Collections.<AbstractFormContainer> emptyList() : getWorkUnit().getObjects(AbstractFormContainer.class, null);
	}

	@Override
	public Entity getEntity() {
		// A field that has no form yet has no entity; otherwise it takes its form's entity, so it
		// follows any change to that form.
		return getForm() == null ? null : getForm().getEntity();
	}
}
