package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The rank of a publisher: the values of better-ranked (lower rank) publishers win.
 */
@MdaClass(table = "MTA_MD_PUBLISHER_RANKING")
public abstract class AbstractPublisherRanking extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractPublisherRanking in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractPublisherRanking(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getRank() {
		final Integer value = (Integer) get("rank");
		return value == null ? 0 : value;
	}

	public void setRank(final int pRank) {
		set("rank", pRank);
	}

	@MdaRef(name = "AbstractPublisherRankingReferencesPublisher", type = RefType.MANDATORY_PROP)
	public Publisher getPublisher() {
		return getRef("publisher");
	}

	public void setPublisher(final Publisher pPublisher) {
		setRef("publisher", pPublisher);
	}

	/**
	 * @return the publishers of the model that this ranking may rank
	 */
	public List<Publisher> getPublisherCandidates() {
		return getWorkUnit() == null ? Collections.<Publisher> emptyList() : getWorkUnit().getObjects(Publisher.class, null);
	}
}
