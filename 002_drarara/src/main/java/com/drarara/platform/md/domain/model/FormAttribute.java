/*
 * Stores where a form attribute sits in two layouts: a flow layout (position, height, whether it
 * can expand and starts expanded, visibility) and a grid layout (x, y, width, height, label width
 * and label position). Each value is read and written by key through the object manager's get and
 * set. flow() and grid() return small builders that write straight back through these setters, so
 * chained builder calls change this attribute itself. The entity is not stored here but taken from
 * the owning section's form view.
 */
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

	/**
	 * The flow position has no default and reads null until it is set.
	 */
	@MdaProp
	public Integer getFlowPosition() {
		return (Integer) get("flowPosition");
	}

	public void setFlowPosition(final Integer pFlowPosition) {
		set("flowPosition", pFlowPosition);
	}

	@MdaProp
	public int getFlowHeight() {
		// An unset height reads as 0, so it can't be told apart from a height explicitly set to 0.
		final Integer value = (Integer) get("flowHeight");
		return value == null ? 0 : value;
	}

	public void setFlowHeight(final int pFlowHeight) {
		set("flowHeight", pFlowHeight);
	}

	@MdaProp
	public boolean isFlowExpandable() {
		// A missing value is not Boolean.TRUE, so an unset flag reads false; the same holds for
		// every boolean getter here.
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

	/**
	 * The grid values stay nullable here, while the grid builder passes plain ints that are
	 * autoboxed when stored.
	 */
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

	@MdaProp
	public Integer getGridLabelWidth() {
		return (Integer) get("gridLabelWidth");
	}

	public void setGridLabelWidth(final Integer pGridLabelWidth) {
		set("gridLabelWidth", pGridLabelWidth);
	}

	@MdaProp
	public LabelPosition getGridLabelPosition() {
		final LabelPosition value = (LabelPosition) get("gridLabelPosition");
		// An unset label position reads LEFT; grid().labelWidth(0) stores HIDDEN instead.
		return value == null ? LabelPosition.LEFT : value;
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

	@MdaRef(name = "FormSectionHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "attributes")
	public FormSection getFormSection() {
		return getRef("formSection");
	}

	public void setFormSection(final FormSection pFormSection) {
		setRef("formSection", pFormSection);
	}

	@Override
	public Entity getEntity() {
		// Needs both the form section and its form view to be set; if either is null this throws
		// NullPointerException.
		return getFormSection().getFormView().getEntity();
	}

	/**
	 * @return a builder of the place of this attribute in the flow layout
	 */
	public FormAttributeFlowLayout flow() {
		// Each call makes a new builder that holds only this attribute, so separate builders write
		// to the same stored values.
		return new FormAttributeFlowLayout(this);
	}

	/**
	 * @return a builder of the place of this attribute in the grid layout
	 */
	public FormAttributeGridLayout grid() {
		return new FormAttributeGridLayout(this);
	}
}
