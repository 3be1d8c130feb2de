package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;

/**
 * The column of a property or of a to-one reference of a domain class.
 */
public class PropDefMapping {

	private final PropDef mPropDef;
	private final RefDef mRefDef;
	private final String mColumnName;

	/**
	 * Exactly one of mPropDef and mRefDef is set, depending on the constructor. The getters below
	 * take the property branch when mPropDef is not null.
	 */
	public PropDefMapping(PropDef pPropDef) {
		mPropDef = pPropDef;
		mRefDef = null;
		mColumnName = pPropDef.getColumnName();
	}

	public PropDefMapping(RefDef pRefDef) {
		mPropDef = null;
		mRefDef = pRefDef;
		mColumnName = pRefDef.getColumnName();
	}

	/**
	 * @return the property, null for a reference
	 */
	public PropDef getPropDef() {
		return mPropDef;
	}

	/**
	 * @return the reference, null for a property
	 */
	public RefDef getRefDef() {
		return mRefDef;
	}

	/**
	 * @return the bean name of the property or reference, the key of its value in an object
	 */
	public String getName() {
		// A reference is keyed by the bean name of its to-one side, not by its ref name.
		return mPropDef != null ? mPropDef.getName() : mRefDef.getBeanToRefName();
	}

	public String getColumnName() {
		return mColumnName;
	}

	/**
	 * @return the Java type of the values: that of the property, UUID for a reference
	 */
	public Class<?> getJavaType() {
		// A reference column holds the UUID of the referenced object.
		return mPropDef != null ? mPropDef.getJavaType() : java.util.UUID.class;
	}

	/**
	 * @return the maximal length of a string, 0 when not given
	 */
	public int getLength() {
		// References carry no length, so they always report 0.
		return mPropDef != null ? mPropDef.getLength() : 0;
	}

	public boolean isLob() {
		return mPropDef != null && mPropDef.isLob();
	}

	@Override
	public String toString() {
		return getName() + "->" + mColumnName; //$NON-NLS-1$
	}
}
