package com.drarara.platform.data.core.datamgr.impl;

import java.sql.Blob;
import java.sql.Clob;

/**
 * Blob and Clob converter initializing and fully loading the
 * underlying values.
 *
 */
public class FullFetchLongObjectConverter implements DataConversionUtil.LongObjectConverter {

    @Override
    public Object blobToLogical(final Blob pBlob) {
        // Reads the whole value eagerly, so large objects are held fully in memory.
        return LongBinary.fullFetch(pBlob);
    }

    @Override
    public Object clobToLogical(final Clob pClob) {
        return LongText.fullFetch(pClob);
    }

}
