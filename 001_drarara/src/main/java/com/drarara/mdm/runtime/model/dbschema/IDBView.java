package com.drarara.mdm.runtime.model.dbschema;

/**
 * Database view, identified by its name and its defining code.
 */
public interface IDBView {

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName();

    /**
     * code of this view.
     *
     * @return the code
     */
    String getCode();
}
