/*
 * A named table layout for one view, owned by the UIModel that created it. Its columns sit in an
 * IndexedList keyed by attribute qualified name. Columns are added through addTableColumn, which
 * refuses a repeated qualified name, and are read back as a list or one at a time by that name.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;

import java.util.List;

public class UITableLayout implements IUITableLayout {

    private UIModel                        mUIModel;

    private String                         mName;

    private IView                          mView;

    /**
     * The key is the qualified name, not the column's display name, so two columns may share a
     * display name but never a qualified name.
     */
    private IndexedList<String, IUITableColumn> mTableColumns = new IndexedList<>(new Function<IUITableColumn, String>() {
                                                                  @Override
                                                                  public String apply(IUITableColumn pElement) {
                                                                      return pElement.getAttributeQualifiedName();
                                                                  }
                                                              });

    /**
     * Package-private; UIModel creates layouts and passes itself in as the owning model.
     */
    UITableLayout(UIModel pUIModel, String pName, IView pView) {
        super();
        this.mUIModel = pUIModel;
        this.mName = pName;
        this.mView = pView;
    }

    /**
     * Example: adding a column with qualified name "a.x" and then another with "a.x" throws
     * DuplicateObjectException on the second call, even if their display names differ.
     */
    public UITableColumn addTableColumn(String pName, IViewAttribute<?> pViewAttribute, String pAttributeQualifiedName) {
        if (mTableColumns.getByIndex(pAttributeQualifiedName) != null) {
            throw new DuplicateObjectException(IUITableColumn.class, pAttributeQualifiedName);
        }
        UITableColumn col = new UITableColumn(this, pName, pViewAttribute,pAttributeQualifiedName);
        mTableColumns.add(col);
        return col;
    }

    @Override
    public List<IUITableColumn> getTableColumns() {
        // Returns the column index itself, not a copy.
        return mTableColumns;
    }

    @Override
    public IUIModel getModel() {
        return mUIModel;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public IUITableColumn getTableColumn(String pName) {
        // pName is matched against qualified names, not against the columns' getName(); a miss
        // throws NoSuchObjectException rather than returning null.
        if (mTableColumns.getByIndex(pName) == null) {
            throw new NoSuchObjectException(IUITableColumn.class, pName);
        }
        return mTableColumns.getByIndex(pName);
    }

    @Override
    public IView getView() {
        return mView;
    }

    @Override
    public String toString() {
        return "UITableLayout [mName=" + mName + ", mView=" + mView + "]";
    }

}
