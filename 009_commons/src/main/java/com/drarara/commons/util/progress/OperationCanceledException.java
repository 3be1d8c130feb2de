package com.drarara.commons.util.progress;

/**
 * Thrown when a job stops because its monitor was canceled.
 */
public class OperationCanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can unwind through code that does not declare it up to whoever started the
	 * job.
	 */
	public OperationCanceledException() {
		super("Operation canceled"); //$NON-NLS-1$
	}

	public OperationCanceledException(String pMessage) {
		super(pMessage);
	}
}
