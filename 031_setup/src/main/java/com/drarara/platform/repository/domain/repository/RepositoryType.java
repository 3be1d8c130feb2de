package com.drarara.platform.repository.domain.repository;

/**
 * Kind of repository: design-time (models are designed) or deployment (models are only deployed).
 */
public enum RepositoryType {
	/**
	 * Stored in REPOTYPE of the repository's single row.
	 */
	DESIGN,
	DEPLOYMENT;
}
