/*
 * Declares how SQL is produced for the two kinds of enricher. A SemQL enricher yields a single
 * update statement as a String. A plugin enricher yields a PluginEnricherQueryDescriptor that
 * bundles an input select, its aliases and an output update.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;

public interface EnricherQueryBuilder {


	String buildSemQLEnricherUpdate( IEntity masterEntity, ISemQLEnricher semQLEnricher );

	String buildSemQLEnricherUpdate( IEntity masterEntity, ISemQLEnricher semQLEnricher, boolean strictClassNameRestriction, QueryCondition queryCondition );

	PluginEnricherQueryDescriptor buildPluginEnricherQueryDescriptor( IEntity masterEntity, IPluginEnricher pluginEnricher );

	PluginEnricherQueryDescriptor buildPluginEnricherQueryDescriptor( IEntity masterEntity, IPluginEnricher pluginEnricher, boolean strictClassName, QueryCondition queryCondition );
}
