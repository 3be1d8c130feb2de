package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;

/**
 * Interface for {@link ISemQLAttr} generated from subclass of {@link IDataAccessModel}.
 *
 */
public interface ISemQLDataAccessAttr extends ISemQLAttr, SemQLDataAccessAttributeExpression {
    
    /**
     * Get the view containing the view attribute generating this {@link ISemQLAttr}.
     * 
     * @return a {@link IView} 
     */
    @Override
    IView getView();
}
