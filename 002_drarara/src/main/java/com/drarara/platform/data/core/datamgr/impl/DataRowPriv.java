/*
 * Holds one row's permission flags: row-wide export and create flags, plus read and write flags
 * keyed by select expression. All flags are Boolean objects, so null means "not set". Each getter
 * returns null for an unset flag or an unknown expression.
 */
package com.drarara.platform.data.core.datamgr.impl;

import java.util.HashMap;
import java.util.Map;

public class DataRowPriv {

    private Boolean                 mExportAllowed;
    private Boolean                 mCreateAllowed;
    /**
     * Keyed by select expression text; setting the same key again replaces its previous flag.
     */
    private Map<String, Boolean>    mReadAllowed  = new HashMap<String, Boolean>();
    private Map<String, Boolean>    mWriteAllowed = new HashMap<String, Boolean>();

    public Boolean isExportAllowed() {
        return this.mExportAllowed;
    }

    public Boolean isCreateAllowed() {
        return this.mCreateAllowed;
    }

    /**
     * Returns null both when the expression is unknown and when it was stored as null.
     */
    public Boolean isReadAllowed(final String pSelectExpression) {
        return this.mReadAllowed.get(pSelectExpression);
    }

    public Boolean isWriteAllowed(final String pSelectExpression) {
        return this.mWriteAllowed.get(pSelectExpression);
    }

    public void setExportAllowed(final Boolean pExportAllowed) {
        this.mExportAllowed = pExportAllowed;
    }

    public void setCreateAllowed(final Boolean pCreateAllowed) {
        this.mCreateAllowed = pCreateAllowed;
    }

    public void setReadAllowed(final String pSelectExpr, final Boolean pReadAllowed) {
        this.mReadAllowed.put(pSelectExpr, pReadAllowed);
    }

    public void setWriteAllowed(final String pSelectExpr, final Boolean pWriteAllowed) {
        this.mWriteAllowed.put(pSelectExpr, pWriteAllowed);
    }
}
