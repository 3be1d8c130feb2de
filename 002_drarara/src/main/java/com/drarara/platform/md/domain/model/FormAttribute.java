package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An attribute shown in a section of a form view, with its place in both layouts.
 */
public class FormAttribute extends AbstractDisplayAttribute {

	/**
	 * Creates a new FormAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public FormAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getFlowPosition() {
		final Integer value = (Integer) get("flowPosition");
		return value == null ? 0 : value;
	}

	public void setFlowPosition(final int pFlowPosition) {
		set("flowPosition", pFlowPosition);
	}

	@MdaProp
	public int getFlowHeight() {
		final Integer value = (Integer) get("flowHeight");
		return value == null ? 0 : value;
	}

	public void setFlowHeight(final int pFlowHeight) {
		set("flowHeight", pFlowHeight);
	}

	@MdaProp
	public boolean isFlowExpandable() {
		return Boolean.TRUE.equals(get("flowExpandable"));
	}

	public void setFlowExpandable(final boolean pFlowExpandable) {
		set("flowExpandable", pFlowExpandable);
	}

	@MdaProp
	public boolean isFlowExpanded() {
		return Boolean.TRUE.equals(get("flowExpanded"));
	}

	public void setFlowExpanded(final boolean pFlowExpanded) {
		set("flowExpanded", pFlowExpanded);
	}

	@MdaProp
	public boolean isVisibleInFlow() {
		return Boolean.TRUE.equals(get("visibleInFlow"));
	}

	public void setVisibleInFlow(final boolean pVisibleInFlow) {
		set("visibleInFlow", pVisibleInFlow);
	}

	@MdaProp
	public boolean isVisibleInGrid() {
		return Boolean.TRUE.equals(get("visibleInGrid"));
	}

	public void setVisibleInGrid(final boolean pVisibleInGrid) {
		set("visibleInGrid", pVisibleInGrid);
	}

	@MdaProp
	public int getGridX() {
		final Integer value = (Integer) get("gridX");
		return value == null ? 0 : value;
	}

	public void setGridX(final int pGridX) {
		set("gridX", pGridX);
	}

	@MdaProp
	public int getGridY() {
		final Integer value = (Integer) get("gridY");
		return value == null ? 0 : value;
	}

	public void setGridY(final int pGridY) {
		set("gridY", pGridY);
	}

	@MdaProp
	public int getGridWidth() {
		final Integer value = (Integer) get("gridWidth");
		return value == null ? 0 : value;
	}

	public void setGridWidth(final int pGridWidth) {
		set("gridWidth", pGridWidth);
	}

	@MdaProp
	public int getGridHeight() {
		final Integer value = (Integer) get("gridHeight");
		return value == null ? 0 : value;
	}

	public void setGridHeight(final int pGridHeight) {
		set("gridHeight", pGridHeight);
	}

	@MdaProp
	public int getGridLabelWidth() {
		final Integer value = (Integer) get("gridLabelWidth");
		return value == null ? 0 : value;
	}

	public void setGridLabelWidth(final int pGridLabelWidth) {
		set("gridLabelWidth", pGridLabelWidth);
	}

	@MdaProp
	public LabelPosition getGridLabelPosition() {
		return (LabelPosition) get("gridLabelPosition");
	}

	public void setGridLabelPosition(final LabelPosition pGridLabelPosition) {
		set("gridLabelPosition", pGridLabelPosition);
	}

	@MdaProp(length = 4000)
	public String getReferencedDisplayNameExpression() {
		return (String) get("referencedDisplayNameExpression");
	}

	public void setReferencedDisplayNameExpression(final String pReferencedDisplayNameExpression) {
		set("referencedDisplayNameExpression", pReferencedDisplayNameExpression);
	}

	@MdaRef(name = "FormSectionHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "formAttributes")
	public FormSection getFormSection() {
		return getRef("formSection");
	}

	public void setFormSection(final FormSection pFormSection) {
		setRef("formSection", pFormSection);
	}

	@Override
	public Entity getEntity() {
		return getFormSection().getFormView().getEntity();
	}

	/**
	 * @return a builder of the place of this attribute in the flow layout
	 */
	public FormAttributeFlowLayout flow() {
		return new FormAttributeFlowLayout(this);
	}

	/**
	 * @return a builder of the place of this attribute in the grid layout
	 */
	public FormAttributeGridLayout grid() {
		return new FormAttributeGridLayout(this);
	}
}
