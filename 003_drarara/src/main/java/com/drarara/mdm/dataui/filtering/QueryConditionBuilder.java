package com.drarara.mdm.dataui.filtering;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;

import java.util.Locale;

/**
 * Allows to build a {@link QueryCondition} that represents a filter.
 *
 */
public interface QueryConditionBuilder extends Cloneable {

    /**
     * Upper bound intended for proposed filter names.
     */
    public static final int PROPOSED_FILTER_NAME_MAX_LENGTH = 30;

    /**
     * Construct a query condition from the current definition.
     *
     * @param bindNameProvider a non-<code>null</code> bind name provider used to create the named bind variables included in the query
     *        condition.
     * @return the built query condition.
     */
    QueryCondition buildQueryCondition(IBindNameProvider bindNameProvider);

    /**
     * Get a proposal name for the filter.
     *
     * @return the proposed filter name.
     */
    String getProposedFilterName();

    /**
     * Clones the current QueryConditionBuilder in order to safely edit, update or validate its wraped query condition without affecting
     * the original one.
     *
     * @return the cloned instance of QueryConditionBuilder.
     */
    QueryConditionBuilder clone();

    /**
     * Returns null when the condition is valid; a non-null message marks it invalid.
     */
    String getValidationError(Locale locale);

}
