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
 * When a data-entry task runs an enricher.
 */
@MdaClass(table = "MTA_MD_DE_TASK_ENRICHMENT")
public class DETaskEnrichment extends AbstractDomainSubject {

	/**
	 * Creates a new DETaskEnrichment in the given object manager, or rebuilds a loaded one.
	 */
	public DETaskEnrichment(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public DEWorkflowTaskTrigger getTrigger() {
		// Null until set; DETask.configureEnrichment always sets it.
		return (DEWorkflowTaskTrigger) get("trigger");
	}

	public void setTrigger(final DEWorkflowTaskTrigger pTrigger) {
		set("trigger", pTrigger);
	}

	/**
	 * Ownership reference: its inverse "DETaskEnrichments" is the list that
	 * DETask.getDETaskEnrichments returns.
	 */
	@MdaRef(name = "DETaskHasEnrichments", type = RefType.OWNERSHIP_PROP, inverse = "DETaskEnrichments")
	public DETask getDETask() {
		return getRef("DETask");
	}

	public void setDETask(final DETask pDETask) {
		setRef("DETask", pDETask);
	}

	/**
	 * DETask.configureEnrichment finds an existing enrichment by comparing this enricher with
	 * equals.
	 */
	@MdaRef(name = "DETaskEnrichmentReferencesEnricher", type = RefType.MANDATORY_PROP)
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
