/*
 * Lists two consolidator kinds, FLC and RLC, carrying no extra data.
 */
package com.drarara.mdm.runtime.model.logical;

public enum ConsolidatorType {

	FLC,

	RLC;
}
