/*
 * Turns a database schema model, or a diff between two schema models, into an ordered list of
 * labelled DDL statements, and can then render that list as one SQL script or run it against a
 * data source. The public builders walk tables, sequences, primary keys, indexes and source-code
 * objects and ask an IDDLFactory for the SQL text of each one. Private helpers build a readable
 * label and hand it to addStmts, which appends to a list shared by the whole walk. The order in
 * which helpers append is the order in which the statements are later written or executed, so that
 * order carries the dependencies between objects. getDDLFactory picks the dialect-specific factory
 * that every builder needs.
 */
package com.drarara.mdm.runtime.model.ddl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBIndexDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBPrimaryKeyDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSourceCodeDiff;
import com.drarara.mdm.runtime.model.ddl.xml.DDLFactory;
import com.drarara.mdm.runtime.model.ddl.xml.OracleDataTypeWriter;
import com.drarara.mdm.runtime.model.ddl.xml.PostgreSQLDataTypeWriter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Holds only static methods and keeps no state; every builder takes the factory and the model as
 * arguments and returns a fresh list.
 */
public class DDLFactoryUtil {

    /**
     * Builds the statements that create a whole schema from nothing. All tables come first, each
     * with its primary key and indexes, then sequences, then source-code objects, so the source
     * code follows every table and sequence in the list. An empty schema gives an empty list.
     */
    public static List<DDLStatement> getCreateDDLStmts(
        IDDLFactory pDDLFactory,
        IDBSchema pSchema) {

        final List<DDLStatement> statements = new ArrayList<>();
        for (final IDBTable table : pSchema.getTables()) {
            createWholeTable(
                pDDLFactory,
                statements,
                table);
        }
        for (final IDBSequence seq : pSchema.getSequences()) {
            createSequence(
                pDDLFactory,
                statements,
                seq);
        }
        for (final IDBSourceCode sourceCode : pSchema.getSourceCodeObjects()) {
            createSourceCode(
                pDDLFactory,
                statements,
                sourceCode);
        }

        return statements;
    }

    /**
     * The table statement is appended before its primary key and indexes, because both of those
     * refer to a table that must already exist when the list is run in order.
     */
    private static void createWholeTable(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBTable table) {
        addStmts(
            statements,
            new StringBuilder("create table ").append(table.getTableName()).toString(),
            pDDLFactory.createTableDDL(table));
        // A table without a primary key gets no key statement.
        if (table.getPrimaryKey() != null) {
            createPK(
                pDDLFactory,
                statements,
                table.getPrimaryKey());
        }
        if (!table.getIndexes().isEmpty()) {
            for (final IDBIndex idx : table.getIndexes()) {
                createIndex(
                    pDDLFactory,
                    statements,
                    idx);
            }
        }
    }

    /**
     * Label example: key PK_ORDERS on table ORDERS gives "create pk PK_ORDERS on table ORDERS".
     */
    private static void createPK(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBPrimaryKey pk) {
        addStmts(
            statements,
            new StringBuilder("create pk ")
                .append(pk.getPrimaryKeyName())
                .append(" on table ")
                .append(pk.getTableName())
                .toString(),
            pDDLFactory.createPKDDL(pk));
    }

    /**
     * Public single-table form of the private helper: it collects the table, key and index
     * statements into a new list and returns it.
     */
    public static List<DDLStatement> createWholeTable(
        final IDDLFactory pDDLFactory,
        final IDBTable table) {
        final ArrayList<DDLStatement> stmts = new ArrayList<DDLStatement>();
        createWholeTable(
            pDDLFactory,
            stmts,
            table);
        return stmts;
    }

