package com.drarara.commons.dao;

/**
 * A condition on the objects of a DAO query: a filter on a property, an and or an or of
 * conditions, or a constant condition.
 */
public interface IFilterDefinition {
}
