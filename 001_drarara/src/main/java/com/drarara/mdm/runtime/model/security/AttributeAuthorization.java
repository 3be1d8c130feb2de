/*
 * Holds a pair of row scopes, one for reading an attribute and one for writing it. The rule is
 * that the write scope is never broader than the read scope. checkConsistency enforces this in
 * both the constructor and create, so the shared constants are also checked when the class loads.
 * create maps the common pairs onto the shared constants and builds a new instance only for other
 * pairs. Equality compares both scopes by value, which lets toString recognise the constants even
 * when an equal instance was built separately.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

/**
 * Class defining the access for an attribute
 *
 */
public class AttributeAuthorization implements Serializable{
    
    public static final AttributeAuthorization FULL_ACCESS = new AttributeAuthorization(RowScope.ALL_ROWS, RowScope.ALL_ROWS);
    public static final AttributeAuthorization DENIED = new AttributeAuthorization(RowScope.NO_ROWS, RowScope.NO_ROWS);
    /** Used when user is allowed to read all records, but no writing is allowed */
    public static final AttributeAuthorization FULL_READ_ONLY = new AttributeAuthorization(RowScope.ALL_ROWS, RowScope.NO_ROWS);
    
    private final RowScope mReadAuthorizedScope;
    private final RowScope mWriteAuthorizedScope;
    
    private AttributeAuthorization(RowScope readScope, RowScope writeScope) {
        mReadAuthorizedScope = readScope;
        mWriteAuthorizedScope = writeScope;
        // The fields are assigned before the check, but a failing check throws from the
        // constructor, so no inconsistent instance is returned.
        checkConsistency(readScope, writeScope);
    }
    
    private static void checkConsistency(RowScope readScope, RowScope writeScope) {
        Assert.assertArgumentNotNull(readScope, "readScope");
        Assert.assertArgumentNotNull(writeScope, "writeScope");
        
        // If read is NO_ROWS, write must be NO_ROWS too. Otherwise, a write of ALL_ROWS needs a
        // read of ALL_ROWS.
        if(readScope.equals(RowScope.NO_ROWS)) {
            if(!writeScope.equals(RowScope.NO_ROWS)) {
                throwWriteScopeLessRestrictiveException();
            }
        } else if(writeScope.equals(RowScope.ALL_ROWS)) {
            if(!readScope.equals(RowScope.ALL_ROWS)) {
                throwWriteScopeLessRestrictiveException();
            }
        } else if(readScope.getLevel() == RowScope.Type.PARTIAL) {
            if(writeScope.getLevel() == RowScope.Type.ALL_ROWS) {
                throwWriteScopeLessRestrictiveException();
            } else if(writeScope.getLevel() == RowScope.Type.PARTIAL) {
                // Both scopes partial: every write filter must also be a read filter. For example,
                // read filters {A,B} with write {A} pass, while read {A} with write {A,B} throws.
                if(!readScope.getFilters().containsAll(writeScope.getFilters())) {
                    throwWriteScopeLessRestrictiveException();
                }
            }
        }
    }
    
    public static AttributeAuthorization create(RowScope readScope, RowScope writeScope) {
        // Invalid pairs throw before any constant is chosen. As a result, read NO_ROWS can only
        // pair with write NO_ROWS, and write ALL_ROWS only with read ALL_ROWS, which makes the
        // first two branches exact.
        checkConsistency(readScope, writeScope);
        if(readScope.equals(RowScope.NO_ROWS)) {
            return DENIED;
        } else if(writeScope.equals(RowScope.ALL_ROWS)) {
            return FULL_ACCESS;
        } else if(readScope.equals(RowScope.ALL_ROWS)&& writeScope.equals(RowScope.NO_ROWS)){
            // create(ALL_ROWS, NO_ROWS) returns the shared FULL_READ_ONLY. A partial pair such as
            // read {A,B} with write {A} falls through to a new instance.
            return FULL_READ_ONLY;
        } 
        return new AttributeAuthorization(readScope, writeScope);
    }
    
    private static void throwWriteScopeLessRestrictiveException(){
        throw new IllegalArgumentException("Write Scope should not be less restrictive then Read Scope");
    }
    
    public RowScope getReadAuthorizedScope() {
        return mReadAuthorizedScope;
    }
    
    public RowScope getWriteAuthorizedScope() {
        return mWriteAuthorizedScope;
    }
    
    /**
     * Decided from the read scope alone.
     */
    public boolean isDenied() {
        return mReadAuthorizedScope.isDenied();
    }

    @Override
    public String toString() {
        // Uses equals, not identity, so any instance equal to a constant prints its label.
        // FULL_READ_ONLY prints as "READ_ONLY".
        if(equals(DENIED)) {
            return "DENIED";
        } else if(equals(FULL_ACCESS)) {
            return "FULL_ACCESS";
        } else if(equals(FULL_READ_ONLY)) {
            return "READ_ONLY";
        }
        return new StringBuilder("R:").append(mReadAuthorizedScope.toString()).append(", W:")
                .append(mWriteAuthorizedScope.toString()).toString();
        
    }
    
    
// ----------------------------------------------------------------------
//                           HASHCODE / EQUALS
// ----------------------------------------------------------------------

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines both scopes with the usual 31 multiplier, so instances that are equal under
        // equals get the same hash.
        result = prime * result + ((mReadAuthorizedScope == null) ? 0 : mReadAuthorizedScope.hashCode());
        result = prime * result + ((mWriteAuthorizedScope == null) ? 0 : mWriteAuthorizedScope.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance is never equal to this one.
        if (getClass() != obj.getClass())
            return false;
        AttributeAuthorization other = (AttributeAuthorization) obj;
        if (mReadAuthorizedScope == null) {
            if (other.mReadAuthorizedScope != null)
                return false;
        } else if (!mReadAuthorizedScope.equals(other.mReadAuthorizedScope))
            return false;
        if (mWriteAuthorizedScope == null) {
            if (other.mWriteAuthorizedScope != null)
                return false;
        } else if (!mWriteAuthorizedScope.equals(other.mWriteAuthorizedScope))
            return false;
        return true;
    }
    
    
}