    /**
     * Wraps each SQL string from the factory in a DDLStatement and appends it in the factory's
     * order. When the factory returns several strings, each label gets a position suffix: three
     * strings for "create table T" become "create table T (1/3)", "create table T (2/3)" and
     * "create table T (3/3)". A single string keeps the base label, and an empty list adds
     * nothing.
     */
    private static void addStmts(
        final List<DDLStatement> pStatements,
        final String pBaseLabel,
        final List<String> pNewDDLs) {

        for (int i = 0; i < pNewDDLs.size(); i++) {
            String label = pBaseLabel;
            if (pNewDDLs.size() > 1) {
                label = new StringBuilder(label)
                    .append(" (")
                    .append(i + 1)
                    .append("/")
                    .append(pNewDDLs.size())
                    .append(")")
                    .toString();
            }
            pStatements.add(new DDLStatement(label, pNewDDLs.get(i)));
        }
    }

    private static void createIndex(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBIndex idx) {
        addStmts(
            statements,
            new StringBuilder("create index ").append(idx.getIndexName()).toString(),
            pDDLFactory.createIndexDDL(idx));
    }

    /**
     * Builds the statements that move a database from the diff's original schema to its target.
     * Source code is dropped first. New tables, added columns and new or altered sequences follow.
     * Next come the drops of changed primary keys and removed indexes, then the drop, column
     * alteration and recreation of indexes on modified columns. Removed sequences and tables come
     * after that, then recreated primary keys, new and changed indexes, dropped columns, and
     * finally the new and changed source code.
     */
    public static List<DDLStatement> getModifyDDLStmts(
        final IDDLFactory pDDLFactory,
        IDBSchemaDiff pSchemaDiff) {

        final List<DDLStatement> statements = new ArrayList<>();
        // Drop sources code to remove;
        for (final IDBSourceCode sourceCode : pSchemaDiff.getSourceCodeToRemove()) {
            dropSourceCode(
                pDDLFactory,
                statements,
                sourceCode);
        }
        // Create complete tables;
        for (final IDBTable table : pSchemaDiff.getTablesToAdd()) {
            createWholeTable(
                pDDLFactory,
                statements,
                table);
        }
        // Add diff columns
        for (final IDBColumn col : pSchemaDiff.getColumnsToAdd()) {
            addStmts(
                statements,
                new StringBuilder("add column ").append(col.getColumnName())
                    .append(" to table ")
                    .append(col.getTableName())
                    .toString(),
                pDDLFactory.createColumnDDL(col));
        }

        // Create sequences
        for (final IDBSequence seq : pSchemaDiff.getSequencesToAdd()) {
            createSequence(
                pDDLFactory,
                statements,
                seq);
        }
        // Sequences updates
        for (final IDBSequenceDiff seqDiff : pSchemaDiff.getSequencesToModify()) {
            modifySequence(
                pDDLFactory,
                statements,
                seqDiff);
        }

        // PK, Removal
        final Set<String> removedPKNames = new HashSet<>();
        // Only the original key is dropped here; its replacement is created much later, after the
        // column changes and table removals. A diff with no original object only adds a key, so
        // nothing is dropped for it.
        for (final IDBPrimaryKeyDiff pkDiff : pSchemaDiff.getPrimaryKeysToModify()) {
            if (pkDiff.getOriginalObject() != null) {
                removedPKNames.add(pkDiff.getOriginalObject().getPrimaryKeyName());
                dropPK(
                    pDDLFactory,
                    statements,
                    pkDiff.getOriginalObject());
            }
        }

        // Indexes to remove;
        final Set<String> removedIndexNames = new HashSet<>();
        // The names recorded here keep the index scan below from dropping an index a second time
        // when it was already dropped as removed.
        for (final IDBIndex index : pSchemaDiff.getIndexesToRemove()) {
            removedIndexNames.add(index.getIndexName());
            dropIndex(
                pDDLFactory,
                statements,
                index);
        }

        // Detect indexes attached to columns to modify;
        final List<IDBIndex> indexesOnModifiedColumns = new ArrayList<>();
        final Set<String> indexesNamesOnModifiedColumns = new HashSet<>();
        // Referencing indexes are looked up in the original schema, using each column's original
        // definition, because those are the indexes that exist before the alteration.
        final IDBSchema srcSchema = pSchemaDiff.getOriginalObject();
        for (final IDBColumnDiff colDiff : pSchemaDiff.getColumnsToModify()) {
            for (final IDBIndex dbIndex : findReferencingIndexes(
                srcSchema,
                colDiff.getOriginalObject())) {

                final String indexName = dbIndex.getIndexName();

                if (!removedIndexNames.contains(indexName)
                    && !indexesNamesOnModifiedColumns.contains(indexName)) {
                    indexesNamesOnModifiedColumns.add(indexName);
                    indexesOnModifiedColumns.add(dbIndex);
                }
            }
        }

        // Remove indexes on modified Columns
        for (final IDBIndex index : indexesOnModifiedColumns) {
            // Each collected index is dropped before any column is altered and is recreated after
            // all the alterations, so no index built on those columns is in place while they
            // change.
            addStmts(
                statements,
                new StringBuilder("remove index ").append(index.getIndexName())
                    .append(" because it relies on a modified column")
                    .toString(),
                pDDLFactory.dropIndexDDL(index));
        }

        // Modify columns
        for (final IDBColumnDiff column : pSchemaDiff.getColumnsToModify()) {
            // The factory receives the whole column diff, so it can compare the original and
            // target definitions when it builds the alter statements.
            addStmts(
                statements,
                new StringBuilder("modify column  ").append(column.getTableName())
                    .append(".")
                    .append(column.getColumnName())
                    .toString(),
                pDDLFactory.alterColumnDDL(column));
        }
        // recreate indexes on updated columns
        for (final IDBIndex index : indexesOnModifiedColumns) {
            // The index is recreated from the same original-schema definition that was dropped
            // above, not from a target definition.
            addStmts(
                statements,
                new StringBuilder("recreate index ").append(index.getIndexName())
                    .append(" after modifying columns")
                    .toString(),
                pDDLFactory.createIndexDDL(index));
        }

        // Sequences removal
        for (final IDBSequence seq : pSchemaDiff.getSequencesToRemove()) {
            // Sequences are removed only after every statement that alters existing objects.
            dropSequence(
                pDDLFactory,
                statements,
                seq);
        }

        // Tables removal;
        for (final IDBTable table : pSchemaDiff.getTablesToRemove()) {
            // Each removed table goes through dropWholeTable, which drops its indexes and primary
            // key before the table itself.
            dropWholeTable(
                pDDLFactory,
                statements,
                table);
        }

        // Recreates PK to modify;
        for (final IDBPrimaryKeyDiff pkDiff : pSchemaDiff.getPrimaryKeysToModify()) {
            // A diff with no target object only removes the key, so nothing is recreated for it.
            if (pkDiff.getTargetObject() != null) {
                createPK(
                    pDDLFactory,
                    statements,
                    pkDiff.getTargetObject());
            }
        }

        // Add New indexes
        for (final IDBIndex index : pSchemaDiff.getIndexesToAdd()) {
            createIndex(
                pDDLFactory,
                statements,
                index);
        }

        // Modify indexes
        for (final IDBIndexDiff indexDiff : pSchemaDiff.getIndexesToModify()) {
            // Each changed index becomes a drop of its original followed by a create of its
            // target.
            modifyIndex(
                pDDLFactory,
                statements,
                indexDiff);
        }

        // Drop diff columns
        for (final IDBColumn col : pSchemaDiff.getColumnsToRemove()) {
            // Removed columns are dropped near the end of the list, after the recreated primary
            // keys and the new and changed indexes.
            addStmts(
                statements,
                new StringBuilder("drop column ").append(col.getColumnName())
                    .append(" of table ")
                    .append(col.getTableName())
                    .toString(),
                pDDLFactory.dropColumnDDL(col));
        }

        // Create new and modified source codes
        for (final IDBSourceCode sourceCode : pSchemaDiff.getSourceCodeToAdd()) {
            createSourceCode(
                pDDLFactory,
                statements,
                sourceCode);
        }
        // A changed source-code object is emitted only as a create from its target definition;
        // this method adds no drop of the original for it.
        for (final IDBSourceCodeDiff sourceCodeDiff : pSchemaDiff.getSourceCodesToModify()) {
            createSourceCode(
                pDDLFactory,
                statements,
                sourceCodeDiff.getTargetObject());
        }

        return statements;
    }

