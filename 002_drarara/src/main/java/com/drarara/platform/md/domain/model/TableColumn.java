/*
 * A column of a collection view, adding alignment, default width, label color and default
 * visibility to the inherited field. Its owner is set through the CollectionHasColumns ownership
 * reference. The entity of the column is not stored; it is read through the owning collection view
 * each time it is asked for.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A column of a collection.
 */
public class TableColumn extends AbstractField {

	/**
	 * Creates a new TableColumn in the given object manager, or rebuilds a loaded one.
	 */
	public TableColumn(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * A free string of up to 30 characters; no value is checked here.
	 */
	@MdaProp(length = 30)
	public String getColumnAlign() {
		return (String) get("columnAlign");
	}

	public void setColumnAlign(final String pColumnAlign) {
		set("columnAlign", pColumnAlign);
	}

	/**
	 * Returns the boxed value, so it is null when unset, unlike the primitive getters of other
	 * model objects.
	 */
	@MdaProp
	public Integer getDefaultWidth() {
		return (Integer) get("defaultWidth");
	}

	public void setDefaultWidth(final Integer pDefaultWidth) {
		set("defaultWidth", pDefaultWidth);
	}

	@MdaProp(length = 30)
	public String getLabelColor() {
		return (String) get("labelColor");
	}

	public void setLabelColor(final String pLabelColor) {
		set("labelColor", pLabelColor);
	}

	@MdaProp
	public boolean isVisibleByDefault() {
		// Boolean.TRUE.equals makes both an unset and a null value read as false.
		return Boolean.TRUE.equals(get("visibleByDefault"));
	}

	public void setVisibleByDefault(final boolean pVisibleByDefault) {
		set("visibleByDefault", pVisibleByDefault);
	}

	@MdaRef(name = "CollectionHasColumns", type = RefType.OWNERSHIP_PROP, inverse = "tableColumns")
	public CollectionView getCollectionView() {
		return getRef("collectionView");
	}

	public void setCollectionView(final CollectionView pCollectionView) {
		setRef("collectionView", pCollectionView);
	}

	@Override
	public Entity getEntity() {
		// Gives null instead of failing when no collection view is set yet, as with a new column
		// before setCollectionView.
		return getCollectionView() == null ? null : getCollectionView().getEntity();
	}
}
