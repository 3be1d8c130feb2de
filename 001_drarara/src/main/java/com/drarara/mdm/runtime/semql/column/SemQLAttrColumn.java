/*
 * SemQL attribute that carries an SQL column name and a model attribute, and takes its attribute
 * type from whether a column name was given.
 */
package com.drarara.mdm.runtime.semql.column;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttr;
import com.drarara.platform.language.semql.attributes.AttributeType;

public class SemQLAttrColumn extends AbstractSemQLAttr implements SemQLAttributeExpressionColumn {

    private final String mColumnName;
    private final IAttribute mAttribute;
    
    public SemQLAttrColumn(SemQLAttrColumn pParent, String pName, String pColumnName, IAttribute pAttribute) {
        // The type is worked out in a static helper because it has to be passed to the super
        // constructor before any field is set.
        super(pParent, pName, attributeType(pColumnName));
        mColumnName = pColumnName;
        mAttribute = pAttribute;
    }
    
    /**
     * A null column name makes the entry a to-one path, and any non-null name makes it an
     * expression mapped to that column.
     */
    private static AttributeType attributeType(final String pColumnName) {
        if (pColumnName == null) {
            return AttributeType.TO_ONE_PATH;
        } else {
            return AttributeType.EXPRESSION;
        }
    }
    
    public String getColumnName() {
        return mColumnName;
    }

    public IAttribute getAttribute() {
        return mAttribute;
    }

    @Override
    public String toString() {
        return super.toString() + " [columnName=" + mColumnName + "]";
    }
    
}
