package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.MdaReferenceHandle;
import com.drarara.commons.util.lang.PropertyComparator;

import java.util.Comparator;
import java.util.Locale;

/**
 * A navigation node: the objects that objects of a parent class lead to (their list of owned or
 * referencing objects, or one object), shown as children in trees, tabs and tables.
 */
public class UINavNodeDef {

	public enum Cardinality {
		ONE_TO_ONE, ONE_TO_MANY
	}

	private final UIMetaModel mUIMetaModel;
	private final String mNodeID;
	private final Class<?> mParentClass;
	private final Class<?> mChildrenSuperClass;
	private final String mChildrenPropertyName;
	private final String mRefName;
	private final Cardinality mCardinality;
	private final int mPosition;
	private boolean mChildVisible = true;
	private boolean mLabelNodeVisible = true;
	private boolean mStopDrillDown;
	private PropertyComparator mDefaultSort;

	/**
	 * @param pChildrenPropertyName the property of the parent giving the children (a list for
	 *            ONE_TO_MANY, an object for ONE_TO_ONE)
	 * @param pRefName the reference between parent and children, null if none
	 * @param pPosition the rank of the node among the nodes of the parent class
	 */
	public UINavNodeDef(UIMetaModel pUIMetaModel, String pNodeID, Class<?> pParentClass, Class<?> pChildrenSuperClass,
			String pChildrenPropertyName, String pRefName, Cardinality pCardinality, int pPosition) {
		mUIMetaModel = pUIMetaModel;
		mNodeID = pNodeID;
		mParentClass = pParentClass;
		mChildrenSuperClass = pChildrenSuperClass;
		mChildrenPropertyName = pChildrenPropertyName;
		mRefName = pRefName;
		mCardinality = pCardinality;
		mPosition = pPosition;
	}

	public UIMetaModel getUIMetaModel() {
		return mUIMetaModel;
	}

	public String getNodeID() {
		return mNodeID;
	}

	public Class<?> getParentClass() {
		return mParentClass;
	}

	public Class<?> getChildrenSuperClass() {
		return mChildrenSuperClass;
	}

	public String getChildrenPropertyName() {
		return mChildrenPropertyName;
	}

	/**
	 * @return the getter of the children on the parent
	 */
	public String getGetChildrenMethodName() {
		// Builds the bean getter name by capitalizing the first letter: "children" gives
		// "getChildren". An empty property name throws StringIndexOutOfBoundsException.
		return "get" + Character.toUpperCase(mChildrenPropertyName.charAt(0)) + mChildrenPropertyName.substring(1); //$NON-NLS-1$
	}

	public String getRefName() {
		return mRefName;
	}

	public Cardinality getCardinality() {
		return mCardinality;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * @return true when the children are shown under the parent
	 */
	public boolean isChildVisible() {
		return mChildVisible;
	}

	/**
	 * @return true when the children are grouped under a node bearing the label of this node
	 */
	public boolean isLabelNodeVisible() {
		return mLabelNodeVisible;
	}

	/**
	 * @return true when the children are shown without their own children
	 */
	public boolean isStopDrillDown() {
		return mStopDrillDown;
	}

	/**
	 * The three flags are always set together. By default the children are visible, grouped under
	 * a label node and drilled into.
	 */
	public void setVisibility(boolean pChildVisible, boolean pLabelNodeVisible, boolean pStopDrillDown) {
		mChildVisible = pChildVisible;
		mLabelNodeVisible = pLabelNodeVisible;
		mStopDrillDown = pStopDrillDown;
	}

	public boolean isSortedByDefault() {
		// An empty comparator counts as no default sort, the same as null.
		return mDefaultSort != null && !mDefaultSort.isEmpty();
	}

	/**
	 * @return the sort of the children when they are sorted by default, null otherwise
	 */
	public PropertyComparator getDefaultSort() {
		return mDefaultSort;
	}

	/**
	 * @return the comparator of the default sort; children keep their order without one
	 */
	public Comparator<Object> getDefaultSortComparator() {
		// Without a default sort every pair compares equal. List.sort is stable, so the children
		// then keep the order they came in.
		return isSortedByDefault() ? mDefaultSort : (o1, o2) -> 0;
	}

	/**
	 * @param pDefaultSort the sort of the children, such as new PropertyComparator("name"), null for
	 *            none
	 */
	public void setDefaultSort(PropertyComparator pDefaultSort) {
		mDefaultSort = pDefaultSort;
	}

	public String getLabel(Locale pLocale) {
		com.drarara.commons.util.i18n.LocalizationSupport support = mUIMetaModel.getMetaModel().getLocalizationSupport();
		// Label lookup order: a message keyed by the node ID comes first. Next, for a ONE_TO_MANY
		// node with a reference, the label of that reference. Otherwise, the label of the children
		// property on the parent class.
		if (support != null && support.containsMessageID(mNodeID, pLocale)) {
			return support.getMessage(mNodeID, new Object[0], pLocale);
		}
		if (mRefName != null && mCardinality == Cardinality.ONE_TO_MANY) {
			return mUIMetaModel.getMetaModel().getLabelFrom(MdaReferenceHandle.create(mRefName), pLocale);
		}
		return mUIMetaModel.getMetaModel().getLabel(
				com.drarara.commons.mda.metadata.MdaPropertyHandle.create(mParentClass, mChildrenPropertyName), pLocale);
	}

	@Override
	public String toString() {
		return mNodeID;
	}
}
