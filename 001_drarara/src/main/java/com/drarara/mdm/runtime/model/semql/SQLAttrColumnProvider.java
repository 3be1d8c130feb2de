/*
 * Holds a hand-built tree of SemQLAttrColumn attributes: a root list, a child list per registered
 * column and an index by qualified name. Columns are added parent first through
 * addSemQLAttrColumn, which updates all three structures together.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.AbstractSemQLAttrProvider;
import com.drarara.platform.language.semql.ISemQLAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLAttrColumnProvider extends AbstractSemQLAttrProvider
{

	private List<ISemQLAttr> mRootList = new ArrayList<ISemQLAttr>();

	/**
	 * Every registered column has an entry, possibly empty, so the key set also serves as the
	 * registry for the duplicate and parent checks.
	 */
	private Map<ISemQLAttr, List<ISemQLAttr>> mChildrenMap = new HashMap<ISemQLAttr, List<ISemQLAttr>>();

	private IndexedList<String, SemQLAttrColumn> mAttrColumnsByQualifiedName = new IndexedList<String, SemQLAttrColumn>(
		new Function<SemQLAttrColumn, String>()
		{
			@Override
			public String apply(SemQLAttrColumn pElement)
			{
				return pElement.getQualifiedName();
			}
		});

	public SemQLAttrColumn addSemQLAttrColumn(SemQLAttrColumn pParent, String pName, String pColumnName, IAttribute pAttribute)
	{

		SemQLAttrColumn newAttr = new SemQLAttrColumn(pParent, pName, pColumnName, pAttribute);

		if (mChildrenMap.containsKey(newAttr))
		{
			throw new RuntimeException("Duplicate SemQLAttrColumn: " + newAttr.getQualifiedName());
		}

		List<ISemQLAttr> attrListOfParent = null;
		if (pParent == null)
		{
			attrListOfParent = mRootList;
		}
		else
		{
			// The parent must have been added before its children, or this throws.
			if (!mChildrenMap.containsKey(pParent))
			{
				throw new RuntimeException("No such SemQLAttrColumn parent " + pParent.getQualifiedName());
			}
			attrListOfParent = mChildrenMap.get(pParent);
		}

		attrListOfParent.add(newAttr);
		mChildrenMap.put(newAttr, new ArrayList<ISemQLAttr>());

		mAttrColumnsByQualifiedName.add(newAttr);

		return newAttr;
	}

	/**
	 * Returns the live lists, not copies; an unregistered attribute gives null.
	 */
	public List<ISemQLAttr> getChildren(ISemQLAttr pAttr)
	{
		if (pAttr == null)
		{
			return mRootList;
		}
		else
		{
			return mChildrenMap.get(pAttr);
		}
	}

	public SemQLAttrColumn getSemQLAttrColumn(String pQualifiedName)
	{
		// An unknown name throws instead of returning null.
		if (SQLAttrColumnProvider.this.mAttrColumnsByQualifiedName.getByIndex(pQualifiedName) == null)
		{
			throw new RuntimeException("No Such Qualified Name: " + pQualifiedName);
		}

		return SQLAttrColumnProvider.this.mAttrColumnsByQualifiedName.getByIndex(pQualifiedName);

	}

	public List<SemQLAttrColumn> getSemQLAttrColumns()
	{
		return mAttrColumnsByQualifiedName;
	}

}
