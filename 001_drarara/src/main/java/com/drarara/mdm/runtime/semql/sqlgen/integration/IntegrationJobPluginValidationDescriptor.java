/*
 * Bundles the SQL a plugin validation needs in an integration job: a select that feeds input rows
 * to the plugin and an insert that records the errors it reports. The id aliases tell the caller
 * which select columns identify a row. The input-name map tells it which column supplies each
 * named plugin input.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.List;
import java.util.SortedMap;

public class IntegrationJobPluginValidationDescriptor {
	
	private final String selectStatement;
	/**
	 * Keyed and sorted by plugin input name, so walking the inputs follows a stable order.
	 */
	private final SortedMap<String, String> inputNamesColumnAliases;
	private final List<String> idColumnAliases;
	private final String insertStatement;

	public IntegrationJobPluginValidationDescriptor( String selectStatemnt, List<String> idAliases, SortedMap<String, String> inputNameColumnAliasMap, String insertStatement) {
		super();
		this.selectStatement = Assert.assertArgumentNotNull(selectStatemnt);
		this.idColumnAliases = ListUtil.immutableCopy(idAliases);
		this.inputNamesColumnAliases = MapUtil.immutableCopy( inputNameColumnAliasMap);
		this.insertStatement = Assert.assertArgumentNotNull( insertStatement);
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

	public String getInsertErrors() {
		return insertStatement;
	}

	
	
}
