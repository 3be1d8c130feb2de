/*
 * Compares one original column with its target version and reports whether the mandatory flag or
 * the data type definition changed. Table and column names are always read from the original side.
 * haveDiffs combines the two checks, and toString uses that result to pick its format.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public class DBColumnDiff implements IDBColumnDiff {

    private IDBColumn mOriginalObject;
    private IDBColumn mTargetObject;

    @Override
    public String getTableName(){
        return mOriginalObject.getTableName();
    }

    @Override
    public String getColumnName(){
        return mOriginalObject.getColumnName();
    }

    @Override
    public IDBColumn getTargetObject(){
        return mTargetObject;
    }

    public DBColumnDiff(IDBColumn pOriginalColumn, IDBColumn pTargetColumn){
        mOriginalObject = pOriginalColumn;
        mTargetObject = pTargetColumn;
    }

    @Override
    public IDBColumn getOriginalObject(){
        return mOriginalObject;
    }

    @Override
    public boolean isMandatoryModified(){
        // XOR is true only when exactly one side is mandatory. For example, original true and
        // target false gives true, while true and true gives false.
        return mTargetObject.isMandatory() ^ mOriginalObject.isMandatory();
    }

    @Override
    public boolean isDataTypeModified(){
        return isDataTypeModified(getOriginalObject(), getTargetObject());
    }

    @Override
    public boolean haveDiffs(){
        if(!isDataTypeModified() && !isMandatoryModified()){
            return false;
        }
        return true;
    }

    /**
     * The types are compared first, so length, scale and precision are only checked when both
     * sides share one type. Each size attribute is compared only if that type supports it, and
     * null-safe equality treats two nulls as equal. Example: with the same length-supporting type
     * and lengths 10 and 20, the length check returns true.
     */
    private static boolean isDataTypeModified(IDBColumn pCurrentColumn, IDBColumn pTargetColumn){
        // Types are compared by reference identity, not by equals.
        if(pTargetColumn.getDataType()!=pCurrentColumn.getDataType()){
            return true;
        }

        if(pCurrentColumn.getDataType().isLengthSupported()){
            if(!ObjectUtils.nullSafeEquals(pTargetColumn.getLength(), pCurrentColumn.getLength())){
                return true;
            }
        }

        if(pCurrentColumn.getDataType().isScaleSupported()){
            if(!ObjectUtils.nullSafeEquals(pTargetColumn.getScale(), pCurrentColumn.getScale())){
                return true;
            }
        }

        if (pCurrentColumn.getDataType().isPrecisionSupported()) {
            if (!ObjectUtils.nullSafeEquals(pTargetColumn.getPrecision(),  pCurrentColumn.getPrecision())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // A modified column prints as both versions separated by " <> ". An unmodified one prints
        // as table.column followed by the original column.
        if(haveDiffs()){
            return getOriginalObject().toString() + " <> " + getTargetObject().toString();
        }
        else{
            return getOriginalObject().getTableName() + "." + getOriginalObject().getColumnName() + ": No Differences (" + getOriginalObject().toString() + ")";
        }
    }



}
