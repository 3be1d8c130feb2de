package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;

/**
 * An attribute expression leading from one view to another.
 */
public interface SemQLDataAccessPath extends SemQLDataAccessAttributeExpression {

    /**
     * The view the path reaches; getView gives the view it starts from.
     */
    IView getToView();
}
