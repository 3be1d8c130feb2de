package com.drarara.platform.md.domain.model;

/**
 * When a validation runs in an integration job: before consolidation, on source records, after
 * it, on golden records, or both. Validations run before consolidation also check data entry.
 */
public enum ValidationScopeType {

	/**
	 * PRE_POST runs the validation on both source and golden records.
	 */
	PRE_CONSO, POST_CONSO, PRE_POST;

	/**
	 * @return true when the validation runs on the source records
	 */
	public boolean isPreConso() {
		// True for every scope except POST_CONSO, so for PRE_CONSO and PRE_POST.
		return this != POST_CONSO;
	}

	/**
	 * @return true when the validation runs on the golden records
	 */
	public boolean isPostConso() {
		// True for every scope except PRE_CONSO, so for POST_CONSO and PRE_POST.
		return this != PRE_CONSO;
	}
}
