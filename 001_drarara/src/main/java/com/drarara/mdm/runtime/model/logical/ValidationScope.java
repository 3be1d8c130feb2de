package com.drarara.mdm.runtime.model.logical;

/**
 * Phases in which a validation applies.
 */
public enum ValidationScope {
    NONE, POST_CONSO, PRE_CONSO, PRE_POST;

    /**
	 * Checks whether this scope covers the given validation phase.
	 * 
	 * @param pValidationPhase
	 *            The phase to check. Must be POST_CONSO or PRE_CONSO
	 * @return true if this scope is PRE_POST or equal to the given phase
	 */
	public boolean matches(ValidationScope pValidationPhase) {
		// Only the two concrete phases may be passed; NONE or PRE_POST throws.
		if (pValidationPhase != PRE_CONSO
				&& pValidationPhase != POST_CONSO) {
			throw new RuntimeException("matches should only be used with PRE_CONSO or POST_CONSO");
		}
		// NONE never matches, and PRE_POST matches both phases.
		if (this != PRE_POST
				&& this != pValidationPhase) {
			return false;
		}
		return true;
	}

    public boolean isSourceValidation() {
    	return matches(PRE_CONSO);
    }

    public boolean isPostConsoValidation() {
    	return matches(POST_CONSO);
    }
 
}
