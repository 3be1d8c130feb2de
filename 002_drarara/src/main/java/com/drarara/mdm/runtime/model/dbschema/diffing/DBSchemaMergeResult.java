/*
 * Holds the outcome of a schema merge: the merged schema and the problem messages, in the order
 * they were reported.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

import java.util.ArrayList;
import java.util.List;

public class DBSchemaMergeResult {
    
    private List<String> mProblems = new ArrayList<String>();
    private IDBSchema mDBSchema;

    public List<String> getProblems() {
        return mProblems;
    }
    
    public IDBSchema getMergedSchema() {
        return mDBSchema;
    }
    
    /**
     * The schema index is accepted but not stored; only the message text is kept.
     */
    public void addProblem(int pIndexOfCurrentlyMergedSchema, String pProblem) {
        mProblems.add(pProblem);
    }

    /**
     * Package-private, so only code in this package can set the merged schema.
     */
    void setDBSchema(IDBSchema pMerged) {
        mDBSchema = pMerged;
    }
}
