package com.drarara.commons.mda.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A to-one reference from a domain class (the "from" class, which holds it) to another (the "to"
 * class), read from its {@link MdaRef} getter. The to class may expose the referencing objects as
 * a list named by {@link #getBeanFromRefName()}.
 */
public class RefDef {

	/**
	 * What the reference means and what removing the referenced object does.
	 */
	public enum RefType {
		/** The referenced object owns the referencing one: its removal removes the owned objects. */
		OWNERSHIP_PROP,
		/** A mandatory reference: removing the referenced object is vetoed while it is referenced. */
		MANDATORY_PROP,
		/** An optional reference, set to null when the referenced object is removed. */
		NULLABLE_PROP,
		/** An optional reference kept by code, set to null when the referenced object is removed. */
		NULLABLE_REF
	}

	private final MetaModel mMetaModel;
	private final String mRefName;
	private final Class<?> mFromClass;
	private final Class<?> mToClass;
	private final String mBeanToRefName;
	private final String mBeanFromRefName;
	private final RefType mType;
	private final String mColumnName;
	private final String[] mDependsOn;
	/**
	 * Null until the first getFuncDepDefs call, and guarded by its lock.
	 */
	private List<FuncDepDef> mFuncDepDefs;

	/**
	 * pBeanFromRefName is null when the to class exposes no list. The ID of the from class is not
	 * part of this reference.
	 */
	RefDef(MetaModel pMetaModel, String pRefName, Class<?> pFromClass, Class<?> pToClass, String pBeanToRefName,
			String pBeanFromRefName, RefType pType, String pColumnName, String[] pDependsOn) {
		mMetaModel = pMetaModel;
		mRefName = pRefName;
		mFromClass = pFromClass;
		mToClass = pToClass;
		mBeanToRefName = pBeanToRefName;
		mBeanFromRefName = pBeanFromRefName;
		mType = pType;
		mColumnName = pColumnName;
		mDependsOn = pDependsOn;
	}

	public String getRefName() {
		return mRefName;
	}

	/**
	 * @return the class that holds the reference
	 */
	public Class<?> getFromClass() {
		return mFromClass;
	}

	/**
	 * @return the class of the referenced objects
	 */
	public Class<?> getToClass() {
		return mToClass;
	}

	/**
	 * @return the bean name of the reference on the from class
	 */
	public String getBeanToRefName() {
		return mBeanToRefName;
	}

	/**
	 * @return the bean name of the list of referencing objects on the to class, null if none
	 */
	public String getBeanFromRefName() {
		return mBeanFromRefName;
	}

	public RefType getType() {
		return mType;
	}

	public boolean isOwnership() {
		return mType == RefType.OWNERSHIP_PROP;
	}

	/**
	 * @return true when the reference must be set (ownership and mandatory references)
	 */
	public boolean isMandatory() {
		// An ownership reference counts as mandatory too.
		return mType == RefType.OWNERSHIP_PROP || mType == RefType.MANDATORY_PROP;
	}

	public String getColumnName() {
		return mColumnName;
	}

	/**
	 * @return the functional dependencies of the reference: the reference paths, from the
	 *         referencing object, whose change changes the candidates of the reference
	 */
	public synchronized List<FuncDepDef> getFuncDepDefs() {
		// Resolved lazily because a path may cross classes that MetaModel has not yet read while
		// it is being built, and resolveRefPath would throw for them. A bad path throws on every
		// call, since the field stays null.
		if (mFuncDepDefs == null) {
			List<FuncDepDef> defs = new ArrayList<FuncDepDef>();
			for (String path : mDependsOn) {
				// Each path starts at the from class: "project.customer" gives two references.
				defs.add(new FuncDepDef(this, mMetaModel.resolveRefPath(mFromClass, path)));
			}
			mFuncDepDefs = Collections.unmodifiableList(defs);
		}
		return mFuncDepDefs;
	}

	public MdaReferenceHandle getHandle() {
		// A new handle each call. Handles are equal by name.
		return MdaReferenceHandle.create(mRefName);
	}

	/**
	 * @return the label of the reference as seen from the from class
	 */
	public String getLabelTo(Locale pLocale) {
		return mMetaModel.getLabelTo(getHandle(), pLocale);
	}

	@Override
	public String toString() {
		return mRefName;
	}
}
