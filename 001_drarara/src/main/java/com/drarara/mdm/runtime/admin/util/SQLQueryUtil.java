/*
 * Builds SQL text step by step in a caller-supplied StringBuilder. The calls go in order:
 * appendSelect, then any AND conditions, then appendOrderBy. appendRowLimit comes last, and only
 * after appendSelect ran with pRowNum true, because it closes the two parentheses that call
 * opened. Quoted values go through escapeLiteral.
 */
package com.drarara.mdm.runtime.admin.util;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.ws.admin.Unit;

public class SQLQueryUtil {
	public static final String ID_COL_NAME = "UUID";

	public static void appendSelect(StringBuilder pBuilder,
			String[] pColNames, String pTableName, String pClassName,  boolean pRowNum) {
		
		 // Wrapping the query in two selects exposes ROWNUM as rnum, so appendRowLimit can filter
		 // it after any ordering.
		 if (pRowNum) {
		        pBuilder.append("select * from (select orig.*,ROWNUM rnum from ("); //$NON-NLS-1$
		    }
		pBuilder.append("select "); //$NON-NLS-1$
		// Add namecol
		if (pColNames.length > 0) {
			for (String colName : pColNames) {
				pBuilder.append(colName).append(',');
			}
		}
		// UUID always ends the select list, which is why every given column is followed by a
		// comma.
		pBuilder.append(ID_COL_NAME);
		pBuilder.append(" from ").append(pTableName); //$NON-NLS-1$
		pBuilder.append(" where "); //$NON-NLS-1$

		// The 1=1 branch keeps the where clause valid when no class is given, so the AND-prefixed
		// appenders can always follow.
		if (StringUtils.hasText(pClassName)) {
			pBuilder.append("CLASSNAME = '").append(escapeLiteral(pClassName)).append("'"); //$NON-NLS-1$ //$NON-NLS-2$			
		} else {
			pBuilder.append("1=1"); //$NON-NLS-1$			
		}
	}

	public static void appendOrderBy(StringBuilder pBuilder, String pOrderBy) {
		pBuilder.append(" order by ").append(pOrderBy); //$NON-NLS-1$
	}
	
	
	 /**
	  * With pAfter true, only the first pMaxRows rows are kept; with false, only rows past that
	  * count are kept.
	  */
	 public static void appendRowLimit(StringBuilder pBuilder, int pMaxRows, boolean pAfter) {
		    pBuilder.append(") orig) where rnum "); //$NON-NLS-1$
		    if (pAfter) {
		        pBuilder.append("between 0 and "); //$NON-NLS-1$
		    } else {
		        pBuilder.append("> "); //$NON-NLS-1$
		    }
		    pBuilder.append(pMaxRows);
		}

		/**
		 * pRow is a zero-based offset, so pRow 20 with pMaxRows 10 gives rnum between 21 and 30.
		 */
		public static void appendRowLimit(StringBuilder pBuilder, int pRow, int pMaxRows) {
		    pBuilder.append(") orig) where rnum "); //$NON-NLS-1$
		    pBuilder.append("between ").append(pRow+1).append(" and ").append(pRow+pMaxRows);
		}

	public static void appendLikePattern(StringBuilder pBuilder,
			String pColName, String pPattern) {
		pBuilder.append(" AND "); //$NON-NLS-1$
		pBuilder.append(pColName).append(" LIKE '").append(escapeLiteral(pPattern)) //$NON-NLS-1$
				.append("'"); //$NON-NLS-1$

	}
	
	public static void appendEqualsPattern(StringBuilder pBuilder,
			String pColName, String pValue) {
		pBuilder.append(" AND "); //$NON-NLS-1$
		pBuilder.append(pColName).append(" = '").append(escapeLiteral(pValue)) //$NON-NLS-1$
				.append("'"); //$NON-NLS-1$

	}	

	public static void appendIsNull(StringBuilder pBuilder, String pColName) {
		pBuilder.append(" AND "); //$NON-NLS-1$
		pBuilder.append(pColName).append(" IS NULL"); //$NON-NLS-1$
	}

	public static void appendIn(StringBuilder pBuilder, String pColName,
			Object[] pList) {
		pBuilder.append(" AND "); //$NON-NLS-1$
		pBuilder.append(pColName).append(" IN ("); //$NON-NLS-1$
		// pList needs at least one element; an empty array makes lastIndex -1, and reading
		// pList[lastIndex] then throws ArrayIndexOutOfBoundsException.
		int lastIndex = pList.length - 1;

		for (int i = 0; i < lastIndex; i++) {
			Object object = pList[i];
			pBuilder.append("'").append(escapeLiteral(object.toString())).append("'").append(',');
		}
		pBuilder.append("'").append(escapeLiteral(pList[lastIndex].toString())).append("'").append(')');
		
	}

	private static String escapeLiteral(String pValue) {
		if (pValue == null) {
			return null;
		}
		// Doubling quotes keeps the value inside its literal, so it's becomes it''s.
		return pValue.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static void appendSince(StringBuilder pBuilder, String pColName,
			Unit pUnit, Integer pValue, boolean pAfter){
		pBuilder.append(" AND "); //$NON-NLS-1$
		pBuilder.append(pColName); 
		if (pAfter){
		pBuilder.append(" >= "); //$NON-NLS-1$
		} else {
		pBuilder.append(" < "); //$NON-NLS-1$	
		}
		pBuilder.append('(');
		
		// Subtracting a number from current_timestamp subtracts days, so weeks multiply by 7 and
		// smaller units divide by 24, 24*60 or 24*60*60. For example, HOUR with 3 gives
		// current_timestamp - (3/(24)). pAfter true picks rows at or after that point.
		switch (pUnit) {
		case MONTH:
			pBuilder.append("add_months(current_timestamp, - ").append(pValue); //$NON-NLS-1$
			pBuilder.append(')');
			break;
		case WEEK:
			pBuilder.append("current_timestamp - (").append(pValue); //$NON-NLS-1$
			pBuilder.append("*7)"); //$NON-NLS-1$			
			break;
		case DAY:
			pBuilder.append("current_timestamp - (").append(pValue); //$NON-NLS-1$
			pBuilder.append(')');			
			break;
		case HOUR:
			pBuilder.append("current_timestamp - (").append(pValue); //$NON-NLS-1$
			pBuilder.append("/(24))"); //$NON-NLS-1$			
			break;
		case MINUTE:
			pBuilder.append("current_timestamp - (").append(pValue); //$NON-NLS-1$
			pBuilder.append("/(24*60))"); //$NON-NLS-1$			
			break;
		case SECOND:
			pBuilder.append("current_timestamp - (").append(pValue); //$NON-NLS-1$
			pBuilder.append("/(24*60*60))"); //$NON-NLS-1$
			break;

		default:
			break;
		}
			pBuilder.append(')');
		
		
	}
}
