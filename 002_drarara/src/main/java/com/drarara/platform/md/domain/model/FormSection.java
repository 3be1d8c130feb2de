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
import java.util.stream.Collectors;

/**
 * A section of a form view and the attributes it shows. In the flow layout the sections follow
 * each other; in the grid layout each one has a place and a size, in cells of a 12-column grid.
 */
@MdaClass(table = "MTA_MD_FORM_SECTION")
public class FormSection extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormSection in the given object manager, or rebuilds a loaded one.
	 */
	public FormSection(final ObjMgr pObjMgr) {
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
	 * Holds the layout name, up to 30 characters.
	 */
	@MdaProp(length = 30)
	public String getLayout() {
		return (String) get("layout");
	}

	public void setLayout(final String pLayout) {
		set("layout", pLayout);
	}

	@MdaProp
	public Integer getFlowPosition() {
		return (Integer) get("flowPosition");
	}

	public void setFlowPosition(final Integer pFlowPosition) {
		set("flowPosition", pFlowPosition);
	}

	@MdaProp
	public Integer getGridX() {
		return (Integer) get("gridX");
	}

	public void setGridX(final Integer pGridX) {
		set("gridX", pGridX);
	}

	@MdaProp
	public Integer getGridY() {
		return (Integer) get("gridY");
	}

	public void setGridY(final Integer pGridY) {
		set("gridY", pGridY);
	}

	@MdaProp
	public Integer getGridWidth() {
		return (Integer) get("gridWidth");
	}

	public void setGridWidth(final Integer pGridWidth) {
		set("gridWidth", pGridWidth);
	}

	@MdaProp
	public Integer getGridHeight() {
		return (Integer) get("gridHeight");
	}

	public void setGridHeight(final Integer pGridHeight) {
		set("gridHeight", pGridHeight);
	}

	/**
	 * A value that was never set (null) counts as false, so the label is not shown in the grid.
	 */
	@MdaProp
	public boolean isGridDisplayLabel() {
		return Boolean.TRUE.equals(get("gridDisplayLabel"));
	}

	public void setGridDisplayLabel(final boolean pGridDisplayLabel) {
		set("gridDisplayLabel", pGridDisplayLabel);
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
		// The label follows the name only while autoCalc is on. Turning autoCalc on later does not
		// recompute it.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "FormViewHasSections", type = RefType.OWNERSHIP_PROP, inverse = "formSections")
	public FormView getFormView() {
		return getRef("formView");
	}

	public void setFormView(final FormView pFormView) {
		setRef("formView", pFormView);
	}

	/**
	 * @return the form attributes whose formSection is this FormSection, read-only
	 */
	public List<FormAttribute> getFormAttributes() {
		// This reads the reference list named attributes, not formAttributes as in the other owned
		// lists. The name has to match what FormAttribute declares.
		return getRefList("attributes");
	}

	/**
	 * Creates a FormAttribute owned by this FormSection.
	 */
	public FormAttribute addFormAttribute() {
		final FormAttribute newFormAttribute = new FormAttribute(getObjMgr());
		newFormAttribute.setFormSection(this);
		// The new attribute is placed in the flow after the section's current attributes.
		// Positions can be null, as getSortedAttributes allows.
		newFormAttribute.setFlowPosition(ModelUtils.nextPosition(
				getFormAttributes().stream().map(FormAttribute::getFlowPosition).collect(Collectors.toList())));
		return newFormAttribute;
	}

	/**
	 * Removes the given FormAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormAttribute(final FormAttribute pFormAttribute) {
		if (pFormAttribute != null) {
			pFormAttribute.remove();
		}
	}

	/**
	 * @return the attributes of the section
	 */
	public List<FormAttribute> getAttributes() {
		// This is an alias of getFormAttributes and returns the same list.
		return getFormAttributes();
	}

	/**
	 * @return the attributes in the order of the flow layout
	 */
	public List<FormAttribute> getSortedAttributes() {
		// The sort works on a copy, so the reference list keeps its order.
		final List<FormAttribute> attributes = new ArrayList<>(getFormAttributes());
		// Attributes with no flow position come last. List.sort is stable, so equal positions keep
		// the order of the reference list.
		attributes.sort(Comparator.comparing(FormAttribute::getFlowPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return attributes;
	}

	/**
	 * @return a builder of the flow layout of this section
	 */
	public FormSectionFlowLayout flow() {
		// Each call makes a new builder over this same section.
		return new FormSectionFlowLayout(this);
	}

	/**
	 * @return a builder of the grid layout of this section
	 */
	public FormSectionGridLayout grid() {
		return new FormSectionGridLayout(this);
	}
}
