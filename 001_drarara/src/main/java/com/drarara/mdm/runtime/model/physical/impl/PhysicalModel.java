/*
 * Registry of the physical schema built for a logical model: tables, indexes, sequences, views and
 * per-entity table mappings. Entity lookups and registrations go through the top of the entity's
 * super-entity chain, so a sub-entity shares its root's mapping, and its sequences are owned by
 * the root. EntityTableMapping.registerTable calls addTable to enter its tables here. Tables,
 * indexes and sequences are kept in lists indexed by name, and a null lookup result is read as
 * absent. getFullDBSchema combines a separately set static schema with this model.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateEntityTableMappingException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateIndexNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicatePkNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateSequenceException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableNameException;
import com.drarara.mdm.runtime.model.physical.exception.NoSuchEntityTableMappingException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhysicalModel implements IPhysicalModel {

    private IModel mModel;

    /**
     * Keyed by top entity only, so a sub-entity never appears as a key.
     */
    private Map<IEntity, IEntityTableMapping> mEntityMappings = new HashMap<>();
    /**
     * Primary key names of the added tables. A table with a null PK name is not tracked, so
     * several such tables can coexist.
     */
    private Set<String> mPkNames = new HashSet<>();
    /**
     * The function supplies the name each table is indexed by; index and sequence lists below work
     * the same way with their own names.
     */
    private IndexedList<String, ITable> mTables = new IndexedList<String, ITable>(new Function<ITable, String>() {

        @Override
        public String apply(ITable pElement) {
            return pElement.getTableName();
        }
    });
    private IndexedList<String, IIndex> mIndexes = new IndexedList<String, IIndex>(new Function<IIndex, String>() {

        @Override
        public String apply(IIndex pElement) {
            return pElement.getIndexName();
        }
    });
    private IndexedList<String, ISequence> mSeqsByName = new IndexedList<String, ISequence>(new Function<ISequence, String>() {

        @Override
        public String apply(ISequence pElement) {
            return pElement.getSequenceName();
        }
    });

    /**
     * Null until setStaticSchema is called; getFullDBSchema passes it on as is.
     */
    private IDBSchema mStaticSchema;
    /**
     * Kept in insertion order with no name check, so the same view name can be added twice.
     */
    private List<IDBView> viewList = new ArrayList<IDBView>();


    public PhysicalModel(IModel pModel) {
        mModel = pModel;
    }

    /**
     * Both checks run before the add, so a rejected table changes neither the table list nor the
     * PK name set.
     */
    void addTable(ITable pTable) {
        if(mTables.getByIndex(pTable.getTableName()) != null) {
            throw new DuplicateTableNameException(pTable.getTableName());
        }
        if(pTable.getPkName() != null && mPkNames.contains(pTable.getPkName())) {
            throw new DuplicatePkNameException();
        }
        mTables.add(pTable);
        // Recorded only once the table is in, keeping mPkNames in step with mTables.
        if(pTable.getPkName() != null) {
            mPkNames.add(pTable.getPkName());
        }
    }

    public DBView addView(String name, String code) {
        DBView view = new DBView(name, code);
        viewList.add(view);
        return view;
    }

    void addIndex(com.drarara.mdm.runtime.model.physical.impl.Index pIndex) {
        // Index names are unique across the whole model, not per table; two tables can't both own
        // an index with the same name.
        if(mIndexes.getByIndex(pIndex.getIndexName()) != null) {
            throw new DuplicateIndexNameException(pIndex.getIndexName());
        }
        mIndexes.add(pIndex);
    }

    @Deprecated
    public ISequence addSequence(IEntity pEntity, String pName, int pStart, int pIncrement) {
        // Widens the ints to BigInteger and delegates, so the same checks apply.
        return addSequence(pEntity, pName, BigInteger.valueOf(pStart), BigInteger.valueOf(pIncrement));
    }

    public ISequence addSequence(IEntity pEntity, String pName, BigInteger pStart, BigInteger pIncrement) {
        Assert.assertArgumentNotNull(pEntity);
        Assert.assertArgumentNotNull(pName);
        Assert.assertArgumentNotNull(pStart);
        Assert.assertArgumentNotNull(pIncrement);

        // The sequence is owned by the root entity, so registering through a sub-entity gives the
        // same owner as registering through its root.
        IEntity baseEntity = getTopEntity(pEntity);

        // Sequence names are unique across the model, whatever entity they belong to.
        if(mSeqsByName.getByIndex(pName) != null) {
            throw new DuplicateSequenceException();
        }

        Sequence seq = new Sequence(this, baseEntity, pName, pStart, pIncrement);
        mSeqsByName.add(seq);
        return seq;
    }

    @Override
    public List<ITable> getTables() {
        return mTables;
    }

    @Override
    public List<IIndex> getIndexes() {
        return mIndexes;
    }

    public EntityTableMapping registerEntityTableMapping(IEntity pEntity) throws DuplicateEntityTableMappingException {
        // A mapping requested for a sub-entity is created for its root, so a second call for any
        // entity in the same hierarchy throws.
        IEntity baseEntity = getTopEntity(pEntity);
        if(mEntityMappings.containsKey(baseEntity)) {
            throw new DuplicateEntityTableMappingException();
        }
        EntityTableMapping mapping = new EntityTableMapping(this, baseEntity);
        mEntityMappings.put(baseEntity, mapping);
        return mapping;
    }

    @Override
    public IEntityTableMapping getEntityTableMapping(IEntity pEntity) throws NoSuchEntityTableMappingException {
        // Any entity in a hierarchy resolves to the root's mapping.
        IEntity baseEntity = getTopEntity(pEntity);
        if(!mEntityMappings.containsKey(baseEntity)) {
            throw new NoSuchEntityTableMappingException();
        }
        return mEntityMappings.get(baseEntity);
    }

    /**
     * Follows super-entity links recursively until one has none; for C extends B extends A it
     * returns A.
     */
    private IEntity getTopEntity(IEntity pEntity) {
        if(pEntity.getSuperEntity() == null) {
            return pEntity;
        } else {
            return getTopEntity(pEntity.getSuperEntity());
        }
    }

    @Override
    public Collection<IEntityTableMapping> getEntityTableMappings() {
        // Live views of the map, one entry per root entity.
        return mEntityMappings.values();
    }

    @Override
    public Set<IEntity> getMappedEntities() {
        return mEntityMappings.keySet();
    }

    @Override
    public IModel getModel() {
        return mModel;
    }

    @Override
    public IIndex getIndex(String pName) throws NoSuchIndexException {
        if(mIndexes.getByIndex(pName) == null){
            throw new NoSuchIndexException();
        }
        return mIndexes.getByIndex(pName);
    }

    @Override
    public boolean containsIndex(String pIndexName) {
        // Uses the same null test as getIndex, so it is true exactly when getIndex would not
        // throw.
        if(mIndexes.getByIndex(pIndexName) != null) {
            return true;
        }
        return false;
    }

    @Override
    public ISequence getSequence(String pName) throws NoSuchSequenceException {
        if(mSeqsByName.getByIndex(pName) == null) {
            throw new NoSuchSequenceException();
        }
        return mSeqsByName.getByIndex(pName);
    }

    @Override
    public List<ISequence> getSequences() {
        return mSeqsByName;
    }

    @Override
    public ITable getTable(String pName) throws NoSuchTableException {
        if(mTables.getByIndex(pName) == null) {
            // Unlike the index and sequence getters, this builds its exception through a factory
            // that is given the missing name.
            throw NoSuchTableException.noTableNamed(pName);
        }
        return mTables.getByIndex(pName);
    }

    @Override
    public List<IDBSourceCode> getSourceCodeObjects() {
        // This model holds no source code objects: the list is always empty.
        return Collections.emptyList();
    }

    @Override
    public IDBSourceCode getSourceCodeObject(String pName, IDBSourceCode.SourceCodeType codeType) throws NoSuchSourceCodeException {
        // Always throws, whatever name or type is asked for.
        throw new NoSuchSourceCodeException();
    }

    @Override
    public IDBSchema getFullDBSchema() {
        // Builds a new DBSchema on each call from the static schema, which may still be null, and
        // this model.
        return new DBSchema(mStaticSchema, this);
    }

    public void setStaticSchema(IDBSchema pStaticSchema) {
        mStaticSchema = pStaticSchema;
    }

    @Override
    public boolean containsTable(String pName) {
        // Same null test as getTable, so it agrees with whether getTable throws.
        if(mTables.getByIndex(pName) != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<? extends IDBView> getViews() {
        // Returns the internal list, so callers see views added later.
        return viewList;
    }

}
