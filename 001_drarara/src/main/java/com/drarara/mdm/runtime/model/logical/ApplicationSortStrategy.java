package com.drarara.mdm.runtime.model.logical;

/**
 * Determines which strategy to use for positions of model elements in the navigation
 * tree of an Application.
 */
public enum ApplicationSortStrategy {

	/**
	 * Use lexicographic ordering by labels
	 */
	LABEL,
	/**
	 * Use ordering by position within the model
	 */
	POSITION
}
