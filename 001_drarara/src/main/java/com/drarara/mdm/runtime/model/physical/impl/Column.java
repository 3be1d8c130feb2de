/*
 * Holds one physical column: its name, data type, size settings, mandatory flag, owning table and
 * the attribute it stores. There are no setters, so every getter returns the value given at
 * construction, except getTableName, which asks the owning table.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.ITable;

public class Column implements IColumn {

    private String mColumnName;
    private PhysicalDataType mDataType;
    /**
     * Length, precision and scale are boxed, so each may be null, and the getters return null as
     * is.
     */
    private Integer mLength;
    private Integer mPrecision;
    private Integer mScale;
    private boolean mMandatory;
    private IAttribute mAttribute;
    private ITable mTable;

    /**
     * Package-private, so columns are built inside this package. Each argument is stored without
     * checks; a null table makes getTableName throw a NullPointerException.
     */
    Column(ITable pTable, String pColumnName, PhysicalDataType pDataType, Integer pLength, Integer pPrecision, Integer pScale,
            boolean pMandatory, IAttribute pAttribute) {
        mTable = pTable;
        mColumnName = pColumnName;
        mDataType = pDataType;
        mLength = pLength;
        mPrecision = pPrecision;
        mScale = pScale;
        mMandatory = pMandatory;
        mAttribute = pAttribute;
    }

    @Override
    public ITable getTable() {
        return mTable;
    }

    @Override
    public String getColumnName() {
        return mColumnName;
    }

    @Override
    public PhysicalDataType getDataType() {
        return mDataType;
    }

    @Override
    public Integer getLength() {
        return mLength;
    }

    @Override
    public Integer getPrecision() {
        return mPrecision;
    }

    @Override
    public Integer getScale() {
        return mScale;
    }

    @Override
    public boolean isMandatory() {
        return mMandatory;
    }

    @Override
    public IAttribute getAttribute() {
        return mAttribute;
    }

    @Override
    public String toString() {
        // Shows only the column name, not the table, type or sizes.
        return "Column [mColumnName=" + mColumnName + "]";
    }

    @Override
    public String getTableName() {
        // Reads the name from the owning table on each call rather than storing a copy.
        return mTable.getTableName();
    }

}
