/*
 * Base column definition whose identity is only its column ID and exact runtime class. equals and
 * hashCode are final, so subclasses cannot change that identity. toString returns the ID, the
 * tooltip defaults to null and the image to the common column icon.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractViewerColumnDef implements IViewerColumnDef {

	private String mColumnID;

	public AbstractViewerColumnDef(String pColumnID) {
		super();
		this.mColumnID = pColumnID;
	}

	@Override
	public String getColumnID() {
		return mColumnID;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null ID hashes to 31, which is 31 × 1 + 0.
		result = prime * result + ((mColumnID == null) ? 0 : mColumnID.hashCode());
		return result;
	}



	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so two different subclasses with the same ID are not equal; two
		// null IDs count as equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractViewerColumnDef other = (AbstractViewerColumnDef) obj;
		if (mColumnID == null) {
			if (other.mColumnID != null) {
				return false;
			}
		} else if (!mColumnID.equals(other.mColumnID)) {
			return false;
		}
		return true;
	}

	@Override
	public String getColumnTooltip(Locale pLocale) {
		return null;
	}

	@Override
	public Image getColumnImage(Locale pLocale) {
		return CommonIcons.COLUMN.getImage();
	}
	
	@Override
	public String toString() {
		return getColumnID();
	}
	
	

}
