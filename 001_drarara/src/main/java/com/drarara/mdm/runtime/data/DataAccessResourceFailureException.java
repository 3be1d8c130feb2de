/*
 * Concrete unchecked DataAccessException for failures of an underlying resource; each constructor
 * only passes its message and cause to the parent.
 */
package com.drarara.mdm.runtime.data;

public class DataAccessResourceFailureException extends DataAccessException {

    public DataAccessResourceFailureException() {

    }

    public DataAccessResourceFailureException( String pMessage, Throwable pCause ) {
        super( pMessage, pCause );
    }

    public DataAccessResourceFailureException( String pMessage ) {
        super( pMessage );
    }

    public DataAccessResourceFailureException( Throwable pCause ) {
        super( pCause );
    }

}
