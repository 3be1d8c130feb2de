package com.drarara.mdm.runtime.data;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.i18n.Messages;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.RowScope;

import java.util.List;
import java.util.Locale;

/**
 * This class is hold all the access denied exceptions that could be raised during a dataaccess operation
 *
 */
public class DataAccessPermissionDeniedException extends DataAccessException implements ILocalizedException {

    /**
     * The key and arguments are kept so getMessage(Locale) can render the text again in another
     * locale. The base message uses the JVM default locale at construction.
     */
    private String mMessageKey;
    private Object[] mParams;

    private static final long serialVersionUID = 1L;

    /**
     * Private, so every instance comes from a factory below that fixes its message key and
     * argument order.
     */
    private DataAccessPermissionDeniedException( String pKey, Object... pArgs ) {
        super( Messages.getString( pKey, Locale.getDefault(), pArgs ) );
        this.mMessageKey = pKey;
        this.mParams = pArgs;
    }

    public String getMessage( Locale pLocale ) {
        return Messages.getString( this.mMessageKey, pLocale, this.mParams );
    }

    /**
     * Build an exception for an access denied exception during an attribute read 
     * @param pAttribute the attribute
     * @return and exception
     */
    public static DataAccessPermissionDeniedException readAttributeDenied( IViewAttribute<? extends IAttribute> pAttribute ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_AttributeRead", pAttribute.getName() );
    }

    /**
     * Build an exception for an access denied exception during an export
     * @param pView the view concerned 
     * @return the exception
     */
    public static DataAccessPermissionDeniedException exportDenied( IView pView ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_ExportView", pView.getViewName() );
    }

    /**
     * Build an exception for an access denied exception during an view read
     * @param pView the view concerned 
     * @return the exception
     */
    public static DataAccessPermissionDeniedException readViewDenied( IView pView ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_ReadView", pView.getViewName() );
    }

    /**
     * Build an exception for an access denied exception during an entity read
     * @param pEntity the entity concerned 
     * @return the exception
     */
    public static DataAccessPermissionDeniedException readEntityDenied( IEntity pEntity ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_ReadEntity", pEntity.getName() );
    }

    /**
     * Build an exception for an access denied exception during a view creation
     * @param pView the view
     * @return the exception
     */
    public static DataAccessPermissionDeniedException createViewDenied( IView pView ) {
        // The message names the view's entity, not the view itself.
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_CreateView", pView.getEntity().getName() );
    }

    /**
     * Build an exception for an access denied exception during an attribute write
     * @param pViewAttribute the attribute
     * @return the exception
     */
    public static DataAccessPermissionDeniedException writeAttributeDenied( IViewAttribute<?> pViewAttribute ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_AttributeWrite", pViewAttribute.getName() );
    }

    /**
     * Build an exception for an access denied exception during a checkout operation.
     * @param pBOEntity the entity concerned
     * @param pIntoTransition  the Into transition concerned or null if it is about checking out a root to manage
     * @return and exception
     */
    public static DataAccessPermissionDeniedException checkoutDenied( IBOEntity pBOEntity, IBOTransition pIntoTransition ) {
        // With no transition, the root-checkout key is used with a single argument.
        if ( pIntoTransition == null ) {
            return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_CheckoutRootDenied", pBOEntity.getName() );
        }
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_CheckoutDenied", pBOEntity.getName(), pIntoTransition.getName() );

    }

    /**
     * Build an exception for an access denied exception during a checkout operation of a root entity
     * @param pEntity the root entity
     * @return and exception
     */
    public static DataAccessPermissionDeniedException checkoutDenied( IEntity pEntity ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_CheckoutRootDenied", pEntity.getName() );

    }

    /**
     * Build an exception for an access denied exception during a removal operation
     * @param pEntity the entity
     * @param pBoViews the business object views (not used in the message)
     * @return and exception
     */
    public static DataAccessPermissionDeniedException removalDenied( IEntity pEntity, List<IBusinessObjectView> pBoViews ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_RemovalDenied", pEntity.getName() );
    }

    /**
     * Build an exception for an access denied exception during a create operation
     * @param pView the view
     * @param pCreateAuthorizationScope the row authorization scope
     * @return and exception
     */
    public static DataAccessPermissionDeniedException createRecordDenied( IView pView, RowScope pCreateAuthorizationScope ) {
        // A fully denied scope is reported as a plain view-level denial. Otherwise the row filter
        // is added to the message.
        if ( pCreateAuthorizationScope.isDenied() ) {
            return createViewDenied( pView );
        }
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_CreateRecordDenied", pView.getEntity().getName(), pCreateAuthorizationScope.getFilter() );

    }

    /**
     * Build an exception for an access denied exception during an attribute write to a record
     * @param pViewAttribute the attribute
     * @param pWriteAuthorizationScope the row authorization scope for the attribute 
     * @return and exception
     */
    public static DataAccessPermissionDeniedException writeRecordAttributeDenied( IViewAttribute<?> pViewAttribute, RowScope pWriteAuthorizationScope ) {
        // A fully denied scope falls back to the attribute-level message. Otherwise the row filter
        // is included.
        if ( pWriteAuthorizationScope.isDenied() ) {
            return writeAttributeDenied( pViewAttribute );
        }
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_WriteRecordAttributeDenied", pViewAttribute.getName(), pWriteAuthorizationScope.getFilter() );
    }

    /**
     * Build an exception for a model access
     * @param pModel the model
     * @return and exception
     */
    public static DataAccessPermissionDeniedException modelAccessDenied( IModel pModel ) {
        // The model object itself is passed as the argument, not its name.
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_ModelAccessDenied", pModel );
    }
    
    /**
     * Build an exception for a application access
     * @param applicationName the name of the application
     * @return and exception
     */
    public static DataAccessPermissionDeniedException applicationAccessDenied( String applicationName ) {
        return new DataAccessPermissionDeniedException( "DataAccessPermissionDeniedException_ApplicationAccessDenied", applicationName );
    }

}
