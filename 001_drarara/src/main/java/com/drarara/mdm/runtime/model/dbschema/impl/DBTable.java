/*
 * Holds the in-memory model of one physical table: its columns and indexes in name-keyed lists,
 * its primary key, and its foreign keys. The table works against its owning DBSchema. Primary key
 * and index names are registered in the schema's shared name registry and unregistered on removal,
 * and each index is also added to the schema's own index collection. Primary key columns are
 * resolved from column names, so the columns must exist before setPrimaryKey is called. A copy
 * constructor rebuilds columns, the primary key and, optionally, the indexes from another
 * IDBTable.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A <code>DBTable</code> represents a physical table of a DBSchema
 *
 */
public class DBTable implements IDBTable {
  private final String mTableName;
  /**
   * Columns keyed by name through DBColumnToNameFunction; getByIndex returns null for an unknown
   * name, and the lookup methods translate that into a result or an exception.
   */
  private final IndexedList<String, DBColumn> mColumns = new IndexedList<String, DBColumn>(false,
      new DBColumnToNameFunction());
  private final IndexedList<String, DBIndex> mTableIndexList = new IndexedList<String, DBIndex>(false,
      new DBIndexToNameFunction());

  /**
   * Owning schema, which holds the object-name registry shared by primary keys and indexes across
   * tables.
   */
  private final DBSchema mDbSchema;
  private String mDescription;
  private DBPrimaryKey mPrimaryKey;
  /**
   * Resolved column objects of the current primary key, kept in step with mPrimaryKey: filled by
   * setPrimaryKey and cleared by removePrimaryKey.
   */
  private final List<DBColumn> mPKColumns = new ArrayList<DBColumn>();
  /**
   * Foreign keys are kept only here and are not registered in the schema's name registry.
   */
  private final List<DBForeignKey> mForeignKeys = new ArrayList<DBForeignKey>();

  /**
   * Creates an empty table.
   *
   * @param pDbSchema
   *          the DBSchema.
   * @param pTableName
   *          the name of the table.
   */
  DBTable(DBSchema pDbSchema, String pTableName) {
    this.mDbSchema = pDbSchema;
    this.mTableName = pTableName;
  }

  /**
   * Columns are copied before the primary key because setPrimaryKey looks its columns up by name.
   * Foreign keys and the description are not copied.
   */
  DBTable(DBSchema pDbSchema, IDBTable pDbTable, boolean copyIndexes) {
    this.mDbSchema = pDbSchema;
    this.mTableName = pDbTable.getTableName();
    for (IDBColumn column : pDbTable.getColumns()) {
      addColumn(column);
    }
    // A source table without a primary key leaves the copy without one.
    if (pDbTable.getPrimaryKey() != null) {
      setPrimaryKey(pDbTable.getPrimaryKey().getPrimaryKeyName(), pDbTable.getPrimaryKey().getColumnNames());
    }

    if (copyIndexes) {
      for (IDBIndex idx : pDbTable.getIndexes()) {
        addIndex(idx);
      }
    }
  }

  /**
   * Add a column to the table.
   *
   * @param column
   *          the column to add.
   */
  public void addColumn(IDBColumn column) {
    // Each column is rewrapped in a new DBColumn tied to this table's name.
    this.mColumns.add(new DBColumn(this.getTableName(), column));

  }

  @Override
  public String getTableName() {
    return this.mTableName;
  }

  @Override
  public DBPrimaryKey getPrimaryKey() {
    return this.mPrimaryKey;
  }

  @Override
  public String getPkName() {
    // Returns null when no primary key is set, rather than throwing.
    if (this.getPrimaryKey() != null) {
      return getPrimaryKey().getPrimaryKeyName();
    }
    return null;
  }

  /**
   *
   * Set a new primary key to this table. If one already exist, it is {@link #removePrimaryKey()}
   *
   * @param primaryKeyName
   *          the name of the primary key
   * @param pkColumnNames
   *          the names of the primary key columns
   * @return the new primary key
   */
  public DBPrimaryKey setPrimaryKey(String primaryKeyName, List<String> pkColumnNames) {
    Assert.assertArgumentNotNull(primaryKeyName, "primaryKeyName");
    Assert.assertArgumentNotNull(pkColumnNames, "pkColumnNames");

    // The old key is removed and its name unregistered first, so reusing the same key name does
    // not collide with the previous key in the registry.
    removePrimaryKey();

    DBPrimaryKey pk = new DBPrimaryKey(this.getTableName(), primaryKeyName, pkColumnNames);
    // Names are resolved before anything is registered, so an unknown column throws
    // NoSuchColumnException before the new key is stored. The previous key has already been
    // removed at that point.
    List<DBColumn> pkDBColumns = getDBColumnsFromName(pkColumnNames);

    this.mDbSchema.registerDBObjectName(primaryKeyName, pk);
    this.mPrimaryKey = pk;
    this.mPKColumns.addAll(pkDBColumns);
    return this.mPrimaryKey;
  }

  /**
   *
   * Remove the primary key of this table if defined
   *
   */
  public void removePrimaryKey() {
    // Does nothing when no primary key is set.
    if (this.mPrimaryKey != null) {
      this.mDbSchema.unregisterDBObjectName(this.mPrimaryKey.getPrimaryKeyName());
      this.mPrimaryKey = null;
      this.mPKColumns.clear();
    }
  }

