/*
 * Holds the completion options and comments that TaskCompletionInputDialog returns, which are then
 * passed to preTaskCompletion and completeTask; both are final and set once in the constructor.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.runtime.activity.CompletionOptions;

/**
 * Completion data.
 * 
 */
public class CompletionData {
	private final CompletionOptions completionOptions;
	private final String completionComments;

	public CompletionData(CompletionOptions completionOptions, String completionComments) {
		this.completionOptions = completionOptions;
		this.completionComments = completionComments;
	}

	public String getCompletionComments() {
		return completionComments;
	}

	public CompletionOptions getCompletionOptions() {
		return completionOptions;
	}

}
