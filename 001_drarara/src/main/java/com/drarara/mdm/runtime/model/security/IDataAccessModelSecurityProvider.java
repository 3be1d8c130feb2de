/*
 * Lets callers ask about access to the data access model for a named user and role set. For views,
 * most operations come as a pair: a method returning the RowScope and a boolean is...Authorized
 * check. Attribute access is exposed both as an AttributeAuthorization and as read and write
 * booleans.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.List;
import java.util.Set;

public interface IDataAccessModelSecurityProvider {
    
    String getUsername();
    
    Set<String> getRoleNames();
    
    /**
     * Export, create, checkout and read each have a scope getter and a boolean check for the same
     * view.
     */
    RowScope getExportAuthorizationScope(IView pView);
    
    boolean isExportAuthorized(IView pView);
    
    RowScope getCreateAuthorizationScope(IView pView);
    
    boolean isCreateAuthorized(IView pView);
    
    RowScope getCheckoutAuthorizationScope(IView pView);
    boolean isCheckoutAuthorized(IView pView);
    AttributeAuthorization getAttributeAuthorization(IViewAttribute<? extends IAttribute> pViewAttribute);
    RowScope getReadAuthorizationScope(IView pView);
    boolean isReadAuthorized(IView pView);
    
    boolean isCreateChildAuthorized(IOneToManyNode pNode);
    
    boolean isReadAuthorized(IViewAttribute<? extends IAttribute> pViewAttribute);
    
    boolean isWriteAuthorized(IViewAttribute<? extends IAttribute> pViewAttribute);
    
    boolean isNavigationAuthorized(INavigationNode pNode);
    
    /**
     * Takes a list of view attributes and returns a list of them, matching the per-attribute
     * isReadAuthorized check.
     */
    List<IViewAttribute<? extends IAttribute>> getReadableAttributes(final List<IViewAttribute<? extends IAttribute>> pAttributes);
    
    boolean isDataAdmin();
}
