package com.drarara.mdm.runtime.model.logical.impl;

import java.io.Serializable;

/**
 * A fuzzy lookup rule of an entity: a SemQL condition that finds, among the records of the
 * referenced entity, the candidates matching a record of the entity.
 */
public class FuzzyLookupRule implements Serializable {

	/**
	 * Fixed version ID: incompatible field changes must change it, or old serialized rules fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final, so the rule cannot change after construction.
	 */
	private final String mName;
	private final String mReferencedEntityName;
	private final String mCondition;

	/**
	 * @param pName the rule name, unique in its entity
	 * @param pReferencedEntityName the entity whose records are the lookup candidates
	 * @param pCondition the SemQL matching condition
	 */
	public FuzzyLookupRule(final String pName, final String pReferencedEntityName, final String pCondition) {
		mName = pName;
		mReferencedEntityName = pReferencedEntityName;
		mCondition = pCondition;
	}

	public String getName() {
		return mName;
	}

	public String getReferencedEntityName() {
		return mReferencedEntityName;
	}

	public String getCondition() {
		return mCondition;
	}
}