    /**
     * The label uses the original sequence's name, while the factory receives the full diff.
     */
    private static void modifySequence(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> pStatements,
        final IDBSequenceDiff pSeqDiff) {

        addStmts(
            pStatements,
            new StringBuilder("modify sequence ")
                .append(pSeqDiff.getOriginalObject().getSequenceName())
                .toString(),
            pDDLFactory.alterSequenceDDL(pSeqDiff));
    }

    /**
     * The drop and create strings are merged into one list before addStmts, so they share a single
     * label and numbering. One drop string and one create string for index IX_A give "modify index
     * IX_A (1/2)" and "modify index IX_A (2/2)".
     */
    private static void modifyIndex(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> pStatements,
        final IDBIndexDiff pIndexDiff) {

        final List<String> stmts = new ArrayList<>();

        stmts.addAll(pDDLFactory.dropIndexDDL(pIndexDiff.getOriginalObject()));
        stmts.addAll(pDDLFactory.createIndexDDL(pIndexDiff.getTargetObject()));

        addStmts(
            pStatements,
            new StringBuilder("modify index ")
                .append(pIndexDiff.getOriginalObject().getIndexName())
                .toString(),
            stmts);
    }

    /**
     * The label includes the object's type, for example "drop <type> <name>", so source-code
     * objects of different kinds stay apart in script comments.
     */
    private static void dropSourceCode(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> pStatements,
        final IDBSourceCode pSourceCode) {

        addStmts(
            pStatements,
            new StringBuilder("drop ").append(pSourceCode.getType())
                .append(" ")
                .append(pSourceCode.getSourceCodeName())
                .toString(),
            pDDLFactory.dropSourceCodeDDL(pSourceCode));
    }

