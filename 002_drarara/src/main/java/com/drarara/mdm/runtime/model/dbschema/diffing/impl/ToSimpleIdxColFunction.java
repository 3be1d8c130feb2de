package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

/**
 * 
 * Simple function to convert an IDBIndexColumn to a {@link SimpleIdxColumn}
 *
 */
public final class ToSimpleIdxColFunction implements Function<IDBIndexColumn, SimpleIdxColumn>
{
    /**
     * Keeps only the column name and direction, so index columns can be compared without the full
     * column object.
     */
    @Override
    public SimpleIdxColumn apply(IDBIndexColumn pElement)
    {
        // Expects the index column to have a non-null column.
        return new SimpleIdxColumn(pElement.getColumn().getColumnName(), pElement.isDescending());
    }
}
