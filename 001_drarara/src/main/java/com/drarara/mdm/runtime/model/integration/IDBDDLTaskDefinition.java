/*
 * A subtype of IDBTaskDefinition that adds no members of its own.
 */
package com.drarara.mdm.runtime.model.integration;

public interface IDBDDLTaskDefinition extends IDBTaskDefinition {

}