    /**
     * Also used for changed source code, with the diff's target object passed in.
     */
    private static void createSourceCode(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> pStatements,
        final IDBSourceCode pSourceCode) {
        addStmts(
            pStatements,
            new StringBuilder("create ").append(pSourceCode.getType())
                .append(" ")
                .append(pSourceCode.getSourceCodeName())
                .toString(),
            pDDLFactory.createSourceCodeDDL(pSourceCode));
    }

    private static void createSequence(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBSequence seq) {
        addStmts(
            statements,
            new StringBuilder("create sequence ").append(seq.getSequenceName()).toString(),
            pDDLFactory.createSequenceDDL(seq));
    }

    /**
     * Finds the table by the column's table name in the given schema and keeps every index whose
     * column list contains the column. The match uses the list's contains, so it depends on how
     * the column objects compare for equality.
     */
    private static List<IDBIndex> findReferencingIndexes(
        final IDBSchema schema,
        final IDBColumn pColumn) {
        final IDBTable table = schema.getTable(pColumn.getTableName());
        final List<IDBIndex> indexes = new ArrayList<>();
        for (final IDBIndex idx : table.getIndexes()) {
            if (idx.getIndexColumns().contains(pColumn)) {
                indexes.add(idx);
            }
        }
        return indexes;
    }

    /**
     * Builds the statements that remove a whole schema in the reverse of the create order: source
     * code first, then sequences, then tables.
     */
    public static List<DDLStatement> getDropDDLStmts(
        final IDDLFactory pDDLFactory,
        final IDBSchema pSchema) {
        final List<DDLStatement> statements = new ArrayList<>();
        for (final IDBSourceCode sourceCode : pSchema.getSourceCodeObjects()) {
            dropSourceCode(
                pDDLFactory,
                statements,
                sourceCode);
        }
        for (final IDBSequence seq : pSchema.getSequences()) {
            dropSequence(
                pDDLFactory,
                statements,
                seq);
        }
        for (final IDBTable table : pSchema.getTables()) {
            dropWholeTable(
                pDDLFactory,
                statements,
                table);
        }

        return statements;
    }

    private static void dropSequence(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBSequence seq) {
        addStmts(
            statements,
            new StringBuilder("drop sequence ").append(seq.getSequenceName()).toString(),
            pDDLFactory.dropSequenceDDL(seq));
    }

