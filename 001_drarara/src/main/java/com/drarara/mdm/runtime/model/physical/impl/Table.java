/*
 * Models one physical table that is built step by step. addColumn registers each column in a name
 * map, used for lookup and duplicate checks, and in a list that keeps insertion order.
 * setPrimaryKey resolves its column names through getColumn, so those columns must be added first.
 * addIndex records the index name locally and also registers the index with the physical model
 * reached through the entity-table mapping. Foreign keys are stored as given. The getters for
 * columns, primary key columns, indexes and foreign keys return the internal lists themselves, so
 * callers see later additions.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBPrimaryKey;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateColumnNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateIndexNameException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table implements ITable {

    private final IEntityTableMapping mEntityTableMapping;
    private final String mTableName;
    private final String mTableType;
    /**
     * The map and the list are only written by addColumn, which updates both, so they always hold
     * the same columns.
     */
    private final Map<String, IColumn> mColumnsMap = new HashMap<>();
    private final List<IColumn> mColumns = new ArrayList<>();

    /**
     * Mirrors the names in mIndexes so that duplicate checks and containsIndex do not scan the
     * list.
     */
    private final Set<String> mIndexNames = new HashSet<>();
    private final List<IIndex> mIndexes = new ArrayList<>();
    private DBPrimaryKey mPrimaryKey;
    /**
     * Filled by setPrimaryKey in the order of the names it receives.
     */
    private final List<IColumn> mPKColumns = new ArrayList<>();
    private final List<IDBForeignKey> foreignKeys = new ArrayList<>();

    Table(IEntityTableMapping pEntityTableMapping, String pTableName, String pTableType) {
        mEntityTableMapping = pEntityTableMapping;
        mTableName = pTableName;
        mTableType = pTableType;
    }


    @Override
    public IEntityTableMapping getEntityTableMapping() {
        return mEntityTableMapping;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    public String getTableType() {
        return mTableType;
    }
    
    @Override
    public String getPkName() {
        // Returns null until setPrimaryKey has been called.
        if (getPrimaryKey() != null) {
            return getPrimaryKey().getPrimaryKeyName();
        }
        return null;
    }

    public DBPrimaryKey setPrimaryKey(String primaryKeyName,List<String> pkColumnNames) {
        Assert.assertArgumentNotNull(primaryKeyName, "primaryKeyName");
        Assert.assertArgumentNotNull(pkColumnNames, "pkColumnNames");

        // The key object is built first, but nothing is stored until every name resolves. If one
        // name is unknown, getColumnsFromName throws NoSuchColumnException and the table keeps its
        // previous key and key columns.
        DBPrimaryKey pk = new DBPrimaryKey(getTableName(),primaryKeyName, pkColumnNames);
        List<IColumn> pkDBColumns = getColumnsFromName(pkColumnNames);
        mPrimaryKey = pk;
        mPKColumns.addAll(pkDBColumns);
        return mPrimaryKey;
    }

    public List<IColumn> getColumnsFromName(List<String> columnNames) {
        // Keeps the input order and resolves a repeated name once per occurrence. An empty list
        // gives an empty result, and the first unknown name stops the loop with
        // NoSuchColumnException.
        List<IColumn> cols = new ArrayList<>(columnNames.size());
        for (String colName : columnNames) {
            cols.add(getColumn(colName));
        }
        return cols;
    }

    @Override
    public IColumn getColumn(String pColumnName) throws NoSuchColumnException {
        // Checks the key first, so an unknown name throws instead of returning null.
        if (!mColumnsMap.containsKey(pColumnName)) {
            throw new NoSuchColumnException(getTableName(), pColumnName);
        }
        return mColumnsMap.get(pColumnName);
    }

    @Override
    public List<IColumn> getColumns() {
        return mColumns;
    }

    @Override
    public List<IColumn> getApplicableColumns(IEntity entity) {
        // Attribute columns are kept only when the entity is a sub-entity of the declaring entity;
        // columns without such an attribute are always kept.
        List<IColumn> entityColumns = new ArrayList<>();

        for (IColumn col : mColumns) {
            IAttribute attr = col.getAttribute();
            if (attr instanceof IEntityAttribute) {
                IEntityAttribute entityAttr = (IEntityAttribute) attr;
                if (entity.isSubEntityOf(entityAttr.getDeclaringEntity())) {
                    entityColumns.add(col);
                }
            } else if (attr instanceof IComplexAtomicAttribute) {
                // For a part of a complex attribute, the test uses the entity that declares the
                // enclosing complex attribute, not the part itself.
                IComplexAttribute cplxAttr = ((IComplexAtomicAttribute) attr).getComplexAttribute();
                if (entity.isSubEntityOf(cplxAttr.getDeclaringEntity())) {
                    entityColumns.add(col);
                }
            } else {
                entityColumns.add(col);
            }
        }

        return entityColumns;
    }

    public IColumn addColumn(String pColumnName, PhysicalDataType pDataType, Integer pLength, Integer pPrecision, Integer pScale,
            boolean pMandatory, IAttribute pAttribute)
                    throws DuplicateColumnNameException {

        // Names are compared as exact map keys, so "ID" and "id" are different columns. The
        // exception is labelled "Table <name>".
        if (mColumnsMap.containsKey(pColumnName)) {
            throw new DuplicateColumnNameException(new StringBuilder("Table ").append(getTableName()).toString(), pColumnName);
        }

        // Each column keeps a reference back to this table.
        Column col = new Column(this, pColumnName, pDataType, pLength, pPrecision, pScale, pMandatory, pAttribute);
        mColumnsMap.put(pColumnName, col);
        mColumns.add(col);
        return col;
    }

    @Override
    public List<IColumn> getPkColumns() {
        return mPKColumns;
    }

    @Override
    public List<IIndex> getIndexes() {
        return mIndexes;
    }

    public Index addIndex(String pIndexName, boolean pUnique)
            throws DuplicateIndexNameException {

        if (mIndexNames.contains(pIndexName)) {
            throw new DuplicateIndexNameException(pIndexName);
        }

        // The index joins this table's list and name set before the model-wide registration. If
        // that last call fails, the index stays in this table. The cast requires the mapping's
        // physical model to be a PhysicalModel.
        Index index = new Index(this, pIndexName, pUnique);
        mIndexes.add(index);
        mIndexNames.add(index.getIndexName());
        ((PhysicalModel) mEntityTableMapping.getPhysicalModel()).addIndex(index);

        return index;
    }

    public IIndex addIndex(String pIndexName) throws DuplicateIndexNameException {
        // Shorthand for a non-unique index.
        return addIndex(pIndexName,false);
    }

    @Override
    public boolean containsColumn(String pColName) {
        return mColumnsMap.containsKey(pColName);
    }

    @Override
    public IDBPrimaryKey getPrimaryKey() {
        return mPrimaryKey;
    }

    @Override
    public boolean containsIndex(String pIndexName) {
        return mIndexNames.contains(pIndexName);
    }

    public IDBForeignKey addForeignKey(String name, String[] columns, String toTableName, String[] toColumns) {
        // Arrays.asList wraps the given arrays as fixed-size lists. The column names are not
        // checked against this table, and their count is not matched against toColumns.
        DBForeignKey key = new DBForeignKey(name, mTableName, Arrays.asList(columns), toTableName, Arrays.asList(toColumns));
        foreignKeys.add(key);
        return key;
    }

    @Override
    public List<? extends IDBForeignKey> getForeignKeys() {
        return foreignKeys;
    }
}
