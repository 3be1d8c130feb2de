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
 * Whether a data-entry transition runs an enricher.
 */
@MdaClass(table = "MTA_MD_DE_TRANSITION_ENRICHMENT")
public class DETransitionEnrichment extends AbstractDomainSubject {

	/**
	 * Creates a new DETransitionEnrichment in the given object manager, or rebuilds a loaded one.
	 */
	public DETransitionEnrichment(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isExecute() {
		// A flag that was never set reads as false, so the enricher is not run.
		return Boolean.TRUE.equals(get("execute"));
	}

	public void setExecute(final boolean pExecute) {
		set("execute", pExecute);
	}

	/**
	 * Ownership reference: its inverse "DETransitionEnrichments" is the list returned by
	 * DETransition.getDETransitionEnrichments.
	 */
	@MdaRef(name = "DETransitionHasEnrichments", type = RefType.OWNERSHIP_PROP, inverse = "DETransitionEnrichments")
	public DETransition getDETransition() {
		return getRef("DETransition");
	}

	public void setDETransition(final DETransition pDETransition) {
		setRef("DETransition", pDETransition);
	}

	/**
	 * Mandatory reference to the enricher that the execute flag applies to.
	 */
	@MdaRef(name = "DETransitionEnrichmentReferencesEnricher", type = RefType.MANDATORY_PROP)
	public AbstractEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final AbstractEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}

	/**
	 * @return the objects of the model that enricher may be set to
	 */
	public List<AbstractEnricher> getEnricherCandidates() {
		// Outside a work unit the candidate list is empty, never null.
		return getWorkUnit() == null ? Collections.<AbstractEnricher> emptyList() : getWorkUnit().getObjects(AbstractEnricher.class, null);
	}
}
