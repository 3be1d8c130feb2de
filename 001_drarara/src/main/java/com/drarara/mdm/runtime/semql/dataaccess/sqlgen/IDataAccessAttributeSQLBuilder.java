package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.mdm.runtime.semql.sqlgen.ISemQLAttributeSQLBuilder;

import java.util.List;

/**
 * Extension of the {@link ISemQLAttributeSQLBuilder} for the data access
 * SemQL queries.
 * <p>
 * 
 * 
 */
public interface IDataAccessAttributeSQLBuilder extends ISemQLAttributeSQLBuilder {

    /**
     * Builds the SQL expression of the display name of the record reached
     * through the given path.
     */
    String buildDisplayNameExpression(final List<String> mCurrentPath);
}
