/*
 * The base for task definitions that carry a single SQL string.
 */
package com.drarara.mdm.runtime.model.integration;

public interface IDBTaskDefinition extends ITaskDefinition {

	String getSQL();
}
