/*
 * Declares how one database dialect turns schema objects and diffs into SQL text. Every method
 * returns a list, so a single object can map to several statements. DDLFactoryUtil labels these
 * one by one and runs or writes them in the list's order.
 */
package com.drarara.mdm.runtime.model.ddl;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;

import java.util.List;

public interface IDDLFactory {

    List<String> createTableDDL(IDBTable table);

    List<String> createColumnDDL(IDBColumn column);

    List<String> dropColumnDDL(IDBColumn column);

    /**
     * The column diff carries the original and target definitions. DDLFactoryUtil drops and later
     * recreates the indexes on the column around this call.
     */
    List<String> alterColumnDDL(IDBColumnDiff columnDiff);

    List<String> alterSequenceDDL(IDBSequenceDiff seqDiff);

    List<String> createPKDDL(IDBPrimaryKey pk);

    List<String> createIndexDDL(IDBIndex index);

    List<String> createSequenceDDL(IDBSequence seq);

    List<String> dropTableDDL(IDBTable table);

    List<String> dropPKDDL(IDBPrimaryKey pk);

    /**
     * Called for plain index drops and for the drop half of index changes and index rebuilds.
     */
    List<String> dropIndexDDL(IDBIndex index);

    List<String> dropSequenceDDL(IDBSequence seq);

    List<String> createSourceCodeDDL(IDBSourceCode sourceCode);

    List<String> dropSourceCodeDDL(IDBSourceCode sourceCode);

}
