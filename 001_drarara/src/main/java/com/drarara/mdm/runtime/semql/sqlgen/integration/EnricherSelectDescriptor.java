/*
 * Holds a generated enricher select together with the column aliases a caller needs to read its
 * rows: the alias of the source id, of the publisher id and of each SemQL expression. Every field
 * is final and set once in the constructor.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Map;

class EnricherSelectDescriptor {
	private final String sourceIdAlias;
	private final String publisherIdAlias;
	private final Map<String, String> semQLExpressionAliasMapping;
	private final String select;

	public EnricherSelectDescriptor( String select, 
			String sourceIdAlias,
			String publisherIdAlias,
			Map<String, String> semQLExpressionAliasMapping) {
		super();
		this.sourceIdAlias = Assert.assertArgumentNotNull( sourceIdAlias);
		this.publisherIdAlias = Assert.assertArgumentNotNull(publisherIdAlias);
		this.semQLExpressionAliasMapping = MapUtil.immutableCopy(semQLExpressionAliasMapping);
		this.select = Assert.assertArgumentNotNull(select);
	}

	public String getSourceIdAlias() {
		return this.sourceIdAlias;
	}

	public String getPublisherIdAlias() {
		return this.publisherIdAlias;
	}

	public Map<String, String> getSemQLExpressionAliasMapping() {
		return this.semQLExpressionAliasMapping;
	}

	/**
	 * Looks up the alias for an expression and fails through Assert when the expression was never
	 * mapped, so an unknown expression does not quietly give null.
	 */
	public String getAlias( String expression ) {
		Assert.assertArgumentCondition( this.semQLExpressionAliasMapping.containsKey(expression), "unknown expression " + expression);
		return this.semQLExpressionAliasMapping.get(expression);
	}

	public String getSelect() {
		return select;
	}


}
