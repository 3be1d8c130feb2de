package com.drarara.mdm.runtime.semql.column;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/**
 * An attribute expression backed by an SQL column.
 */
public interface SemQLAttributeExpressionColumn extends SemQLAttributeExpression {

    /**
     * The SQL column behind this expression; getAttribute gives its model attribute.
     */
    String getColumnName();

    IAttribute getAttribute();
}
