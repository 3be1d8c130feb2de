package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Several data rows of a data entry edited at once: for each select expression, the value that
 * all the rows share, or {@link #MANY_VALUES} when they differ. Setting a value sets it for all the
 * rows.
 */
public class MassUpdateDataRows {

	/**
	 * The value of an expression whose rows hold different values.
	 */
	public static final Object MANY_VALUES = new Object() {
		// Shown in place of a value when the rows differ. It is compared by identity, so it never
		// equals a row value.
		@Override
		public String toString() {
			return "<many values>";
		}
	};

	private final long mLoadId;
	private final List<EntityRowID> mRowIDs = new ArrayList<>();
	private final Map<String, Object> mOriginalValues = new HashMap<>();
	private final Map<String, Object> mValues;

	/**
	 * @param pLoadId the load of the data entry that holds the rows
	 * @param pRows the rows edited together
	 * @param pSelectExpressions the expressions edited
	 */
	public MassUpdateDataRows(final long pLoadId, final List<? extends IDataRow> pRows, final Collection<String> pSelectExpressions) {
		mLoadId = pLoadId;
		for (final IDataRow row : pRows) {
			// Every row must be an entity row, or this cast throws ClassCastException.
			mRowIDs.add(((IEntityDataRow) row).getRowID());
		}
		for (final String expression : pSelectExpressions) {
			// With no rows the loop does not run and the expression keeps null, not MANY_VALUES,
			// so it counts as an equal-value expression.
			Object common = null;
			for (int i = 0; i < pRows.size(); i++) {
				final Object value = pRows.get(i).getValue(expression);
				if (i == 0) {
					common = value;
				} else if (!Objects.equals(common, value)) {
					common = MANY_VALUES;
					break;
				}
			}
			mOriginalValues.put(expression, common);
		}
		// A copy, so setValue never changes the original values that getOriginalValue and
		// isEqualValueExpression read.
		mValues = new HashMap<>(mOriginalValues);
	}

	public long getLoadId() {
		return mLoadId;
	}

	/**
	 * @return the IDs of the rows edited together
	 */
	public List<EntityRowID> getRowIDs() {
		return mRowIDs;
	}

	/**
	 * @return the expressions edited
	 */
	public Collection<String> getSelectExpressions() {
		// Lists only the constructor's expressions, each once even if it was passed twice. An
		// expression first given through setValue is not listed.
		return mOriginalValues.keySet();
	}

	/**
	 * @return the value the rows are given for the expression, or {@link #MANY_VALUES}
	 */
	public Object getValue(final String pSelectExpression) {
		return mValues.get(pSelectExpression);
	}

	public void setValue(final String pSelectExpression, final Object pValue) {
		mValues.put(pSelectExpression, pValue);
	}

	/**
	 * @return the value that the rows shared for the expression, or {@link #MANY_VALUES}
	 */
	public Object getOriginalValue(final String pSelectExpression) {
		return mOriginalValues.get(pSelectExpression);
	}

	/**
	 * @return true when all the rows held the same value for the expression
	 */
	public boolean isEqualValueExpression(final String pSelectExpression) {
		return mOriginalValues.get(pSelectExpression) != MANY_VALUES;
	}
}
