/*
 * A plugin task definition for an enricher that adds an output update SQL string, an update
 * counter flag and a commit flag.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

public interface IPluginEnricherTaskDefinition extends IPluginTaskDefinition {

	IPluginEnricher getPluginEnricher();

	String getOutputUpdateSQL();

	boolean isUpdateCounter();

	boolean isCommitPostExecute();

}
