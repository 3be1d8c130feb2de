/*
 * Value object for one index column, holding its name and sort direction. Equality, hashing and
 * text are all derived from both fields, so index column lists can be compared by value.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

public class SimpleIdxColumn
{
    private String mColumnName;

    private boolean mDescending;

    public SimpleIdxColumn(String pColumnName, boolean pDescending)
    {
        this.mColumnName = pColumnName;
        this.mDescending = pDescending;
    }

    public String getColumnName()
    {
        return this.mColumnName;
    }

    public boolean isDescending()
    {
        return this.mDescending;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null name contributes 0, consistent with equals treating two null names as equal.
        result = prime * result + ((this.mColumnName == null) ? 0 : this.mColumnName.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (this.mDescending ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SimpleIdxColumn other = (SimpleIdxColumn) obj;
        if (this.mColumnName == null)
        {
            if (other.mColumnName != null)
                return false;
        }
        else if (!this.mColumnName.equals(other.mColumnName))
            return false;
        if (this.mDescending != other.mDescending)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // String.valueOf keeps a null name printable: a descending column ID gives "ID DESC", a
        // null ascending one "null ASC".
        return new StringBuilder(String.valueOf(this.mColumnName)).append(this.mDescending ? " DESC" : " ASC").toString();
    }

}
