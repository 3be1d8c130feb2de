/*
 * Contract for turning resolved SemQL attributes into SQL text; SQLAttributeToSQLColumnBuilder
 * implements it and throws from the nested, FROM and extra WHERE methods.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.platform.language.semql.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

public interface ISemQLAttributeSQLBuilder
{

	String buildSQLExpression(AttributeSpecExpr pAttributeSpec, ISemQLAttr pAttr);

	ISemQLAttributeSQLBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath, ISemQLAttr pAttr);

	String getFromClause(String pIndent);

	String getAdditionalWhereClause();
}
