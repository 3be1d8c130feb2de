/*
 * Unchecked exception for wrong use of the data access API, with a static guard that checks one
 * view is a sub view of another.
 */
package com.drarara.mdm.runtime.data;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.text.MessageFormat;

public class InvalidDataAccessAPIUsageException extends InvalidDataAccessResourceUsageException {

    public InvalidDataAccessAPIUsageException( final String pMessage, final Throwable pCause ) {
        super( pMessage, pCause );
    }

    public InvalidDataAccessAPIUsageException( final String pMessage ) {
        super( pMessage );
    }

    /**
     * When isSubViewOf is false, throws with a message naming both views, such as "A has to be a
     * sub view of B"; otherwise returns silently.
     */
    public static void assertSubView( IView pSubView, IView pParentView ) throws InvalidDataAccessResourceUsageException {
        if ( !pSubView.isSubViewOf( pParentView ) ) {
            throw new InvalidDataAccessAPIUsageException( MessageFormat.format( "{0} has to be a sub view of {1}", pSubView.getViewName(), pParentView.getViewName() ) );
        }

    }

}
