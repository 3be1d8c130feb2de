/*
 * Folds a list of schemas into one. The first schema seeds the merged DBSchema, and each later
 * schema is merged into it in list order. Tables, sequences and source code objects not yet
 * present are added. Those already present go to a type-specific doMerge overload, which either
 * widens the merged object (mandatory flag, length, precision) or records a localized problem in
 * the result. Conflicts only add problems, except for invalid columns, which throw. mCurrentLocale
 * is instance state set per call and read by every message lookup.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.SimpleIdxColumn;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ToSimpleIdxColFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumnToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.List;
import java.util.Locale;

public class DBSchemaMerger {

    /**
     * Off by default. While false, sequences found in both schemas keep the merged copy's
     * properties and are not checked.
     */
    private boolean mMergeSequenceProps = false;
    /**
     * Set at the start of mergeDBSchemas from the progress monitor and used for all messages of
     * that run.
     */
    private Locale mCurrentLocale;

    /**
     * Returns the merged schema together with all recorded problems. A null or empty list yields a
     * new empty DBSchema. Progress counts one unit per schema: one for seeding from the first,
     * then one per later schema. With 3 schemas: seed, then i=1 and i=2, giving 3 units of 3.
     */
    public DBSchemaMergeResult mergeDBSchemas(ISemProgressMonitor pProgressMonitor, List<IDBSchema> pDBSchemas) {
        mCurrentLocale = pProgressMonitor.getLocale();
        // The total is computed before the null check, so a null list begins a job of 0 units
        // instead of failing.
        pProgressMonitor.beginJob(Messages.getString("DBSchemaMerger_MergeJobName",  mCurrentLocale), pDBSchemas == null ? 0 : pDBSchemas.size());
        try {
            DBSchemaMergeResult result = new DBSchemaMergeResult();
            if (pDBSchemas == null || pDBSchemas.size() == 0) {
                result.setDBSchema(new DBSchema());
                return result;
            } else {
                pProgressMonitor.task(Messages.getString("DBSchemaMerger_CopyInitialSchema",  mCurrentLocale));
                pProgressMonitor.worked(1);
                // Schema 0 seeds the result, so the loop starts at 1 to avoid merging it into
                // itself.
                DBSchema merged = new DBSchema(pDBSchemas.get(0));
                for (int i = 1; i < pDBSchemas.size(); i++) {
                    pProgressMonitor.task(Messages.getString("DBSchemaMerger_MergeSchema",  mCurrentLocale) + i);
                    IDBSchema toMerge = pDBSchemas.get(i);
                    // i is passed down as the position of the schema being merged, for problem
                    // reporting.
                    doMerge(i, result, merged, toMerge);
                    pProgressMonitor.worked(1);
                }
                result.setDBSchema(merged);
                return result;
            }
        } finally {
            // Runs even when assertValid throws, so the monitor is always closed.
            pProgressMonitor.done();
        }
    }

    /**
     * Walks tables, sequences and source code objects of pToMerge. Each object is either merged
     * into the matching object of pTarget or added to pTarget.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSchema pTarget, IDBSchema pToMerge) {
        for (IDBTable table : pToMerge.getTables()) {
            String tableName = table.getTableName();
            if (pTarget.containsTable(tableName)) {
                doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTarget.getTable(tableName), table);
            } else {
                pTarget.addTable(table, true);
            }
        }
        for (IDBSequence sequence : pToMerge.getSequences()) {
            String sequenceName = sequence.getSequenceName();
            if (pTarget.containsSequence(sequenceName)) {
                doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTarget.getSequence(sequenceName), sequence);
            } else {
                pTarget.addSequence(sequence);
            }
        }
        for (IDBSourceCode sourceCode : pToMerge.getSourceCodeObjects()) {
            String sourceCodeName = sourceCode.getSourceCodeName();
            // Source code objects are looked up by name and type together, so the same name with
            // another type counts as a separate object.
            if (pTarget.containsSourceCodeObject(sourceCodeName, sourceCode.getType())){
                doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTarget.getSourceCodeObject(sourceCodeName, sourceCode.getType()), sourceCode);
            } else {
                pTarget.addSourceCode(sourceCode);
            }
        }
    }

    /**
     * Differences in the primary key name or primary key columns are only reported; the target
     * table's key is left unchanged. Columns and indexes are then matched by name.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBTable pTargetTable, IDBTable pTableToMerge) {
        if (!ObjectUtils.nullSafeEquals(pTargetTable.getPkName(), pTableToMerge.getPkName())) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_TableMergeErrorDiffPKNames",  mCurrentLocale, pTargetTable.getTableName(), pTargetTable.getPkName(), pTableToMerge.getPkName()));
        }
        // Key columns are reduced to name lists and compared with List.equals, so order matters:
        // [ID, CODE] against [CODE, ID] is reported as a problem.
        List<String> pkColsSource = ListUtil.transform(pTargetTable.getPkColumns(), (Function) new DBColumnToNameFunction());
        List<String> pkColsToMerge = ListUtil.transform(pTableToMerge.getPkColumns(), (Function) new DBColumnToNameFunction());
        if (!pkColsSource.equals(pkColsToMerge)) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_TableMergeErrorDiffPKColumns",  mCurrentLocale, pTargetTable.getTableName(), pkColsSource, pkColsToMerge));
        }
        // Columns only in the incoming table are appended to the target table. Existing ones are
        // merged in place.
        for (IDBColumn column : pTableToMerge.getColumns()) {
            String columnName = column.getColumnName();
            if (pTargetTable.containsColumn(columnName)) {
                doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTargetTable.getColumn(columnName), column);
            } else {
                pTargetTable.addColumn(column);
            }
        }
        for (IDBIndex index : pTableToMerge.getIndexes()) {
            String indexName = index.getIndexName();
            if (pTargetTable.containsIndex(indexName)) {
                doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTargetTable.getIndex(indexName), index);
            } else {
                pTargetTable.addIndex(index);
            }
        }
    }

    /**
     * Never modifies pIndex; it only reports differing uniqueness or differing column lists.
     * Columns are converted with ToSimpleIdxColFunction and compared in order with List.equals.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBIndex pIndex, IDBIndex pIndexToMerge) {
        if (pIndex.isUnique() != pIndexToMerge.isUnique()) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_IndexMergeErrorDiffUnique",  mCurrentLocale, pIndex.getIndexName(), pIndex.isUnique(), pIndexToMerge.isUnique()));
        }
        List<SimpleIdxColumn> idxColsSource = ListUtil.transform(pIndex.getIndexColumns(), new ToSimpleIdxColFunction());
        List<SimpleIdxColumn> idxColsToMerge = ListUtil.transform(pIndexToMerge.getIndexColumns(), new ToSimpleIdxColFunction());
        if (!idxColsSource.equals(idxColsToMerge)) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_IndexMergeErrorDiffColumns",  mCurrentLocale,
                    pIndex.getIndexName(), idxColsSource, idxColsToMerge));
        }
    }

    /**
     * Mutates pColumn in place: the mandatory flag, and for matching types the length or
     * precision. Every other conflict becomes a problem message.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBColumn pColumn, IDBColumn pColumnToMerge) {
        // assert input is valid
        assertValid(pColumn);
        assertValid(pColumnToMerge);
        // the merged column stays mandatory only if mandatory on both sides
        pColumn.setMandatory(pColumn.isMandatory() && pColumnToMerge.isMandatory());
        // then check datatype
        if (pColumn.getDataType() == pColumnToMerge.getDataType()) {
            if (pColumn.getDataType() == PhysicalDataType.RAW
                    || pColumn.getDataType() == PhysicalDataType.VARCHAR
                    || pColumn.getDataType() == PhysicalDataType.CHAR) {
                // Keeps the wider length: merging lengths 20 and 50 gives 50.
                int newLength = Math.max(pColumn.getLength(), pColumnToMerge.getLength());
                pColumn.setLength(newLength);
            } else if (pColumn.getDataType() == PhysicalDataType.NUMBER) {
                // Example: NUMBER precision 10, scale 2 merged with precision 12, scale 4 gives
                // precision 12. The scale stays 2, and a problem is reported because 2 < 4.
                int newPrecision = Math.max(pColumn.getPrecision(), pColumnToMerge.getPrecision());
                pColumn.setPrecision(newPrecision);
                // Scale is never changed. An incoming scale smaller than or equal to the existing
                // one is accepted without a problem.
                if (pColumn.getScale() < pColumnToMerge.getScale()) {
                    pResult.addProblem(pIndexOfCurrentlyMergedSchema,
                            Messages.getString( "DBSchemaMerger_ColMergeErrorCannotModifyScaleOnNonEmptyCol",  mCurrentLocale,
                            pColumn.getTableName(), pColumn.getColumnName(), pColumn.getScale(), pColumnToMerge.getScale()));
                }
            } else if (pColumn.getDataType() == PhysicalDataType.TIMESTAMP) {
                // check that precision is the same
                if (!ObjectUtils.nullSafeEquals(pColumn.getPrecision(), pColumnToMerge.getPrecision())) {
                    // TIMESTAMP precision is not widened; any difference, including null against a
                    // value, is reported.
                    pResult.addProblem(pIndexOfCurrentlyMergedSchema,
                            Messages.getString("DBSchemaMerger_ColMergeErrorCannotChangePrecForCol",  mCurrentLocale,
                                    pColumn.getTableName(), pColumn.getColumnName(), pColumn.getDataType()));
                }
            }
        } else {
            // With different types nothing else is changed, although the mandatory flag was
            // already relaxed above.
            pResult.addProblem(pIndexOfCurrentlyMergedSchema,
                    Messages.getString("DBSchemaMerger_ColMergeErrorCannotMergeDiffDatatypes",  mCurrentLocale,
                            pColumn.getTableName(), pColumn.getColumnName(),
                            pColumn.getDataType(), pColumnToMerge.getDataType()));
        }
    }

    /**
     * Throws a RuntimeException that aborts the whole merge. A column passes only if it has a data
     * type and every size attribute that type supports is non-null.
     */
    private void assertValid(IDBColumn pColumn) {
        if (pColumn.getDataType() == null) {
            throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColNullDataType",  mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName()));
        } else {
            PhysicalDataType dataType = pColumn.getDataType();
            if (dataType.isLengthSupported() && pColumn.getLength() == null) {
                throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryLength",  mCurrentLocale,
                        pColumn.getTableName(), pColumn.getColumnName(), dataType));
            }
            if (dataType.isPrecisionSupported() && pColumn.getPrecision() == null) {
                throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryPrec", mCurrentLocale,
                        pColumn.getTableName(), pColumn.getColumnName(), dataType));
            }
            if (dataType.isScaleSupported() && pColumn.getScale() == null) {
                throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryScale", mCurrentLocale,
                        pColumn.getTableName(), pColumn.getColumnName(), dataType));
            }
        }
    }

    /**
     * Reports only; the existing object is kept. Code is compared through
     * DBSourceCode.codeEquivalent rather than plain equality.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSourceCode pSourceCode, IDBSourceCode pSourceCodeToMerge) {
        if (pSourceCode.getType() !=  pSourceCodeToMerge.getType()) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SourceCodeMergeErrorDiffType",  mCurrentLocale, pSourceCode.getSourceCodeName(), pSourceCode.getType(), pSourceCodeToMerge.getType()));
        }
        if (!DBSourceCode.codeEquivalent(pSourceCode.getCode(), pSourceCodeToMerge.getCode())) {
            pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SourceCodeMergeErrorDiffCode",  mCurrentLocale, pSourceCode.getSourceCodeName(), pSourceCode.getCode(), pSourceCodeToMerge.getCode()));
        }
    }

    /**
     * Reports only, and only while mMergeSequenceProps is true. Increment and start values of the
     * existing sequence are never changed.
     */
    private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSequence pSequence, IDBSequence pSequenceToMerge) {
        if (mMergeSequenceProps) {
            if (pSequence.getIncrementBy() != pSequenceToMerge.getIncrementBy()) {
                pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SequenceMergeErrorDiffIncrementBy",  mCurrentLocale, pSequence.getSequenceName(), pSequence.getIncrementBy(), pSequenceToMerge.getIncrementBy()));
            }
            if (pSequence.getStartWith() != pSequenceToMerge.getStartWith()) {
                pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SequenceMergeErrorDiffStartsWith",  mCurrentLocale, pSequence.getSequenceName(), pSequence.getStartWith(), pSequenceToMerge.getStartWith()));
            }
        }
    }

    public boolean isMergeSequenceProps() {
        return mMergeSequenceProps;
    }

    /**
     * Must be set before mergeDBSchemas to affect how sequences present in both schemas are
     * handled.
     */
    public void setMergeSequenceProps(boolean pMergeSequenceProps) {
        this.mMergeSequenceProps = pMergeSequenceProps;
    }

}
