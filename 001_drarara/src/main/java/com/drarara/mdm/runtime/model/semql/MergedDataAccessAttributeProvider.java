/*
 * Merges the SemQL attributes of several views of one entity, with one provider per requested view
 * type. Each merged child list is reordered to follow the entity's logical attribute order.
 * Children under a view attribute keep the superclass order. Children at the root or under a
 * navigation path are sorted by a comparator built from the unsorted list and the attribute list
 * of the entity reached. doCreateNestedAttributeProvider builds further instances of this class,
 * so nested levels sort the same way.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.semql.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.model.dataaccess.semql.ISemQLDataAccessPath;
import com.drarara.mdm.runtime.model.dataaccess.semql.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.model.dataaccess.semql.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.model.dataaccess.semql.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.platform.language.semql.ISemQLAttr;
import com.drarara.platform.language.semql.ISemQLAttrProvider;
import com.drarara.platform.language.semql.MergedSemQLAttributeProvider;
import com.drarara.platform.language.semql.MultiSemQLAttr;

import java.util.Comparator;
import java.util.List;

class MergedDataAccessAttributeProvider extends MergedSemQLAttributeProvider
{
	private IEntity mEntity;

	/**
	 * Orders merged attributes by the position of their logical attribute in the entity, then by
	 * position in the unsorted list, so equal keys keep their original order.
	 */
	private static final class MergedAttributeComparator implements Comparator<ISemQLAttr>
	{
		private final List<ISemQLAttr> mOriginalChildrenList;
		private final List<IEntityAttribute> mEntityAttributes;

		private MergedAttributeComparator(List<ISemQLAttr> pOriginalChildrenList, List<IEntityAttribute> pEntityAttributes)
		{
			mOriginalChildrenList = pOriginalChildrenList;
			mEntityAttributes = pEntityAttributes;
		}

		@Override
		public int compare(ISemQLAttr pO1, ISemQLAttr pO2)
		{
			// Only the first non-null merged entry decides the sort key; the other views' entries
			// are ignored.
			ISemQLDataAccessAttr attr1 = (ISemQLDataAccessAttr) ((MultiSemQLAttr) pO1).getFirstNonNullAttr();
			ISemQLDataAccessAttr attr2 = (ISemQLDataAccessAttr) ((MultiSemQLAttr) pO2).getFirstNonNullAttr();

			int primaryCompare = compareLogicalAttributes(attr1, attr2);
			if (primaryCompare != 0)
			{
				return primaryCompare;
			}

			int secondaryPos1 = mOriginalChildrenList.indexOf(pO1);
			int secondaryPos2 = mOriginalChildrenList.indexOf(pO2);

			return (secondaryPos1 < secondaryPos2) ? -1 : ((secondaryPos1 == secondaryPos2) ? 0 : 1);
		}

		private int compareLogicalAttributes(ISemQLDataAccessAttr pAttr1, ISemQLDataAccessAttr pAttr2)
		{
			int pos1 = getPrimaryPos(pAttr1);
			int pos2 = getPrimaryPos(pAttr2);
			if (pos1 < pos2)
			{
				return -1;
			}
			else if (pos1 > pos2)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}

		private int getPrimaryPos(ISemQLDataAccessAttr pAttr1)
		{
			IAttribute iAttribute = getLogicalAttribute(pAttr1);
			if (iAttribute instanceof IBuiltInColumnAttribute)
			{
				// Built-in columns sort after every entity attribute.
				return Integer.MAX_VALUE;
			}
			else if (iAttribute instanceof IEntityAttribute)
			{
				// indexOf gives -1 for an attribute missing from this entity's list, which sorts
				// ahead of everything, even position 0.
				return mEntityAttributes.indexOf(iAttribute);
			}
			// Attributes with no logical attribute get position 0. Example: with entity attributes
			// [Name, Age] and children [Age, builtin, Name, otherPath], the keys are 1, MAX_VALUE,
			// 0 and 0, which sort to Name, otherPath, Age, builtin.
			return 0;
		}

		private IAttribute getLogicalAttribute(ISemQLDataAccessAttr pAttr)
		{
			if (pAttr instanceof SemQLViewAttribute)
			{
				return ((SemQLViewAttribute) pAttr).getViewAttribute().getAttribute();
			}
			else if (pAttr instanceof SemQLDataAccessNodePath)
			{
				INavigationNode node = ((SemQLDataAccessNodePath) pAttr).getNavigationNode();
				if (node instanceof IManyToOneNode)
				{
					// A many-to-one reference sorts at the position of its foreign attribute.
					return ((IManyToOneNode) node).getForeignAttribute();
				}
			}
			return null;
		}
	}

	MergedDataAccessAttributeProvider(IEntityViewMapping pViewMapping, String[] pViewTypes)
	{
		this(createProviders(pViewMapping, pViewTypes), pViewMapping.getEntity());
	}

	MergedDataAccessAttributeProvider(ISemQLAttrProvider[] providers, IEntity pEntity)
	{
		super(providers);
		mEntity = pEntity;
	}

	private static ISemQLAttrProvider[] createProviders(IEntityViewMapping pViewMapping, String[] pViewTypes)
	{
		// One provider per view type, in the caller's order, so each array index matches
		// pViewTypes.
		ISemQLAttrProvider[] providers = new ISemQLAttrProvider[pViewTypes.length];
		for (int i = 0; i < pViewTypes.length; i++)
		{
			IView view = pViewMapping.getViewByType(pViewTypes[i]);
			providers[i] = new SemQLDataAccessAttrProvider(view);
		}
		return providers;
	}

	@Override
	public List<ISemQLAttr> getChildren(ISemQLAttr pAttr)
	{
		MultiSemQLAttr multiAttr = (MultiSemQLAttr) pAttr;
		List<ISemQLAttr> children = super.getChildren(multiAttr);

		if (multiAttr != null)
		{
			// Children under a view attribute are returned in superclass order without sorting.
			if (multiAttr.getFirstNonNullAttr() instanceof SemQLViewAttribute)
			{
				return children;
			}
		}

		IEntity entity = null;
		if (pAttr == null)
		{
			// A null parent means the root, which is sorted by the mapping's entity; otherwise the
			// first non-null entry must be a data-access path, and its target view's entity is
			// used.
			entity = mEntity;
		}
		else
		{
			ISemQLDataAccessPath semQLDataAccessPath = (ISemQLDataAccessPath) multiAttr.getFirstNonNullAttr();
			entity = semQLDataAccessPath.getToView().getEntity();
		}
		List<ISemQLAttr> originalChildrenList = super.getChildren(pAttr);

		List<IEntityAttribute> entityAttributes = entity.getAttributes();
		Comparator<ISemQLAttr> comp = new MergedAttributeComparator(originalChildrenList, entityAttributes);
		List<ISemQLAttr> sortedList = ListUtil.sortedCopy(originalChildrenList, comp);
		return sortedList;
	}

	protected ISemQLAttrProvider doCreateNestedAttributeProvider(ISemQLAttrProvider[] pNestedProviders)
	{
		// Needs at least one nested provider, and the first must be a SemQLDataAccessAttrProvider,
		// or the index or the cast fails.
		return new MergedDataAccessAttributeProvider(pNestedProviders,
			((SemQLDataAccessAttrProvider) pNestedProviders[0]).getRootView().getEntity());
	}

}
