/*
 * A SemQL attribute backed by a SQL column name and an optional logical attribute, placed under an
 * optional parent.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.AbstractSemQLAttr;
import com.drarara.platform.language.semql.AttributeType;

public class SemQLAttrColumn extends AbstractSemQLAttr
{

	private final String mColumnName;

	private final IAttribute mAttribute;

	public SemQLAttrColumn(SemQLAttrColumn pParent, String pName, String pColumnName, IAttribute pAttribute)
	{
		// attributeType must be static because it runs inside the super(...) call, before the
		// instance exists.
		super(pParent, pName, attributeType(pColumnName));

		mColumnName = pColumnName;

		mAttribute = pAttribute;
	}

	private static AttributeType attributeType(String pColumnName)
	{

		// A null column name marks a to-one path, and any column name makes it a plain expression.
		if (pColumnName == null)
		{
			return AttributeType.TO_ONE_PATH;
		}
		else
		{
			return AttributeType.EXPRESSION;
		}
	}

	public String getColumnName()
	{
		return mColumnName;
	}

	public IAttribute getAttribute()
	{
		return mAttribute;
	}

	@Override
	public String toString()
	{
		return super.toString() + " [columnName=" + mColumnName + "]";
	}

}
