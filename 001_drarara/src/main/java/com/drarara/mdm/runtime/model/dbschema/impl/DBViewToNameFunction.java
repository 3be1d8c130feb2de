/*
 * Adapts an IDBView to its name for use with Guava's functional helpers.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBView;

public final class DBViewToNameFunction implements Function<IDBView, String> {

    @Override
    public String apply(IDBView pElement) {
        // A null element throws NullPointerException.
        return pElement.getName();
    }

}
