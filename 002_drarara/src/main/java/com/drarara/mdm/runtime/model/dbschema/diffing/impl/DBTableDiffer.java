/*
 * Compares two table definitions by diffing their column lists and their index lists, then wraps
 * both list results together with a primary-key comparison in one table difference. Each list
 * differ is built once per instance. It pairs elements by the key its name function returns and
 * passes each matched pair to the column or index differ. The primary-key difference is computed
 * inside the DBTableDiff constructor rather than in computeDiff.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBTableDiff;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumnToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexToNameFunction;

public class DBTableDiffer implements IObjectDiffer<IDBTable>
{
    /**
     * 
     * Table Diff Object.
     *
     */
    public static class DBTableDiff implements IDBTableDiff
    {
        private ObjectListDiff<IDBColumn> mColumnsDiff;

        private ObjectListDiff<IDBIndex> mIndexesDiff;

        private IDBTable mTargetObject;

        private IDBTable mOriginalTable;

        private DBPrimaryKeyDiff mPKDiff;

        /**
         * Both tables must be non-null because their primary keys are read here, and the
         * primary-key difference is fixed once at construction.
         */
        public DBTableDiff(IDBTable pOriginalTable, IDBTable pTargetObject, ObjectListDiff<IDBColumn> pColumnsDiff,
                ObjectListDiff<IDBIndex> pIndexesDiff)
        {
            super();
            mOriginalTable = pOriginalTable;
            mTargetObject = pTargetObject;
            mColumnsDiff = pColumnsDiff;
            mIndexesDiff = pIndexesDiff;
            mPKDiff = new DBPrimaryKeyDiff(pOriginalTable.getPrimaryKey(), pTargetObject.getPrimaryKey());
        }

        @Override
        public IDBTable getOriginalObject()
        {
            return mOriginalTable;
        }

        @Override
        public IDBTable getTargetObject()
        {
            return mTargetObject;
        }

        @Override
        public boolean haveDiffs()
        {
            // Reports a difference as soon as columns, indexes or primary key differ; columns or
            // indexes that only have untouched pairs give false.
            if (!mColumnsDiff.haveDiffs() && !mIndexesDiff.haveDiffs() && !mPKDiff.haveDiffs())
            {
                return false;
            }
            return true;
        }

        @Override
        public DBPrimaryKeyDiff getPrimaryKeyDiff()
        {
            return this.mPKDiff;
        }

        public ObjectListDiff<IDBColumn> getColumnsDiff()
        {
            return mColumnsDiff;
        }

        public ObjectListDiff<IDBIndex> getIndexesDiff()
        {
            return mIndexesDiff;
        }

    }

    /**
     * Columns are paired by the key the column name function returns, and each pair is compared by
     * the column differ.
     */
    private ObjectListDiffer<IDBColumn, String> mColumnListDiffer =
            new ObjectListDiffer<IDBColumn, String>((Function) new DBColumnToNameFunction(), new DBColumnDiffer());

    private ObjectListDiffer<IDBIndex, String> mIndexListDiffer =
            new ObjectListDiffer<IDBIndex, String>((Function) new DBIndexToNameFunction(), new DBIndexDiffer());

    /**
     * Columns and indexes are diffed here while the primary key is compared in the constructor, so
     * neither table argument may be null.
     */
    @Override
    public DBTableDiff computeDiff(IDBTable pOrigTable, IDBTable pTargetTable)
    {
        ObjectListDiff<IDBColumn> colDiffs = this.mColumnListDiffer.computeDiff(pOrigTable.getColumns(), pTargetTable.getColumns());
        ObjectListDiff<IDBIndex> indexDiffs = this.mIndexListDiffer.computeDiff(pOrigTable.getIndexes(), pTargetTable.getIndexes());
        return new DBTableDiff(pOrigTable, pTargetTable, colDiffs, indexDiffs);
    }

}
