/*
 * Holds six row scopes for one entity, one each for read, write, create, checkout, export and
 * remove. Unlike attribute authorizations, the scopes are not checked against each other and may
 * be null. The factory returns the shared FULL_ACCESS when all six are ALL_ROWS and NO_ACCESS when
 * all six are NO_ROWS. Any other mix gets a new instance, which is exposed only through its
 * getters.
 */
package com.drarara.mdm.runtime.model.security;

public class EntityAuthorization {
    
    public static final EntityAuthorization FULL_ACCESS = new EntityAuthorization(RowScope.ALL_ROWS, RowScope.ALL_ROWS,
            RowScope.ALL_ROWS, RowScope.ALL_ROWS, RowScope.ALL_ROWS, RowScope.ALL_ROWS);
    public static final EntityAuthorization NO_ACCESS = new EntityAuthorization(RowScope.NO_ROWS, RowScope.NO_ROWS,
            RowScope.NO_ROWS, RowScope.NO_ROWS, RowScope.NO_ROWS, RowScope.NO_ROWS);
    
    private RowScope mCreateScope ;
    private RowScope mCheckoutScope ;
    private RowScope mExportScope ;
    private RowScope mWriteScope ;
    private RowScope mReadScope ;
    private RowScope mRemoveScope ;
    
    /**
     * The parameter order is read, write, create, checkout, export, remove, which differs from the
     * field declaration order. Callers must follow the parameter order.
     */
    private EntityAuthorization(RowScope pReadScope, RowScope pWriteScope, RowScope pCreateScope, RowScope pCheckoutScope,
            RowScope pExportScope,RowScope pRemoveScope) {
        mReadScope = pReadScope;
        mWriteScope = pWriteScope;
        mCreateScope = pCreateScope;
        mCheckoutScope = pCheckoutScope;
        mExportScope = pExportScope;
        mRemoveScope = pRemoveScope;
    }
    
    public static EntityAuthorization createEntityAuthorization(RowScope pReadScope,RowScope pWriteScope,RowScope pCreateScope,RowScope pCheckoutScope,
            RowScope pExportScope,RowScope pRemoveScope) {
        // Passes the scopes in the same order as the constructor. For example, five ALL_ROWS
        // scopes and a NO_ROWS remove scope match neither constant and give a new instance.
        if(matchesAllScopes(RowScope.ALL_ROWS, pReadScope,pWriteScope,pCreateScope,pCheckoutScope,pExportScope,pRemoveScope)) {
            return FULL_ACCESS;
        } else if(matchesAllScopes(RowScope.NO_ROWS, pReadScope,pWriteScope,pCreateScope,pCheckoutScope,pExportScope,pRemoveScope)) {
            return NO_ACCESS;
        }
            
        return new EntityAuthorization(pReadScope,pWriteScope,pCreateScope,pCheckoutScope,pExportScope,pRemoveScope);
    }
    
    
    private static boolean matchesAllScopes(RowScope valueToMatch,RowScope...scopesToMatch) {
        for (RowScope scopeToMatch : scopesToMatch) {
            // Compares by reference with !=, not equals, so only the very RowScope.ALL_ROWS or
            // NO_ROWS instance counts as a match. An equal but separate RowScope leads to a new
            // instance instead of a constant.
            if(valueToMatch!=scopeToMatch) {
               return false; 
            }
        }
        return true;
    }
    
    public RowScope getReadAuthorizedScope() {
        return mReadScope;
    }
    
    public RowScope getWriteAuthorizedScope() {
        return mWriteScope;
    }
    
    public RowScope getExportAuthorizedScope() {
        return mExportScope;
    }
    
    public RowScope getCreateAuthorizedScope() {
        return mCreateScope;
    }
    
    public RowScope getCheckoutAuthorizedScope() {
        return mCheckoutScope;
    }
    
    public RowScope getRemoveAuthorizedScope() {
        return mRemoveScope;
    }
}
