package com.drarara.mdm.runtime.data.impl;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

/**
 * Rules of the checkout of records into a data entry.
 */
public final class CheckoutImplUtil {

	private CheckoutImplUtil() {
	}

	/**
	 * Golden records cannot be checked out when they reference a fuzzy-matched entity: such a
	 * reference is kept in the source data as the source key (SDPK) of the referenced master
	 * record, which a golden record does not carry.
	 *
	 * @return true when no reference of the entity points to a fuzzy-matched entity
	 */
	public static boolean isGoldenCheckoutSupported(final IEntity pEntity) {
		// With no internal reference, every reference to a fuzzy-matched entity counts.
		return isGoldenCheckoutSupported(pEntity, (IReference) null);
	}

	/**
	 * Same rule for the entities of a business object checked out together: the reference that
	 * links a business object entity to its parent entity in the business object is internal to
	 * the checkout and allowed; any other reference to a fuzzy-matched entity, in the entity or in
	 * the entities under it, prevents the golden checkout.
	 *
	 * @param pBOEntity the business object entity checked out
	 * @param pIntoTransition the transition through which the entity is checked out under its
	 *            parent record, or null for a root entity
	 */
	public static boolean isGoldenCheckoutSupported(final IBOEntity pBOEntity, final IBOTransition pIntoTransition) {
		// The parent reference is exempt for this entity only; the entities below are checked with
		// their own transitions.
		if (!isGoldenCheckoutSupported(pBOEntity.getEntity(), pIntoTransition == null ? null : pIntoTransition.getReference())) {
			return false;
		}
		// Walks down the business object tree, stopping at the first entity that fails.
		for (final IBOTransition transition : pBOEntity.getTransitions()) {
			if (!isGoldenCheckoutSupported(transition.getTargetBOEntity(), transition)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isGoldenCheckoutSupported(final IEntity pEntity, final IReference pInternalReference) {
		for (final IReference reference : pEntity.getReferencedRefs()) {
			// reference.equals(null) is false, so with no internal reference no reference is
			// exempt.
			if (!reference.equals(pInternalReference) && reference.getToEntity().isFuzzyMatched()) {
				return false;
			}
		}
		return true;
	}
}
