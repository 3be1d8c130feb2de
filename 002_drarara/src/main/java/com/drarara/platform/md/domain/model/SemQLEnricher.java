package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * An enricher whose expressions are SemQL: each gives the value of one attribute.
 */
public class SemQLEnricher extends AbstractEnricher {

	/**
	 * Creates a new SemQLEnricher in the given object manager, or rebuilds a loaded one.
	 */
	public SemQLEnricher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the sem qlenricher expressions whose enricher is this SemQLEnricher, read-only
	 */
	public List<SemQLEnricherExpression> getSemQLEnricherExpressions() {
		return getRefList("semQLEnricherExpressions");
	}

	/**
	 * Creates a SemQLEnricherExpression owned by this SemQLEnricher.
	 */
	public SemQLEnricherExpression addSemQLEnricherExpression() {
		// The expression shares this enricher's object manager.
		final SemQLEnricherExpression newSemQLEnricherExpression = new SemQLEnricherExpression(getObjMgr());
		// This ref makes the expression appear in getSemQLEnricherExpressions().
		newSemQLEnricherExpression.setEnricher(this);
		return newSemQLEnricherExpression;
	}

	/**
	 * Removes the given SemQLEnricherExpression, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSemQLEnricherExpression(final SemQLEnricherExpression pSemQLEnricherExpression) {
		// Removal goes through the expression itself, so what it owns goes with it.
		if (pSemQLEnricherExpression != null) {
			pSemQLEnricherExpression.remove();
		}
	}

	/**
	 * Creates the expression that gives the value of the given attribute.
	 */
	public SemQLEnricherExpression addEnricherExpression(final String pAttributeName, final String pExpression) {
		// The expression is attached before its fields are set. Nothing here rejects a second
		// expression for an attribute already listed.
		final SemQLEnricherExpression expression = addSemQLEnricherExpression();
		expression.setAttributeName(pAttributeName);
		expression.setExpression(pExpression);
		return expression;
	}
}
