/*
 * Abstract unchecked base for the data access failures here; its constructors pass the message and
 * cause to RuntimeException.
 */
package com.drarara.mdm.runtime.data;

public abstract class DataAccessException extends RuntimeException {

    public DataAccessException() {
    }

    public DataAccessException( String pMessage, Throwable pCause ) {
        super( pMessage, pCause );
    }

    public DataAccessException( String pMessage ) {
        super( pMessage );
    }

    public DataAccessException( Throwable pCause ) {
        super( pCause );
    }

}
