/*
 * A database task definition with a commit-after-execute flag and flags for insert, update,
 * delete, merge and error counters.
 */
package com.drarara.mdm.runtime.model.integration;

public interface IDBUpdateTaskDefinition extends IDBTaskDefinition {

	boolean isCommitPostExecute();

	boolean isInsertCounter();

	boolean isUpdateCounter();

	boolean isDeleteCounter();

	boolean isMergeCounter();

	boolean isErrorCounter();

}
