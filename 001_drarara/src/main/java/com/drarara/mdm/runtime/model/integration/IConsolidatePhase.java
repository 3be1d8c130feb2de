/*
 * A phase that pairs a consolidator with its own list of database task definitions.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IConsolidator;

import java.util.List;

public interface IConsolidatePhase extends IPhase {

	List<IDBTaskDefinition> getTasks();

	IConsolidator getConsolidator();
}
