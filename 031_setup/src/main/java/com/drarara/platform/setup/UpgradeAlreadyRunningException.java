package com.drarara.platform.setup;

/**
 * An upgrade of the repository is already running (or stopped without ending).
 */
public class UpgradeAlreadyRunningException extends RepositorySetupException {

	private static final long serialVersionUID = 1L;

	public UpgradeAlreadyRunningException() {
		// Callers catching RepositorySetupException also catch this.
		super("An upgrade of the repository is already running");
	}
}
