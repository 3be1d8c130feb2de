/*
 * Turns a resolved SemQLAttrColumn into a column reference, prefixed either by one fixed alias or
 * by an alias looked up from the first segment of the attribute's qualified name.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.language.semql.ISemQLAttr;
import com.drarara.platform.language.semql.ISemQLAttrProvider;
import com.drarara.platform.language.semql.SemQLAttrUtil;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

import java.util.List;
import java.util.Map;

class SQLAttributeToSQLColumnBuilder implements ISemQLAttributeSQLBuilder
{


	private String mAlias;

	private Map<String, String> mAliasMap;

	private boolean mUseMap;
	

	SQLAttributeToSQLColumnBuilder(ISemQLAttrProvider pProvider, String pAlias)
	{


		mAlias = pAlias;

		mUseMap = false;
	}

	SQLAttributeToSQLColumnBuilder(ISemQLAttrProvider pProvider, Map<String, String> pAliasMap)
	{


		for (String aliasMapKey : pAliasMap.keySet())
		{

			// Keys must be single segments, since getAlias only looks up the first segment of a
			// qualified name.
			if (SemQLAttrUtil.splitQualifiedName(aliasMapKey).size() > 1)
			{

				throw new RuntimeException("AliasMap keys should not be qualified");
			}
		}

		mAliasMap = pAliasMap;

		mUseMap = true;
	}

	String getAlias(List<String> pSplittedQualifiedName)
	{

		if (!mUseMap)
		{

			return mAlias;
		}
		else
		{
			if (mAliasMap != null)
			{

				// For example, a map {Customer: C} and the qualified name Customer.Name look up C;
				// a first segment with no key gives null.
				return mAliasMap.get(pSplittedQualifiedName.get(0));

			}
		}
		return null;
	}

	@Override
	public String buildSQLExpression(AttributeSpecExpr pAttributeSpec, ISemQLAttr pAttr)
	{

		SemQLAttrColumn semQLAttrCol = (SemQLAttrColumn) pAttr;

		String alias = this.getAlias(SemQLAttrUtil.splitQualifiedName(pAttr.getQualifiedName()));

		// No alias text gives the bare column name; alias T and column NAME give T.NAME.
		if (!StringUtils.hasText(alias))
		{
			return semQLAttrCol.getColumnName();
		}

		return alias + "." + semQLAttrCol.getColumnName();
	}

	@Override
	public ISemQLAttributeSQLBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath, ISemQLAttr pAttr)
	{
		// This builder does not support nested builders, FROM clauses or extra WHERE clauses, and
		// each of these methods always throws.
		throw new UnsupportedOperationException("ManyCondition not supported");
	}

	@Override
	public String getFromClause(String indent)
	{
		throw new UnsupportedOperationException("ManyCondition not supported");
	}

	@Override
	public String getAdditionalWhereClause()
	{
		throw new UnsupportedOperationException("ManyCondition not supported");
	}

}
