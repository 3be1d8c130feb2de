/*
 * Holds a schema in memory as name-keyed lists of tables, sequences, indexes, source-code objects
 * and views, plus one map that reserves names across kinds. Adding a table, a sequence or a
 * package body first claims its name through registerDBObjectName, which throws on a clash, and
 * only then appends to the list. Views and other source-code types skip that check. Lookups throw
 * a NoSuch* exception for an unknown name, while the contains* methods return false and getView
 * returns null.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In-memory description of a database schema.
 * <p>
 * DBSchema structure is : <code>
 * <pre>
 * +--- DBSchema
 *        +---- DBTable
 *                +---- DBColumn
 *                +---- DBPrimaryKey
 *                +---- DBForeignKey 
 *                +---- DBIndex
 *                         +---- DBIndexColumn
 * +- DBSequence
 *
 * </pre>
 * </code>
 */
public class DBSchema implements IDBSchema {

  /**
   * Name registry shared by every kind registered here; it maps each name to the first object that
   * claimed it.
   */
  private Map<String, Object> mAllDBObjects = new HashMap<>();

  private IndexedList<String, DBTable> mTableList = new IndexedList<>(false, new DBTableToNameFunction());

  private IndexedList<String, DBSequence> mSequenceList = new IndexedList<>(false, new DBSequenceToNameFunction());

  private IndexedList<String, DBIndex> mIndexList = new IndexedList<>(false, new DBIndexToNameFunction());

  /**
   * Keyed by name and type together through DBSourceCodeKey, so one name can appear once per type.
   */
  private IndexedList<DBSourceCodeKey, DBSourceCode> mSourceCodeList = new IndexedList<>(false, new DBSourceCodeToKeyFunction());

  
  /**
   * Views are indexed by name but never enter mAllDBObjects, so a view may share a name with a
   * table or sequence.
   */
  private IndexedList<String, IDBView> viewList = new IndexedList<>(false, new DBViewToNameFunction());

  /**
   * Constructor.
   */
  public DBSchema() {

  }

  /**
   * 
   * Constructs a DBSchema from other dbSchemas.
   * 
   * @param pDBSchemas
   *          the other DBSchemas
   */
  public DBSchema(IDBSchema... pDBSchemas) {
    // Merges schemas in argument order, copying each schema's tables with their indexes, then its
    // sequences, source code and views; a table, sequence or package-body name already taken by an
    // earlier one throws and leaves the merge partly done.
    for (IDBSchema dbSchema : pDBSchemas) {
      for (IDBTable dbTable : dbSchema.getTables()) {
        addTable(dbTable, true);
      }
      for (IDBSequence dbSequence : dbSchema.getSequences()) {
        addSequence(dbSequence);
      }

      for (IDBSourceCode sourceCode : dbSchema.getSourceCodeObjects()) {
        addSourceCode(sourceCode);
      }

      for (IDBView view : dbSchema.getViews()) {
        addView(view.getName(), view.getCode());
      }

    }
  }

  public void addSourceCode(IDBSourceCode sourceCode) {
    // Goes through the name-and-type overload, so the same name check applies, then copies the
    // code text and the public flag.
    DBSourceCode newSourceCode = addSourceCode(sourceCode.getSourceCodeName(), sourceCode.getType());
    newSourceCode.setCode(sourceCode.getCode());
    newSourceCode.setPublic(sourceCode.isPublic());
  }

  public void addSequence(IDBSequence dbSequence) {
    // Copies increment, start value and ordered flag only after the name has been claimed.
    DBSequence newSeq = addSequence(dbSequence.getSequenceName());
    newSeq.setIncrementBy(dbSequence.getIncrementBy());
    newSeq.setStartWith(dbSequence.getStartWith());
    newSeq.setOrdered(dbSequence.isOrdered());

  }

  /***
   * Add a table to this schema based on an template.
   * 
   * @param pDbTable
   *          the table to base the new table on
   * @param copyIndexes
   *          copy indexes as well ?
   * @throws DBObjectNameAlreadyUsedException
   */
  public void addTable(IDBTable pDbTable, boolean copyIndexes) {
    // The copy is built against this schema before its name is registered; copyIndexes is passed
    // through to the DBTable constructor.
    DBTable localTable = new DBTable(this, pDbTable, copyIndexes);
    registerTable(localTable);
  }

