package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

/**
 * 
 * Interface that defines the reverse engineering module.
 *
 */
public interface IDBSchemaReveng
{
    /**
     * 
     * Reverse the schema from the Database.
     * 
     * @param pMonitor
     *            a progess monitor to use to define the progression of the reverse
     * @param pOption
     *            reverse options to influence the reverse process.
     * @return the reverse object resulting from the reverse engineering.
     */
    IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption pOption);
}
