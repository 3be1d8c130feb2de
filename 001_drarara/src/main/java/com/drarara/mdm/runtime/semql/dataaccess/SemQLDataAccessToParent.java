/*
 * Attribute named ParentRecord that leads from a nested provider's root view back to the root view
 * of the provider that created it, and is always a to-one path. Successive ParentRecord attributes
 * are chained through the parent argument to climb several levels.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttr;
import com.drarara.platform.language.semql.attributes.AttributeType;

public class SemQLDataAccessToParent extends AbstractSemQLAttr implements ISemQLDataAccessPath {

    private final SemQLDataAccessAttrProvider mParentProvider;
    private final ISemQLDataAccessPath mNestingPath;

    public SemQLDataAccessToParent(SemQLDataAccessToParent parentAttr, SemQLDataAccessAttrProvider pParentProvider, ISemQLDataAccessPath pNestingManyPath) {
        super(parentAttr, "ParentRecord", AttributeType.TO_ONE_PATH);
        mParentProvider = pParentProvider;
        mNestingPath = pNestingManyPath;
    }

    /**
     * The cast holds because the constructor accepts only a SemQLDataAccessToParent parent, or
     * null at the first level.
     */
    @Override
    public SemQLDataAccessToParent getParentAttr() {
        return (SemQLDataAccessToParent) (super.getParentAttr());
    }

    @Override
    public IView getToView() {
        return mParentProvider.getRootView();
    }

    /* package */ SemQLDataAccessAttrProvider getParentAttributeProvider(){
        return mParentProvider;
    }

    /**
     * Source view is the nesting path's target view, which is the view the nested provider starts
     * from.
     */
    @Override
    public IView getView() {
        return mNestingPath.getToView();
    }
}