  private void registerTable(DBTable localTable) {
    // Claims the name first, so a clash throws before the table enters mTableList.
    registerDBObjectName(localTable.getTableName(), localTable);
    mTableList.add(localTable);
  }

  /**
   * Add a table to this schema (without indexes).
   * 
   * @param pTableName
   * @return the new DBTable
   * @throws DBObjectNameAlreadyUsedException
   *           if a table with that name is already defined
   */
  public DBTable addTable(String pTableName) throws DBObjectNameAlreadyUsedException {

    DBTable table = new DBTable(this, pTableName);
    registerTable(table);
    return table;
  }

  
  public DBView addView(String name, String code) {
    // No name check here: the view only goes into viewList.
    DBView view = new DBView(name, code);
    viewList.add(view);
    return view;
  }

  /**
   * Throws DBObjectNameAlreadyUsedException on any clash except the PACKAGE/PACKAGE_BODY pair.
   * Example: with PACKAGE P registered, PACKAGE_BODY P passes, while a second PACKAGE_BODY P or a
   * table P throws.
   */
  void registerDBObjectName(String dbObjectName, Object dbObject) {
    Assert.assertArgumentNotNull(dbObjectName, "dbObjectName");
    Assert.assertArgumentNotNull(dbObject, "dbObject");
    Object existingObject;
    /*
     * Allow registering a PACKAGE and a PACKAGE_BODY having the same name.
     */

    existingObject = mAllDBObjects.get(dbObjectName);

    if (existingObject != null) {

      if (existingObject instanceof DBSourceCode &&  dbObject instanceof DBSourceCode) {
       
        
        
        DBSourceCode existingSourceCode = (DBSourceCode)existingObject;
        DBSourceCode newSourceCode = (DBSourceCode)dbObject;
        
        if (!((existingSourceCode.getType() == IDBSourceCode.SourceCodeType.PACKAGE && newSourceCode.getType() == IDBSourceCode.SourceCodeType.PACKAGE_BODY)
            || (existingSourceCode.getType() == IDBSourceCode.SourceCodeType.PACKAGE_BODY && newSourceCode.getType() == IDBSourceCode.SourceCodeType.PACKAGE))) {
          throw new DBObjectNameAlreadyUsedException(dbObjectName);
        }

      } else {
        throw new DBObjectNameAlreadyUsedException(dbObjectName);
      }

    } else {
      // Only a free name is stored, so after an accepted pair the map still holds the first
      // object.
      mAllDBObjects.put(dbObjectName, dbObject);
    }

  }

