/*
 * Adds output SQL, input and output connection names, fetch and batch sizes, a commit flag and
 * row-counter flags to a database task; the sizes are boxed and may be null.
 */
package com.drarara.mdm.runtime.model.integration;

public interface DBLoadTaskDefinition extends IDBTaskDefinition {

	String getOutputSql();

	Integer getFetchSize();

	Integer getBatchSize();

	boolean isCommitPostExecute();

	boolean isUpdateCounter();

	String getInputConnectionName();

	String getOutputConnectionName();

	boolean isSelectCounter();

	boolean isDeleteCounter();

	boolean isErrorCounter();

	boolean isInsertCounter();

	boolean isMergeCounter();
}
