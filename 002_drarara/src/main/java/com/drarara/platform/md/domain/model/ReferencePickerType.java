package com.drarara.platform.md.domain.model;

/**
 * How a reference field picks the referenced record.
 */
public enum ReferencePickerType {

	/**
	 * Ordinals follow declaration order: NONE 0, AUTO_COMPLETE 1, COLLECTION 2.
	 */
	NONE, AUTO_COMPLETE, COLLECTION
}