  /***
   * {@inheritDoc}
   */
  @Override
  public List<DBTable> getTables() {
    // Returns the internal list itself, not a copy; the other list getters here do the same.
    return mTableList;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public DBTable getTable(String pName) throws NoSuchTableException {
    // getByIndex yields null for an unknown name, and noTableNamed then throws a
    // NoSuchTableException that carries the name.
    DBTable obj = mTableList.getByIndex(pName);
    if (obj == null) {
      throw NoSuchTableException.noTableNamed(pName);
    }
    return obj;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public List<DBIndex> getIndexes() {
    return mIndexList;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public DBIndex getIndex(String pName) throws NoSuchIndexException {
    DBIndex obj = mIndexList.getByIndex(pName);
    if (obj == null) {
      throw new NoSuchIndexException();
    }
    return obj;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public boolean containsIndex(String pIndexName) {
    if (mIndexList.getByIndex(pIndexName) != null) {
      return true;
    }

    return false;
  }

  /**
   * Add a {@link DBSequence} with the given name.
   * 
   * @param pSequenceName
   * @return the new dbSequence
   * @throws DBObjectNameAlreadyUsedException
   */
  public DBSequence addSequence(String pSequenceName) throws DBObjectNameAlreadyUsedException {

    DBSequence seq = new DBSequence(pSequenceName);
    // Registers the name before the list add, so a clash leaves mSequenceList unchanged.
    registerDBObjectName(pSequenceName, seq);
    mSequenceList.add(seq);
    return seq;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public List<DBSequence> getSequences() {
    return mSequenceList;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public DBSequence getSequence(String pName) throws NoSuchSequenceException {
    DBSequence obj = mSequenceList.getByIndex(pName);
    if (obj == null) {
      throw new NoSuchSequenceException();
    }
    return obj;
  }

  /**
   * Add a {@link DBSourceCode} with the given name and type.
   * 
   * @param pSourceCodeName
   * @return the new dbSourceCode
   * @throws DBObjectNameAlreadyUsedException
   */
  public DBSourceCode addSourceCode(String pSourceCodeName, IDBSourceCode.SourceCodeType pType) throws DBObjectNameAlreadyUsedException {
    // The object is created before any check; if a PACKAGE_BODY name is already claimed,
    // registration throws and nothing reaches mSourceCodeList.
    DBSourceCode code = new DBSourceCode(pSourceCodeName, pType);
    // Only package bodies have their name checked against the other schema objects.
    if (pType == IDBSourceCode.SourceCodeType.PACKAGE_BODY) {
      // we need to unique a package body in the Schema
      registerDBObjectName(pSourceCodeName, code);
    }

    // Types other than PACKAGE_BODY are added without any check against table, sequence or other
    // registered names.
    mSourceCodeList.add(code);
    return code;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public List<DBSourceCode> getSourceCodeObjects() {
    return mSourceCodeList;
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public DBSourceCode getSourceCodeObject(String pName, IDBSourceCode.SourceCodeType type) throws NoSuchSourceCodeException {
    // The key combines name and type, so both must match the stored entry.
    DBSourceCode obj = mSourceCodeList.getByIndex(new DBSourceCodeKey(pName, type));
    if (obj == null) {
      throw new NoSuchSourceCodeException();
    }
    return obj;
  }

  /**
   * Frees a name in the registry only; none of the lists change.
   */
  void unregisterDBObjectName(String pPkName) {
    mAllDBObjects.remove(pPkName);
  }

  /**
   * Adds to the schema-wide index list without a name check; claiming the index name in
   * mAllDBObjects is left to the caller.
   */
  protected void addIndex(DBIndex pIdx) {
    mIndexList.add(pIdx);
  }

  /***
   * {@inheritDoc}
   */
  @Override
  public boolean containsTable(String pTableName) {
    // Like the other contains methods, this is a null test on the keyed lookup and never throws
    // for a missing name.
    if(this.mTableList.getByIndex(pTableName) != null) {
      return true;
    } 
    return false;
  }

  public boolean containsSequence(String pSequenceName) {
    if(this.mSequenceList.getByIndex(pSequenceName) != null) {
      return true;
    } 
    return false;
  }
  
  public boolean containsView(String name) {
    if(this.viewList.getByIndex(name) != null) {
      return true;
    } 
    return false;
  }

  public boolean containsSourceCodeObject(String pSourceCodeName, IDBSourceCode.SourceCodeType pSourceCodeType) {

    if(this.mSourceCodeList.getByIndex(new DBSourceCodeKey(pSourceCodeName, pSourceCodeType)) != null) {
      return true;
    }
    
    return false;
  }

  
  public void removeTable(String pName) {
    // Throws NoSuchTableException for an unknown name before anything changes; the next line then
    // releases the table's primary key name.
    DBTable table = getTable(pName);
    mAllDBObjects.remove(table.getPkName());
    // remove all indexes 
    for(Iterator<DBIndex> iterator = table.getIndexes().iterator(); iterator.hasNext(); ) {
      DBIndex dbIndex = iterator.next();
      
      // Each index leaves the schema list and the registry, then leaves the table's own list
      // through iterator.remove, the form of removal allowed while iterating.
      this.mIndexList.removeByIndex(dbIndex.getIndexName());
      mAllDBObjects.remove(dbIndex.getIndexName());
      iterator.remove();
    }
    this.mTableList.remove(table);
    
    // The table's own name is released last, after its indexes and key.
    mAllDBObjects.remove(table.getTableName());
    
   
  }

  protected void removeIndex(DBIndex pIdx) {
    // Removes only from mIndexList; the index name stays claimed in mAllDBObjects unless
    // unregisterDBObjectName is also called.
    this.mIndexList.remove(pIdx); 
  }

  @Override
  public List<? extends IDBView> getViews() {
    return this.viewList;
  }

  public IDBView getView(String name) {
    // Returns null for an unknown name instead of throwing, unlike getTable or getSequence.
    return this.viewList.getByIndex(name);
  }

  
 
  
}
