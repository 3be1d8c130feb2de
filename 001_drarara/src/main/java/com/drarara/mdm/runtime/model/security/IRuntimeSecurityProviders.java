/*
 * Bundles the logical model, data access and application security providers, each behind its own
 * getter.
 */
package com.drarara.mdm.runtime.model.security;

public interface IRuntimeSecurityProviders {
    
    ILogicalModelSecurityProvider getLogicalModelSecurityProvider();
    
    IDataAccessModelSecurityProvider getDataAccessSecurityProvider();
    
    IApplicationSecurityProvider getApplicationSecurityProvider();
    
}
