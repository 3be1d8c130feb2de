package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;

/**
 * Thrown on bad SQL grammar.
 */
public class BadSqlGrammarException extends InvalidDataAccessResourceUsageException {
    
    /**
     * Kept in its own field so callers get the typed SQLCoreException back without casting the
     * generic cause.
     */
    private SQLCoreException mSQLException;
    
    /**
     * Constructor
     * @param pSQLException The {@link SQLCoreException}
     */
    public BadSqlGrammarException(SQLCoreException pSQLException) {
        super(pSQLException);
        mSQLException = pSQLException;
    }
    
    /**
     * @return The {@link SQLCoreException}
     */
    public SQLCoreException getSQLException() {
        return mSQLException;
    }
    
}
