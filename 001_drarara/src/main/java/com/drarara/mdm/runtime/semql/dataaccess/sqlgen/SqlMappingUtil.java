/*
 * Returns an attribute's SQL expression by casting it to IViewExprAttribute; an attribute of any
 * other type throws ClassCastException.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;

public class SqlMappingUtil {
	
	public static String sqlExpression(IViewAttribute<? extends IAttribute> attribute){
		return IViewExprAttribute.class.cast(attribute).getExpression();
	}

}
