package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;

/**
 * Interface marker for {@link ISemQLDataAccessAttr} path which can be used as 
 * nested path in SemQL like {@code ParentPath.(ChildPath < 10)}
 *
 */
public interface ISemQLDataAccessPath extends ISemQLDataAccessAttr, SemQLDataAccessPath {
    
    /**
     * Get the target view of this path.
     * 
     * @return a {@link IView}
     */
    @Override
    IView getToView();
    
    /**
     * Narrows the inherited return type so that a path's parent is also a path.
     */
    @Override
    ISemQLDataAccessPath getParentAttr();

}
