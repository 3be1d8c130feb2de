/*
 * Immutable paging window made of a zero-based start index and a positive page size, with an
 * inclusive end index derived from both; equals and hashCode use both fields.
 */
package com.drarara.mdm.runtime.commons;

import java.io.Serializable;

public class PageCriteria implements Serializable {

    private final long startIndex;
    private final int pageSize;

    /**
     * Rejects a negative start and a page size of zero or less, so every instance covers at least
     * one row.
     */
    public PageCriteria( long pStartIndex, int pPageSize ) {
        if ( pStartIndex < 0 ) {
            throw new IllegalArgumentException( "StartIndex cannot be negative" );
        }
        if ( pPageSize <= 0 ) {
            throw new IllegalArgumentException( "Page size should be strictly positive" );
        }
        this.startIndex = pStartIndex;
        this.pageSize = pPageSize;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The end index is inclusive: a start of 20 with size 10 gives 29.
     */
    public long getEndIndex() {
        return startIndex + pageSize - 1;
    }

    @Override
    public String toString() {
        return new StringBuilder( "[" )
                .append( getStartIndex() )
                .append( " to " ).append( getEndIndex() )
                .append( "]" )
                .toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( pageSize ^ ( pageSize >>> 32 ) );
        result = prime * result + (int) ( startIndex ^ ( startIndex >>> 32 ) );
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        PageCriteria other = (PageCriteria) obj;
        if ( pageSize != other.pageSize ) {
            return false;
        }
        if ( startIndex != other.startIndex ) {
            return false;
        }
        return true;
    }

    /**
     * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException
     * and the catch returns a new instance with the same fields.
     */
    @Override
    protected PageCriteria clone() {
        try {
            return (PageCriteria) super.clone();
        } catch ( CloneNotSupportedException e ) {
            return new PageCriteria( startIndex, pageSize );
        }
    }

    /**
     * Starts at index 0; pageSize must still be positive or the constructor throws.
     */
    public static PageCriteria firstPage( int pageSize ) {
        return new PageCriteria( 0, pageSize );
    }

}
