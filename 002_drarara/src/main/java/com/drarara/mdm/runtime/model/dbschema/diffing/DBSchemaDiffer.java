/*
 * Computes the difference between an original schema and a target schema. A generic keyed list
 * differ is run three times: over tables matched by name, sequences matched by name, and source
 * code objects matched by DBSourceCodeKey. The results are collected into one DBSchemaDiff. For
 * tables present on both sides, the per-table column, index and primary key diffs are handed on to
 * the schema-level result table by table. The sequence and source code differs are fields, so
 * flags set through the setters apply to every later diffDBSchemas call on this instance.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSequenceDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSourceCodeDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBTableDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ObjectListDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ObjectListDiffer;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequenceToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeToKeyFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTableToNameFunction;

import java.util.List;

public class DBSchemaDiffer {
    
    /**
     * Held across calls so that setIgnoreCodeDifferences keeps its effect for each later diff.
     */
    private DBSourceCodeDiffer mSourceCodeDiffer;
    /**
     * Shared by every diffDBSchemas call; both sequence ignore flags are stored on it.
     */
    private DBSequenceDiffer mSequenceDiffer = new DBSequenceDiffer();

    public DBSchemaDiffer() {
        mSourceCodeDiffer = new DBSourceCodeDiffer();
    }
    
    public IDBSchemaDiff diffDBSchemas(IDBSchema pOriginalSchema, IDBSchema pTargetSchema){
        DBSchemaDiff schemaDiff = new DBSchemaDiff(pOriginalSchema, pTargetSchema);

        // A fresh table differ is built on each call. The raw Function cast lets the name function
        // pass through the generic constructor signature.
        ObjectListDiffer<IDBTable, String> tablesDiffer = new ObjectListDiffer<IDBTable, String>(
                (Function) new DBTableToNameFunction(), new DBTableDiffer());
        ObjectListDiff<IDBTable> tablesDiff = tablesDiffer.computeDiff(
                pOriginalSchema.getTables(), pTargetSchema.getTables());
        
          // Added and removed tables are passed on as whole objects. The loop below reads column,
          // index and key diffs only from tables that exist in both schemas.
          schemaDiff.setTablesToAdd(tablesDiff.getObjectsToAdd());
          schemaDiff.setTablesToRemove(tablesDiff.getObjectsToRemove());

        List<? extends IDifference<IDBTable>> modifiedTables = tablesDiff
                .getObjectsToModify();

        for (IDifference<IDBTable> modifiedTable : modifiedTables) {
            // Assumes DBTableDiffer yields DBTableDiff for every modified table; any other element
            // type throws ClassCastException here.
            DBTableDiffer.DBTableDiff tableDiff = (DBTableDiffer.DBTableDiff) modifiedTable;

            // Process columns
            ObjectListDiff<IDBColumn> columnsDiff = tableDiff.getColumnsDiff();
            // Column and index lists are handed to schemaDiff once per modified table, so the
            // result gathers entries from all such tables.
            schemaDiff.addColumnsToAdd(columnsDiff.getObjectsToAdd());
            schemaDiff.addColumnsToRemove(columnsDiff.getObjectsToRemove());
            // The unchecked raw cast relies on the column differ producing DBColumnDiff elements.
            // A mismatch would only fail later, when an element is read as DBColumnDiff.
            final List<DBColumnDiff> columnsToModify = (List)columnsDiff.getObjectsToModify();
            schemaDiff.addModifiedColumns(columnsToModify);

            // Process indexes
            ObjectListDiff<IDBIndex> indexesDiff = tableDiff.getIndexesDiff();
            schemaDiff.addIndexesToAdd(indexesDiff.getObjectsToAdd());
            schemaDiff.addIndexesToRemove(indexesDiff.getObjectsToRemove());
            schemaDiff.addIndexesToModify((List)indexesDiff.getObjectsToModify());

            // Process Pks

            if(tableDiff.getPrimaryKeyDiff().haveDiffs()){
                // A primary key diff is recorded only when it reports changes. The modified column
                // and index lists, by contrast, are passed on as returned.
                schemaDiff.addPrimaryKeyToModify(tableDiff.getPrimaryKeyDiff());
            }
        }

        // Uses the shared mSequenceDiffer, so the ignore-start-with and ignore-ordered settings
        // affect which sequences count as modified.
        ObjectListDiffer<IDBSequence, String> sequencesDiffer = new ObjectListDiffer<IDBSequence, String>(
                (Function) new DBSequenceToNameFunction(), mSequenceDiffer);
        ObjectListDiff<IDBSequence> seqDiffs = sequencesDiffer.computeDiff(
                pOriginalSchema.getSequences(), pTargetSchema.getSequences());

        schemaDiff.addSequencesToAdd(seqDiffs.getObjectsToAdd());
        schemaDiff.addSequencesToRemove(seqDiffs.getObjectsToRemove());
        schemaDiff.addSequencesToModify((List)seqDiffs.getObjectsToModify());
        
        // Source code objects are matched by a DBSourceCodeKey built for each object, not by a
        // plain name string.
        ObjectListDiffer<IDBSourceCode, DBSourceCodeKey> sourceCodesDiffer = new ObjectListDiffer<IDBSourceCode, DBSourceCodeKey>(
                (Function) new DBSourceCodeToKeyFunction(), mSourceCodeDiffer);
        ObjectListDiff<IDBSourceCode> sourceCodesDiff = sourceCodesDiffer
                .computeDiff(pOriginalSchema.getSourceCodeObjects(),
                        pTargetSchema.getSourceCodeObjects());

        schemaDiff.addSourceCodesToAdd(sourceCodesDiff.getObjectsToAdd());
        schemaDiff.addSourceCodesToRemove(sourceCodesDiff.getObjectsToRemove());
        

        // Same unchecked raw-list cast as for columns; the elements are expected to be
        // IDBSourceCodeDiff.
        final List<IDBSourceCodeDiff> sourceCodesToModify = (List)sourceCodesDiff.getObjectsToModify();
        schemaDiff.addSourceCodesToModify(sourceCodesToModify);

        return schemaDiff;
    }
    
    /**
     * Takes effect on the next diffDBSchemas call, because the sequence differ is reused.
     */
    public void setIgnoreSequenceStartWith(boolean pIgnoreSequenceStartWith) {
        mSequenceDiffer.setIgnoreSequenceStartWith(pIgnoreSequenceStartWith);
    }
    
    /**
     * Passed to the reused source code differ, so it holds for all later diffs.
     */
    public void setIgnoreCodeDifferences(boolean pIgnoreCodeDifferences) {
        mSourceCodeDiffer.setIgnoreCodeDifferences(pIgnoreCodeDifferences);
    }
    
    /**
     * Also stored on the shared sequence differ, just like the start-with flag.
     */
    public void setIgnoreSequenceOrdered(boolean pIgnoreSequenceOrder) {
        mSequenceDiffer.setIgnoreSequenceOrdered(pIgnoreSequenceOrder);
    }

}
