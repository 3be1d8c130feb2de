/*
 * A database task carrying a child task definition, a variable-to-column string mapping and a
 * select counter flag.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.Map;

public interface DBLoopTaskDefinition extends IDBTaskDefinition {

	boolean isSelectCounter();

	ITaskDefinition getChildTaskDefinition();

	Map<String, String> getVariableColumnMapping();

}
