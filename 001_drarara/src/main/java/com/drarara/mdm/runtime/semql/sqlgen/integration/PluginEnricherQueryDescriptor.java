/*
 * Carries the SQL a plugin enricher needs: an input select whose rows are passed to the plugin,
 * and an update that writes the plugin's outputs back. The id aliases name the select columns that
 * identify each row. The sorted map gives, for each plugin input name, the alias of the select
 * column holding its value.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.List;
import java.util.SortedMap;

public class PluginEnricherQueryDescriptor {
	
	private String selectStatement;
	private SortedMap<String, String> inputNamesColumnAliases;
	private List<String> idColumnAliases;
	private String updateStatement;

	public PluginEnricherQueryDescriptor( String selectStatemnt, List<String> idAliases, SortedMap<String, String> inputNameColumnAliasMap, String updateStatement) {
		super();
		this.selectStatement = Assert.assertArgumentNotNull(selectStatemnt);
		this.idColumnAliases = ListUtil.immutableCopy(idAliases);
		this.inputNamesColumnAliases = MapUtil.immutableCopy( inputNameColumnAliasMap);
		this.updateStatement = Assert.assertArgumentNotNull( updateStatement);
	}
	
	public String getInputSelect() {
		return selectStatement;
	}

	public List<String> getIdColumnAliases() {
		return idColumnAliases;
	}

	public SortedMap<String, String> getInputNamesColumnAliases() {
		return inputNamesColumnAliases;
	}

	public String getOutputUpdate() {
		return updateStatement;
	}


	
}
