/*
 * A database task definition that adds a select counter flag.
 */
package com.drarara.mdm.runtime.model.integration;

public interface IDBQueryTaskDefinition extends IDBTaskDefinition {

	boolean isSelectCounter();
}
