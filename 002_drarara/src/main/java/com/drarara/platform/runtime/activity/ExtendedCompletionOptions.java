/*
 * Extends the completion options with one flag that skips the pre-transition step, which is false
 * unless set.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.CompletionOptions;

public class ExtendedCompletionOptions extends CompletionOptions {

	private boolean mSkipPreTransition;

	public void setSkipPreTransition(boolean pSkipPreValidation) {
		this.mSkipPreTransition = pSkipPreValidation;
	}

	public boolean isSkipPreTransition() {
		return this.mSkipPreTransition;
	}

}
