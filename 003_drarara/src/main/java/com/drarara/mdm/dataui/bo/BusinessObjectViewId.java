package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a business object view shown in the data UI: a dotted base name (see
 * LogicalBusinessObjectViewId for its form) and a view type. Its string form is
 * "baseName.viewType", which LogicalBusinessObjectViewId.parseId reads back.
 */
public final class BusinessObjectViewId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String baseName;

	private final String viewType;

	public BusinessObjectViewId(String baseName, String viewType) {
		this.baseName = Assert.assertArgumentNotNull(baseName, "baseName");
		this.viewType = Assert.assertArgumentNotNull(viewType, "viewType");
	}

	public String getBaseName() {
		return baseName;
	}

	/**
	 * @return the type of the view, for example "GD" for the golden data
	 */
	public String getViewType() {
		return viewType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BusinessObjectViewId)) {
			return false;
		}
		BusinessObjectViewId other = (BusinessObjectViewId) obj;
		// Neither field can be null, since the constructor checks both, so equals needs no null
		// test.
		return baseName.equals(other.baseName) && viewType.equals(other.viewType);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal ids hash alike.
		return Objects.hash(baseName, viewType);
	}

	@Override
	public String toString() {
		// Base name "a.b" with view type "GD" gives "a.b.GD". The base name keeps its own dots.
		return baseName + "." + viewType;
	}

}
