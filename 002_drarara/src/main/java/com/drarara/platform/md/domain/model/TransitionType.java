package com.drarara.platform.md.domain.model;

/**
 * How a business object view reaches the records of a transition: through a reference, or as a
 * collection embedded in the form of the parent.
 */
public enum TransitionType {

	/**
	 * REFERENCE reaches the records through a reference. EMBEDDED_COLLECTION shows them inside the
	 * parent's form.
	 */
	REFERENCE, EMBEDDED_COLLECTION
}
