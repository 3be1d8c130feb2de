/*
 * A phase that exposes its own list of database task definitions.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IInitPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();

}
