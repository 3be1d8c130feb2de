/*
 * Base row that stores each select expression's value in a map keyed by the expression, tied to
 * the view it was queried from. getValue fails for expressions not in the map, while
 * setSemQLExpressionValue stores any expression and reports whether its value changed.
 * computeDifferences compares this map with another row's value map by key and value.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 *
 * Simple implementation of {@link IDataRow}.
 *
 *
 */
public abstract class DataRow implements com.drarara.platform.data.core.datamgr.IDataRow {

	/**
	 * All the aggregated data
	 */
	protected Map<String, Object> mSelectExpressionsValues = new HashMap<>();

	/**
	 * The View that was queried
	 */
	private IView mQueriedView;

	protected DataRow(IView pView) {

		mQueriedView = pView;
	}

	public boolean setSemQLExpressionValue(String pExpr, Object pValue) {
		// put returns null for a missing key, so a first write is compared as if the old value
		// were null; the result is true only when the value really changed.
		Object old = mSelectExpressionsValues.put(
													pExpr,
													pValue);
		return !InternalDataRowValuesUtil.valueEqual(old, pValue);
	}

	protected List<Object> getValues(List<String> pExpressions) {
		ArrayList<Object> values = new ArrayList<>();
		for (String expr : pExpressions) {
			values.add(getValue(expr));
		}
		return values;
	}

	@Override
	public Object getValue(String pExpr) {
		// Tells an absent expression, which throws, apart from one stored as null, which returns
		// null.
		assertContainsExpr(pExpr);
		return this.mSelectExpressionsValues.get(pExpr);
	}

	protected void assertContainsExpr(String pExpr) {
		if (!mSelectExpressionsValues.containsKey(pExpr)) {
			throw new InvalidDataAccessAPIUsageException(MessageFormat.format(	"The select expression \"{0}\" does not exist on this data row {1}",
																				pExpr,
																				getDisplayName()));
		}
	}

	@Override
	public IView getView() {
		return mQueriedView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<String> getSelectExpressions() {
		// Live key set of the value map, so it follows later writes.
		return mSelectExpressionsValues.keySet();
	}

	@Override
	public String toString() {
		return "IDataRow on " + mQueriedView.getViewName() + ": " + getDisplayName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(String pSelectExpression) {
		return mSelectExpressionsValues.containsKey(pSelectExpression);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, Object> valueMap() {
		// Read-only view backed by the live map, so later writes are visible through it.
		return Collections.unmodifiableMap(mSelectExpressionsValues);
	}

	/**
	 *
	 * @see com.drarara.platform.data.core.datamgr.IDataRow#computeDifferences(java.util.Map)
	 */
	@Override
	public Set<String> computeDifferences(Map<String, Object> pOtherValueMap) {
		// The result is the union of the keys found only here, the keys found only in the other
		// map, and the shared keys whose values differ. Example: this {a=1, b=2} against other
		// {b=3, c=4} gives {a, b, c}.
		Map<String, Object> thisValueMap = valueMap();

		//
		// Collects the keys only present in this map, the keys only present in the other map, and the keys whose
		// values differ between both maps.
		//

		Set<String> keysWithChangedValue = new HashSet<>();
		Set<String> thisAddedKeys = new HashSet<>();
		for (Entry<String, Object> thisEntry : thisValueMap.entrySet()) {
			if (!pOtherValueMap.containsKey(thisEntry.getKey())) {
				thisAddedKeys.add(thisEntry.getKey());
			} else {
				if (!InternalDataRowValuesUtil.valueEqual(	thisEntry.getValue(),
															pOtherValueMap.get(thisEntry.getKey()))) {

					keysWithChangedValue.add(thisEntry.getKey());
				}
			}
		}

		Set<String> thisRemovedKeys = new HashSet<>(pOtherValueMap.keySet());
		thisRemovedKeys.removeAll(thisValueMap.keySet());

		Set<String> result = new HashSet<>();
		result.addAll(thisAddedKeys);
		result.addAll(thisRemovedKeys);
		result.addAll(keysWithChangedValue);

		return result;
	}

}