  @Override
  public DBColumn getColumn(String pColumnName) throws NoSuchColumnException {
    DBColumn obj = mColumns.getByIndex(pColumnName);
    if (obj == null) {
      // The exception carries both the table name and the missing column name.
      throw new NoSuchColumnException(getTableName(), pColumnName);
    }
    return obj;
  }

  public DBIndex getIndex(String pIndexName) throws NoSuchIndexException {

    DBIndex obj = mTableIndexList.getByIndex(pIndexName);
    if (obj == null) {
      throw new NoSuchIndexException();
    }
    return obj;
  }

  @Override
  public boolean containsColumn(String pColumnName) {
    DBColumn obj = mColumns.getByIndex(pColumnName);
    if (obj != null) {
      return true;
    }
    return false;
  }

  @Override
  public List<DBColumn> getColumns() {
    // Returns the internal list object itself, not a copy.
    return this.mColumns;
  }

  public DBColumn addColumn(String pColumnName) {
    DBColumn column = new DBColumn(this.mTableName, pColumnName);
    mColumns.add(column);
    return column;
  }

  /**
   * Convenience overload; the Integer facets may be null for types that do not use them.
   */
  public DBColumn addColumn(String pColumnName, PhysicalDataType pDataType, Integer pLength, Integer pPrecision,
      Integer pScale, boolean pMandatory) {
    DBColumn col = addColumn(pColumnName);
    col.setPhysicalDataType(pDataType);
    col.setLength(pLength);
    col.setPrecision(pPrecision);
    col.setScale(pScale);
    col.setMandatory(pMandatory);
    return col;
  }

  @Override
  public List<DBColumn> getPkColumns() {
    return this.mPKColumns;
  }

  /**
   * Keeps the input order and stops at the first unknown name. For example, ["ID", "CODE"] yields
   * those two columns in that order.
   */
  public List<DBColumn> getDBColumnsFromName(List<String> columnNames) {
    List<DBColumn> cols = new ArrayList<>(columnNames.size());
    for (String colName : columnNames) {
      cols.add(getColumn(colName));
    }
    return cols;
  }

  @Override
  public List<DBIndex> getIndexes() {
    return this.mTableIndexList;
  }

  public DBIndex addIndex(String pIndexName) throws DBObjectNameAlreadyUsedException {

    DBIndex idx = new DBIndex(this, pIndexName);
    registerIndex(idx);

    return idx;
  }

  /**
   * Adds the index in three places: the schema name registry, the schema's index collection and
   * this table's list. removeIndex undoes all three.
   */
  private void registerIndex(DBIndex idx) {
    this.mDbSchema.registerDBObjectName(idx.getIndexName(), idx);
    this.mDbSchema.addIndex(idx);
    this.mTableIndexList.add(idx);
  }

  /**
   * With no column names, this creates an index with no columns.
   */
  public DBIndex addIndex(String pIndexName, String... pIndexColNames) throws DBObjectNameAlreadyUsedException {

    DBIndex idx = addIndex(pIndexName);

    for (String idxColName : pIndexColNames) {
      idx.addIndexColumn(idxColName);
    }

    return idx;
  }

  public IDBIndex addIndex(IDBIndex idx) {
    // The given index is copied into a new DBIndex bound to this table and registered like one
    // created by name.
    DBIndex localIDx = new DBIndex(this, idx);
    registerIndex(localIDx);
    return idx;
  }

  @Override
  public String toString() {
    return this.mTableName;
  }

  @Override
  public boolean containsIndex(String pIndexName) {
    if (mTableIndexList.getByIndex(pIndexName) != null) {
      return true;
    } else {
      return false;
    }
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    this.mDescription = pDescription;
  }

  /**
   * The lookup runs first, so an unknown name throws NoSuchColumnException and the list is left
   * unchanged.
   */
  public void removeColumn(String pColName) throws NoSuchColumnException {
    mColumns.remove(getColumn(pColName));
  }

  /**
   *
   * Removes the index from this table
   *
   * @param pIndexName
   *          the name of the index to remove
   * @throws NoSuchIndexException
   *           if the index does not exist
   */
  public void removeIndex(String pIndexName) throws NoSuchIndexException {
    // getIndex throws NoSuchIndexException for an unknown name before any of the three
    // registrations is undone.
    DBIndex idx = getIndex(pIndexName);
    this.mTableIndexList.remove(idx);
    this.mDbSchema.removeIndex(idx);
    this.mDbSchema.unregisterDBObjectName(pIndexName);
  }

  /**
   * Only names are stored; neither the local columns nor the target table are checked.
   */
  public DBForeignKey addForeignKey(String pName, List<String> pColumnNames, String pToTableName, List<String> pToColumnNames) {
    final DBForeignKey key = new DBForeignKey(pName, mTableName, pColumnNames, pToTableName, pToColumnNames);
    mForeignKeys.add(key);
    return key;
  }

  @Override
  public List<DBForeignKey> getForeignKeys() {
    return mForeignKeys;
  }
}
