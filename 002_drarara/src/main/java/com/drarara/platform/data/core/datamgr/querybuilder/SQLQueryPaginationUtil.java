/*
 * Wraps an already built select in the dialect's pagination form, bounded by two named bind values
 * for page start and end. The SQL comes from SQLDialect.wrapForPagination using the subquery's
 * column aliases; the subquery's bindings are copied and the two page values appended, and its
 * metadata is reused unchanged.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.platform.data.core.datamgr.BindValue;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL Query Pagination Util<br/>
 * 
 */
public class SQLQueryPaginationUtil {
	public static final String ROWNUM_ALIAS = "C$ROWNUM";

	public static ISQLQuery buildPaginatedQuery(SQLDialect pSQLDialect, ISQLQuery subQuery,
			PageCriteria pPageCriteria) {

		ISQLQueryMetaData meta = subQuery.getMetaData();

		String paginatedStatement = pSQLDialect.wrapForPagination(subQuery.getSelectStatement(),
				meta.getColumnAliases(), "V_PAGE_START", "V_PAGE_END");
		
		// Copying leaves the subquery's own binding list untouched when the page values are
		// appended.
		List<BindValue> allBindings = new ArrayList<BindValue>(subQuery.getBindings());

		// Both bounds are raised by one, so a start index of 0 and an end index of 9 are bound as
		// 1 and 10.
		allBindings.add(new BindValue("V_PAGE_START", Long.valueOf(pPageCriteria.getStartIndex() + 1L)));
		allBindings.add(new BindValue("V_PAGE_END", Long.valueOf(pPageCriteria.getEndIndex() + 1L)));

		return new SQLQuery(paginatedStatement, allBindings, subQuery.getMetaData());
	}
}
