package com.drarara.platform.repository.domain.repository;

/**
 * Status of a model edition: open for changes, or closed.
 */
public enum ModelEditionStatus {
	/**
	 * ModelEdition.getStatus returns null, neither of these constants, when no status was stored.
	 */
	OPEN,
	CLOSED;
}
