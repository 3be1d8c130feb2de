/*
 * Pairs an index with one of its columns and a sort direction. Index creates one each time a
 * column is added, so the index and column references come from the caller.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IIndexColumn;

public class IndexColumn implements IIndexColumn {

    private IIndex mIndex;
    private IColumn mColumn;
    private boolean mDescending;

    IndexColumn(IIndex pIndex, IColumn pColumn, boolean pDescending) {
        mIndex = pIndex;
        mColumn = pColumn;
        mDescending = pDescending;
    }

    @Override
    public IIndex getIndex() {
        return mIndex;
    }

    @Override
    public IColumn getColumn() {
        return mColumn;
    }

    @Override
    public boolean isDescending() {
        return mDescending;
    }

    @Override
    public String getIndexName() {
        // Read from the owning index on each call.
        return mIndex.getIndexName();
    }
}
