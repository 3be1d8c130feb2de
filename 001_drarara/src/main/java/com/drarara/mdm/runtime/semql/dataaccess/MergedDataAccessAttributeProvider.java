/*
 * Merges the attributes of one SemQLDataAccessAttrProvider per requested view type and reorders
 * the children of the root and of data-access paths to follow the entity's attribute order.
 * Children of view attributes are returned as the superclass builds them. For other parents the
 * entity is resolved first, then the children are sorted with MergedAttributeComparator. Nested
 * providers take their entity from the first nested provider's root view.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MergedSemQLAttributeProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;

import java.util.Comparator;
import java.util.List;

public class MergedDataAccessAttributeProvider extends MergedSemQLAttributeProvider {

	private IEntity mEntity;

	/**
	 * Orders merged attributes by the position of their logical attribute in the entity's
	 * attribute list and breaks ties by original child order. Example: with entity attributes [A,
	 * B, C] and children for C, a built-in column and A, the result is A (0), C (2), built-in
	 * (MAX_VALUE).
	 */
	private static final class MergedAttributeComparator implements Comparator<ISemQLAttr> {
		private final List<ISemQLAttr> mOriginalChildrenList;
		private final List<IEntityAttribute> mEntityAttributes;

		private MergedAttributeComparator(List<ISemQLAttr> pOriginalChildrenList,
				List<IEntityAttribute> pEntityAttributes) {
			mOriginalChildrenList = pOriginalChildrenList;
			mEntityAttributes = pEntityAttributes;
		}

		@Override
		public int compare(ISemQLAttr pO1, ISemQLAttr pO2) {
			// Only the first non-null member of each merged attribute decides its position.
			ISemQLDataAccessAttr attr1 = (ISemQLDataAccessAttr) (((MultiSemQLAttr) pO1).getFirstNonNullAttr());
			ISemQLDataAccessAttr attr2 = (ISemQLDataAccessAttr) (((MultiSemQLAttr) pO2).getFirstNonNullAttr());
			int primaryCompare = compareLogicalAttributes(attr1, attr2);
			if (primaryCompare != 0) {
				return primaryCompare;
			}
			// Ties, such as two built-in columns, keep their original relative order.
			int secondaryPos1 = mOriginalChildrenList.indexOf(pO1);
			int secondaryPos2 = mOriginalChildrenList.indexOf(pO2);
			return secondaryPos1 < secondaryPos2 ? -1 : (secondaryPos1 == secondaryPos2 ? 0 : 1);
		}

		private int compareLogicalAttributes(ISemQLDataAccessAttr pAttr1, ISemQLDataAccessAttr pAttr2) {
			int pos1 = getPrimaryPos(pAttr1);
			int pos2 = getPrimaryPos(pAttr2);

			if (pos1 < pos2) {
				return -1;
			} else if (pos1 > pos2) {
				return 1;
			}
			return 0;
		}

		/**
		 * Built-in columns sort after every entity attribute. An entity attribute missing from the
		 * list gets -1 and sorts first. A null logical attribute gets 0 and ties with the first
		 * entity attribute.
		 */
		private int getPrimaryPos(ISemQLDataAccessAttr pAttr) {
			IAttribute iAttribute = getLogicalAttribute(pAttr);
			if (iAttribute instanceof IBuiltInColumnAttribute) {
				return Integer.MAX_VALUE;
			} else if (iAttribute instanceof IEntityAttribute) {
				return mEntityAttributes.indexOf(iAttribute);
			}

			return 0;
		}

		/**
		 * Only view attributes and many-to-one navigation paths resolve to a logical attribute.
		 * Other nodes give null.
		 */
		private IAttribute getLogicalAttribute(ISemQLDataAccessAttr pAttr) {
			if (pAttr instanceof SemQLViewAttribute) {
				return ((SemQLViewAttribute) pAttr).getViewAttribute().getAttribute();
			} else if (pAttr instanceof SemQLDataAccessNodePath) {
				INavigationNode node = ((SemQLDataAccessNodePath) pAttr).getNavigationNode();
				if (node instanceof IManyToOneNode) {
					return ((IManyToOneNode) node).getForeignAttribute();
				}
			}
			return null;
		}

	}

	public MergedDataAccessAttributeProvider(IEntityViewMapping pViewMapping, String[] pViewTypes) {
		// Creates one provider per view type, in the same order, and sorts against the mapping's
		// entity.
		this(createProviders(pViewMapping, pViewTypes), pViewMapping.getEntity());
	}

	public MergedDataAccessAttributeProvider(ISemQLAttrProvider[] providers, IEntity entity) {
		super(providers);
		mEntity = entity;
	}

	private static ISemQLAttrProvider[] createProviders(IEntityViewMapping pViewMapping, String[] pViewTypes) {
		// An empty view-type array yields an empty provider array.
		ISemQLAttrProvider[] providers = new ISemQLAttrProvider[pViewTypes.length];
		for (int i = 0; i < pViewTypes.length; i++) {
			IView view = pViewMapping.getViewByType(pViewTypes[i]);
			providers[i] = new SemQLDataAccessAttrProvider(view);
		}
		return providers;
	}

	@Override
	public List<ISemQLAttr> getChildren(ISemQLAttr pAttr) {
		MultiSemQLAttr multiAttr = (MultiSemQLAttr) pAttr;
		List<ISemQLAttr> children = super.getChildren(multiAttr);

		// Children of view attributes are not reordered.
		if ((multiAttr != null) && (multiAttr.getFirstNonNullAttr() instanceof SemQLViewAttribute)) {
			return children;
		}

		IEntity entity = null;
		ISemQLDataAccessPath semQLDataAccessPath = null;
		// A null parent stands for the root, whose children belong to the mapping's entity.
		if (pAttr == null) {
			entity = mEntity;
		} else {
			// Any other first member is cast to a data-access path, and its target view supplies
			// the entity.
			semQLDataAccessPath = (ISemQLDataAccessPath) (multiAttr.getFirstNonNullAttr());
			entity = semQLDataAccessPath.getToView().getEntity();
		}

		// The comparator uses this list for the tie-break positions.
		List<ISemQLAttr> originalChildrenList = super.getChildren(pAttr);
		List<IEntityAttribute> entityAttributes = entity.getAttributes();

		Comparator<ISemQLAttr> comp = new MergedAttributeComparator(originalChildrenList, entityAttributes);

		List<ISemQLAttr> sortedList = ListUtil.sortedCopy(originalChildrenList, comp);

		return sortedList;
	}

	protected ISemQLAttrProvider doCreateNestedAttributeProvider(ISemQLAttrProvider[] pNestedProviders) {
		// Requires at least one nested provider, and the first must be a
		// SemQLDataAccessAttrProvider.
		return new MergedDataAccessAttributeProvider(pNestedProviders,
				((SemQLDataAccessAttrProvider) pNestedProviders[0]).getRootView().getEntity());
	}

}
