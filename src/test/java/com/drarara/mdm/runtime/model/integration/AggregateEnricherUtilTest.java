/*
 * Merges consecutive SemQL enrichers with AggregateEnricherUtil, using attributes declared on an
 * SQLAttrColumnProvider. The enrich helper builds a pre-consolidation enricher with an optional
 * condition and one attribute expression. The test merges an unconditioned enricher with a
 * conditioned one and reads the single result.
 */
package com.drarara.mdm.runtime.model.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Consecutive SemQL enrichers of an entity merged into one, as the integration job does when its
 * enrichers are aggregated.
 */
class AggregateEnricherUtilTest {

	/**
	 * Declares the SemQL attributes and their columns that the enricher expressions refer to; it
	 * is built again for each test instance.
	 */
	private final SQLAttrColumnProvider mAttributes = new SQLAttrColumnProvider();

	AggregateEnricherUtilTest() {
		// Each attribute is declared with no parent, so FirstName, LastName and Gender are
		// top-level names mapped to FIRST_NAME, LAST_NAME and GENDER.
		mAttributes.addSemQLAttrColumn(null, "FirstName", "FIRST_NAME", null);
		mAttributes.addSemQLAttrColumn(null, "LastName", "LAST_NAME", null);
		mAttributes.addSemQLAttrColumn(null, "Gender", "GENDER", null);
	}

	private static SemQLEnricherImpl enricher(final String pName, final String pCondition, final String pAttribute, final String pExpression) {
		// Both enrichers share the PRE_CONSO scope.
		final SemQLEnricherImpl enricher = new SemQLEnricherImpl(null, pName, IEnricher.EnricherScope.PRE_CONSO);
		enricher.setCondition(pCondition);
		// A single expression sets pAttribute to pExpression.
		enricher.setExpressions(List.<ISemQLEnricherExpression>of(new SemQLEnricherExpressionImpl(pAttribute, pExpression)));
		return enricher;
	}

	@Test
	void anEnricherWithoutConditionStillEnrichesEveryRecordOnceMerged() {
		final List<IEnricher> enrichers = new ArrayList<>();
		enrichers.add(enricher("Standardize", null, "FirstName", "InitCap(FirstName)"));
		enrichers.add(enricher("Women", "Gender = 'F'", "LastName", "Upper(LastName)"));
		// The two enrichers are consecutive and share a scope, so the merge yields a single
		// enricher.
		final List<IEnricher> merged = AggregateEnricherUtil.aggregateEnrichers(null, enrichers, mAttributes, null);
		assertEquals(1, merged.size());
		final ISemQLEnricher enricher = (ISemQLEnricher) merged.get(0);
		// The first enricher has no condition: the merged one runs on every record, the second
		// enricher's expression guarding itself.
		assertNull(enricher.getCondition());
		// The first expression of the merged enricher is the unconditioned one, kept as written.
		assertEquals("FirstName", enricher.getExpressions().get(0).getAttributeName());
		assertEquals("InitCap(FirstName)", enricher.getExpressions().get(0).getExpression());
	}
}
