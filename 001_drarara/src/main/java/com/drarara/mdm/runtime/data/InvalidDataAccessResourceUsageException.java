/*
 * Unchecked DataAccessException for a resource used the wrong way;
 * InvalidDataAccessAPIUsageException extends it, and its constructors only pass on the message and
 * cause.
 */
package com.drarara.mdm.runtime.data;

public class InvalidDataAccessResourceUsageException extends DataAccessException {

    public InvalidDataAccessResourceUsageException() {
    }

    public InvalidDataAccessResourceUsageException( String pMessage, Throwable pCause ) {
        super( pMessage, pCause );
    }

    public InvalidDataAccessResourceUsageException( String pMessage ) {
        super( pMessage );
    }

    public InvalidDataAccessResourceUsageException( Throwable pCause ) {
        super( pCause );
    }

}
