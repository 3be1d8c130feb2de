/*
 * One column of a table layout, tying a display name to a view attribute and to the qualified name
 * by which its layout indexes it.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;

public class UITableColumn implements IUITableColumn {

    private String               mName;

    private IViewAttribute<?>    mViewAttribute;

    private UITableLayout        mUITableLayout;

    private String               mAttributeQualifiedName;

    /**
     * Package-private: columns are created by UITableLayout.addTableColumn, which first checks
     * that the qualified name is unique.
     */
    UITableColumn(UITableLayout pUITableLayout, String pName, IViewAttribute<?> pViewAttribute, String pAttributeQualifiedName) {
        super();
        this.mUITableLayout = pUITableLayout;
        this.mName = pName;
        this.mViewAttribute = pViewAttribute;
        this.mAttributeQualifiedName = pAttributeQualifiedName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public IUITableLayout getTableLayout() {
        return mUITableLayout;
    }

    @Override
    public IViewAttribute<?> getViewAttribute() {
        return mViewAttribute;
    }

    @Override
    public String toString() {
        return "UITableColumn [mName=" + mName + ", mViewAttribute=" + mViewAttribute + "]";
    }

    @Override
    public boolean isSortSupported() {
        // A column is unsortable only when it has a view attribute whose logical type is a LOB; a
        // column with a null attribute counts as sortable.
        if ( mViewAttribute != null &&  mViewAttribute.getLogicalType().isLOB() ) {
            return false;
        }

        return true;
    }

    @Override
    public String getAttributeQualifiedName() {
        return mAttributeQualifiedName;
    }

}
