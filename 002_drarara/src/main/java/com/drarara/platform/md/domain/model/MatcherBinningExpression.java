/*
 * Holds one binning expression of a matcher, mapped to MTA_MD_MATCHER_BINNING. Its text and its
 * place among the matcher's expressions are named properties read and written through the
 * inherited get and set. The owning matcher is an ownership reference.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A SemQL expression whose value groups the records compared by a matcher.
 */
@MdaClass(table = "MTA_MD_MATCHER_BINNING")
public class MatcherBinningExpression extends AbstractDomainSubject {

	/**
	 * Creates a new MatcherBinningExpression in the given object manager, or rebuilds a loaded one.
	 */
	public MatcherBinningExpression(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getExpression() {
		return (String) get("expression");
	}

	public void setExpression(final String pExpression) {
		set("expression", pExpression);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset posInParent reads as 0, the same as an expression placed explicitly at 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaRef(name = "MatcherHasBinningExpressions", type = RefType.OWNERSHIP_PROP, inverse = "matcherBinningExpressions")
	public AbstractMatcher getMatcher() {
		return getRef("matcher");
	}

	public void setMatcher(final AbstractMatcher pMatcher) {
		// The annotation on getMatcher names matcherBinningExpressions as the inverse property on
		// AbstractMatcher.
		setRef("matcher", pMatcher);
	}
}
