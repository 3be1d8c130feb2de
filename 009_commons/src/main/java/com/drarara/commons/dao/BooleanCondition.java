package com.drarara.commons.dao;

/**
 * The conditions that all objects, or none, meet.
 */
public enum BooleanCondition implements IFilterDefinition {
	/**
	 * TRUE keeps every object and FALSE keeps none.
	 */
	TRUE, FALSE
}
