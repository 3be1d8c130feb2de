package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * The rule that finds the source records of a fuzzy-matched entity that stand for the same
 * golden record. Records are first grouped in bins by the binning expressions.
 */
@MdaClass(table = "MTA_MD_MATCHER")
public abstract class AbstractMatcher extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractMatcher in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractMatcher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaRef(name = "EntityHasMatcher", type = RefType.OWNERSHIP_PROP, inverse = "matchers")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the matcher binning expressions whose matcher is this AbstractMatcher, read-only
	 */
	public List<MatcherBinningExpression> getMatcherBinningExpressions() {
		return getRefList("matcherBinningExpressions");
	}

	/**
	 * Creates a MatcherBinningExpression owned by this AbstractMatcher.
	 */
	public MatcherBinningExpression addMatcherBinningExpression() {
		// The owner is set at once, so the new expression shows in getMatcherBinningExpressions
		// right away.
		final MatcherBinningExpression newMatcherBinningExpression = new MatcherBinningExpression(getObjMgr());
		newMatcherBinningExpression.setMatcher(this);
		return newMatcherBinningExpression;
	}

	/**
	 * Creates a binning expression, after the others.
	 */
	public MatcherBinningExpression addMatcherBinningExpression(final String pExpression) {
		final MatcherBinningExpression binning = addMatcherBinningExpression();
		binning.setExpression(pExpression);
		// The size already counts the new expression, so positions start at 1. With two existing
		// expressions, the new one gets 3.
		binning.setPosInParent(getMatcherBinningExpressions().size());
		return binning;
	}
}
