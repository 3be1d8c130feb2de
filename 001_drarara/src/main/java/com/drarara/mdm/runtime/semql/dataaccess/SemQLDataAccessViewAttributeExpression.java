package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

/**
 * An attribute expression standing for a view attribute.
 */
public interface SemQLDataAccessViewAttributeExpression extends SemQLDataAccessAttributeExpression {

    /**
     * The view attribute; getView gives the view that holds it.
     */
    IViewAttribute<?> getViewAttribute();
}
