package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A column of a table view. A height of -1 lets the row grow with the value.
 */
public class TableAttribute extends AbstractDisplayAttribute {

	/**
	 * Creates a new TableAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public TableAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Nullable, unlike height and width. An unset position sorts last in
	 * TableView.getSortedAttributes.
	 */
	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * An unset height reads as 0, which differs from -1.
	 */
	@MdaProp
	public int getHeight() {
		final Integer value = (Integer) get("height");
		return value == null ? 0 : value;
	}

	public void setHeight(final int pHeight) {
		set("height", pHeight);
	}

	/**
	 * An unset width reads as 0.
	 */
	@MdaProp
	public int getWidth() {
		final Integer value = (Integer) get("width");
		return value == null ? 0 : value;
	}

	public void setWidth(final int pWidth) {
		set("width", pWidth);
	}

	@MdaRef(name = "TableViewHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "attributes")
	public TableView getTableView() {
		return getRef("tableView");
	}

	public void setTableView(final TableView pTableView) {
		setRef("tableView", pTableView);
	}

	@Override
	public Entity getEntity() {
		// Throws when no table view is set, unlike TableColumn.getEntity, which returns null.
		return getTableView().getEntity();
	}
}
