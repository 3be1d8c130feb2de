package com.drarara.commons.mda.metadata;

import java.util.Locale;

/**
 * A stored simple property of a domain class, read from its {@link MdaProp} getter, or the
 * internal ID property every domain class has.
 */
public class PropDef {

	private final MetaModel mMetaModel;
	private final Class<?> mObjectClass;
	private final String mName;
	private final Class<?> mType;
	private final boolean mMandatory;
	private final int mLength;
	private final boolean mLob;
	private final String mColumnName;
	private final boolean mID;

	/**
	 * pType is already boxed. pObjectClass is the declaring class, and its subclasses share this
	 * instance. The ID PropDef is declared on the root.
	 */
	PropDef(MetaModel pMetaModel, Class<?> pObjectClass, String pName, Class<?> pType, boolean pMandatory,
			int pLength, boolean pLob, String pColumnName, boolean pID) {
		mMetaModel = pMetaModel;
		mObjectClass = pObjectClass;
		mName = pName;
		mType = pType;
		mMandatory = pMandatory;
		mLength = pLength;
		mLob = pLob;
		mColumnName = pColumnName;
		mID = pID;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	/**
	 * @return the class that declares the property
	 */
	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	/**
	 * @return the bean name of the property
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return the Java type of the values, primitive types boxed
	 */
	public Class<?> getJavaType() {
		return mType;
	}

	/**
	 * @return the type of the values, with the maximal length of a string
	 */
	public PropType getPropType() {
		// Built anew on each call. lob disables length validation even when a length is set.
		return new PropType(mType, mLength, mLob);
	}

	public boolean isEnum() {
		return mType.isEnum();
	}

	public boolean isMandatory() {
		return mMandatory;
	}

	/**
	 * @return the maximal length of a string value, 0 when not given
	 */
	public int getLength() {
		return mLength;
	}

	public boolean isLob() {
		return mLob;
	}

	public String getColumnName() {
		return mColumnName;
	}

	/**
	 * @return true for the ID property
	 */
	public boolean isID() {
		return mID;
	}

	public MdaPropertyHandle getHandle() {
		// The handle names the declaring class, so the label search starts there and not at a
		// subclass.
		return MdaPropertyHandle.create(mObjectClass, mName);
	}

	public String getLabel(Locale pLocale) {
		return mMetaModel.getLabel(getHandle(), pLocale);
	}

	public String getDescription(Locale pLocale) {
		return mMetaModel.getDescription(getHandle(), pLocale);
	}

	@Override
	public String toString() {
		return mObjectClass.getSimpleName() + "." + mName; //$NON-NLS-1$
	}
}
