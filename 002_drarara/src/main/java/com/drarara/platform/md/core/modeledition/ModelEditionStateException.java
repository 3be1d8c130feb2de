package com.drarara.platform.md.core.modeledition;

/**
 * A model edition is not in the state an operation needs: for example, an edition to delete is
 * still open, deployed, or the parent of a branch.
 */
public class ModelEditionStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelEditionStateException(final String pMessage) {
		super(pMessage);
	}
}
