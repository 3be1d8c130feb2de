/*
 * Holds an editable copy of one sort criterion, an expression plus a descending flag, so that
 * table cells can change it in place; toOrderByCriteria builds an OrderByCriteria from the current
 * values.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.data.core.datamgr.OrderByCriteria;

/**
 * This class is used in the list databinding of MutableOrderByTargetElementsViewer
 * 
 *
 */
class MutableOrderByCriteria {
	private String mExpression;
	private boolean mDescending;

	public MutableOrderByCriteria(OrderByCriteria pCriteria) {
		mExpression = pCriteria.getExpression();
		mDescending = pCriteria.isDescending();
	}

	public MutableOrderByCriteria(String pExpression, boolean pDescending) {
		mExpression = pExpression;
		mDescending = pDescending;
	}

	public String getExpression() {
		return mExpression;
	}

	public void setExpression(String pExpression) {
		mExpression = pExpression;
	}

	public boolean isDescending() {
		return mDescending;
	}

	public void setDescending(boolean pDescending) {
		mDescending = pDescending;
	}

	/**
	 * Each call returns a new object, so later edits do not change criteria already returned.
	 */
	public OrderByCriteria toOrderByCriteria() {
		return new OrderByCriteria(mExpression, mDescending);
	}

}
