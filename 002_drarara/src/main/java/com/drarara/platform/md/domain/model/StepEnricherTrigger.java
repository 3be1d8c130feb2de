package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * An enricher of the entity run by a step.
 */
public class StepEnricherTrigger extends AbstractStepTrigger {

	/**
	 * Creates a new StepEnricherTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public StepEnricherTrigger(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The enricher is mandatory. It is held as a reference, not a name.
	 */
	@MdaRef(name = "StepEnricherTriggerReferencesEnricher", type = RefType.MANDATORY_PROP)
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
		// Empty when there is no work unit. Otherwise it lists every enricher of the model, not
		// only those of the step's entity.
		return getWorkUnit() == null ? Collections.<AbstractEnricher> emptyList() : getWorkUnit().getObjects(AbstractEnricher.class, null);
	}
}
