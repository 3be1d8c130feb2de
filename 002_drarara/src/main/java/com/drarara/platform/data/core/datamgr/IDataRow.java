package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Map;
import java.util.Set;

/**
 * An an object holding values of a view, hope from this a user can get values
 * of this view
 */
public interface IDataRow {

    /**
     * @Return the associated view expressing the format of the values from the
     *         current row.
     */
    public IView getView();

    /**
     * @return the set of expression whose value is accessible for this row.
     */
    public Set<String> getSelectExpressions();

    /**
     * Tells whether the given expression is one of this row's select expressions, so getValue can
     * be asked for it.
     */
    boolean contains(String pExpression);

    /**
     * Returns the value held for a select expression of this row.
     */
    Object getValue(String pExpression);

    /**
     * Return a map holding all values of current row. If the {@link ISession} is
     * internationalized for view values, the map holds localized values using
     * the session default locale.
     *
     * @return a Map holding all values of current row. Only select expression
     *         values are considered. If the {@link ISession} is
     *         internationalized for view values, the map holds localized values
     *         using the session default locale.
     *
     */
    Map<String, Object> valueMap();

    /**
     * Compute the modified expressions between this row and a Map of new values.
     * If the {@link ISession} is internationalized for view values, localized
     * strings from pNewValues should be localized according the session default
     * locale.
     *
     * @param pNewValues
     *            Map of New values.
     * @return the modified expressions of the row. 
     */
    Set<String> computeDifferences(Map<String, Object> pNewValues);

    /**
     * Redeclared so that implementations define row equality; rows are used as keys in sets and
     * maps.
     */
    boolean equals(Object pObject);

    /**
     * Must agree with equals: rows that are equal must return the same hash code.
     */
    int hashCode();

    String getDisplayName();

}
