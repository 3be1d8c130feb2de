package com.drarara.platform.md.util;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;

/**
 * Which actions an action set may offer on the records of an entity. The actions that author
 * records (create, edit, copy, import, mass update) need an authoring method on the entity: a
 * stepper or a workflow.
 */
public final class ActionSetUtils {

	private ActionSetUtils() {
	}

	/**
	 * @return true when the authoring method is a stepper or a workflow of the entity
	 */
	static boolean isAuthoringMethodOf(final Entity pEntity, final IDomainSubject pAuthoringMethod) {
		// A stepper counts only if it belongs to the entity. A workflow with no entity counts for
		// every entity. Null, or any other kind, gives false.
		if (pAuthoringMethod instanceof Stepper) {
			return pEntity.equals(((Stepper) pAuthoringMethod).getEntity());
		}
		if (pAuthoringMethod instanceof Workflow) {
			return ((Workflow) pAuthoringMethod).getEntity() == null || pEntity.equals(((Workflow) pAuthoringMethod).getEntity());
		}
		return false;
	}

	public static boolean isCreateActionAllowed(final Entity pEntity, final IDomainSubject pAuthoringMethod) {
		return isAuthoringMethodOf(pEntity, pAuthoringMethod);
	}

	public static boolean isEditActionAllowed(final Entity pEntity, final IDomainSubject pAuthoringMethod) {
		return isAuthoringMethodOf(pEntity, pAuthoringMethod);
	}

	/**
	 * Any stepper or workflow allows copy, even one of another entity.
	 */
	public static boolean isCopyActionAllowed(final IDomainSubject pAuthoringMethod) {
		return pAuthoringMethod instanceof Stepper || pAuthoringMethod instanceof Workflow;
	}

	/**
	 * Records are imported with a stepper, whose collection step receives them.
	 */
	public static boolean isImportActionAllowed(final Entity pEntity, final IDomainSubject pAuthoringMethod) {
		// A workflow never allows import, even one of the entity.
		return pAuthoringMethod instanceof Stepper && isAuthoringMethodOf(pEntity, pAuthoringMethod);
	}

	/**
	 * The golden records of a fuzzy-matched entity are not updated in mass: their values come from
	 * the consolidation of their sources.
	 */
	public static boolean isMassUpdateActionAllowed(final Entity pEntity, final IDomainSubject pAuthoringMethod) {
		return !pEntity.isFuzzyMatched() && isAuthoringMethodOf(pEntity, pAuthoringMethod);
	}

	/**
	 * The records of a fuzzy-matched entity are removed through the management of their
	 * duplicates, not deleted.
	 */
	public static boolean isDeleteActionAllowed(final Entity pEntity) {
		return !pEntity.isFuzzyMatched();
	}

	public static boolean isDupsCreateAllowed(final Entity pEntity) {
		// An entity with no entity type supports no duplicates actions.
		return pEntity.getEntityType() != null && pEntity.getEntityType().isDupsSupported();
	}

	/**
	 * Only the golden records of multi-publisher entities are made from source records to explain.
	 */
	public static boolean isExplainRecordAllowed(final Entity pEntity) {
		// Gates the Explain action in ActionSetFactory.
		return pEntity.isMultiPub();
	}
}
