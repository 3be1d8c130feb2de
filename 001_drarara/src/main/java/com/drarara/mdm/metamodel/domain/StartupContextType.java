package com.drarara.mdm.metamodel.domain;

/**
 * What a workflow starts from.
 */
public enum StartupContextType {

	/** The workflow starts with no record: it authors a new one. */
	START_FROM_NOTHING,

	/** The workflow starts from a record of its authored entity. */
	START_FROM_RECORD,

	/** The workflow starts from a parent record, reached through a reference to the parent. */
	START_FROM_PARENT_RECORD
}
