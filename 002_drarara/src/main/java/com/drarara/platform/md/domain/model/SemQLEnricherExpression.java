package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The SemQL expression that gives the value of an attribute in a SemQL enricher.
 */
@MdaClass(table = "MTA_MD_SEMQL_ENRICHER_EXPR")
public class SemQLEnricherExpression extends AbstractDomainSubject {

	/**
	 * Creates a new SemQLEnricherExpression in the given object manager, or rebuilds a loaded one.
	 */
	public SemQLEnricherExpression(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters; it names the attribute the expression sets.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getAttributeName() {
		return (String) get("attributeName");
	}

	public void setAttributeName(final String pAttributeName) {
		set("attributeName", pAttributeName);
	}

	/**
	 * Optional here and at most 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getExpression() {
		return (String) get("expression");
	}

	public void setExpression(final String pExpression) {
		set("expression", pExpression);
	}

	/**
	 * Owned by a SemQL enricher; the inverse is the semQLEnricherExpressions key the enricher
	 * reads.
	 */
	@MdaRef(name = "SemQLEnricherHasExpressions", type = RefType.OWNERSHIP_PROP, inverse = "semQLEnricherExpressions")
	public SemQLEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final SemQLEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}
}