    /**
     * Tears a table down in the reverse of createWholeTable: its indexes first, then its primary
     * key if it has one, then the table.
     */
    private static void dropWholeTable(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBTable table) {
        for (final IDBIndex idx : table.getIndexes()) {
            dropIndex(
                pDDLFactory,
                statements,
                idx);
        }
        if (table.getPrimaryKey() != null) {
            dropPK(
                pDDLFactory,
                statements,
                table.getPrimaryKey());
        }
        addStmts(
            statements,
            new StringBuilder("drop table ").append(table.getTableName()).toString(),
            pDDLFactory.dropTableDDL(table));
    }

    /**
     * Label example: "drop primary key PK_ORDERS on table ORDERS".
     */
    private static void dropPK(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBPrimaryKey pk) {
        addStmts(
            statements,
            new StringBuilder("drop primary key ").append(pk.getPrimaryKeyName())
                .append(" on table ")
                .append(pk.getTableName())
                .toString(),
            pDDLFactory.dropPKDDL(pk));
    }

    private static void dropIndex(
        final IDDLFactory pDDLFactory,
        final List<DDLStatement> statements,
        final IDBIndex idx) {
        addStmts(
            statements,
            new StringBuilder("drop index ").append(idx.getIndexName()).toString(),
            pDDLFactory.dropIndexDDL(idx));
    }

    /**
     * Joins the statements into one script text, with a blank line between statements and each
     * statement preceded by a "-- label" line. SQL that already ends in ";" after trimming gets a
     * new line holding only "/" instead of a second semicolon. Any other SQL gets ";" appended, so
     * "drop table T" becomes "-- drop table T\ndrop table T;". An empty list gives an empty
     * string.
     */
    public static String getAsSQLText(final List<DDLStatement> pStatements) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final DDLStatement stmt : pStatements) {
            if (first) {
                first = false;
            } else {
                builder.append("\n\n");
            }
            builder.append("-- ").append(stmt.getLabel()).append("\n");
            builder.append(stmt.getSQL());
            if (stmt.getSQL().trim().endsWith(";")) {
                builder.append("\n/");
            } else {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Runs the statements in list order inside one SQLUtils transaction callback on a single
     * connection. Each SQLStmt is closed in the finally block even when execute throws, and the
     * first exception ends the loop and leaves the callback.
     */
    public static void executeDDLStatements(
        final DataSource pDataSource,
        final List<DDLStatement> pStatements) {
        SQLUtils.execute(
            pDataSource,
            new ITransactionCallback<Object>() {

                @Override
                public Object doInTransaction(final Connection pConnection) {

                    for (final DDLStatement ddl : pStatements) {
                        final SQLStmt stmt = new SQLStmt(
                            pConnection,
                            ddl.getSQL());
                        try {
                            stmt.execute();
                        } finally {
                            stmt.close();
                        }
                    }
                    return null;
                }
            });
    }

    /**
     * Maps a database type to a DDLFactory built from an XML resource found relative to the
     * DDLFactory class and a matching data type writer. Any other type throws a RuntimeException
     * naming the type.
     */
    public static IDDLFactory getDDLFactory(final DBType pDBType) {
        switch (pDBType) {
            case ORACLE:
                return new DDLFactory(
                    DDLFactory.class.getResource("ORACLE_ddl.xml"),
                    new OracleDataTypeWriter());
            case POSTGRESQL:
                return new DDLFactory(
                    DDLFactory.class.getResource("POSTGRESQL_ddl.xml"),
                    new PostgreSQLDataTypeWriter());
            default:
                throw new RuntimeException(new StringBuilder("Unsupported DBType ").append(pDBType)
                    .toString());
        }
    }

    /**
     * Reads the database type from the data source's metadata and then picks the factory through
     * the type-based overload.
     */
    public static IDDLFactory getDDLFactory(final DataSource pDataSource) {
        return getDDLFactory(DBMeta.getMeta(pDataSource).getDBType());
    }

}
