package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.commons.util.lang.Assert;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

/**
 * Encapsulates matching info and the row to edit
 *
 */
class MatchingResult {

	public static enum Decision {
		CREATE_ANYWAY, BACK, CANCEL_CREATION, EDIT
	}

	private final IEntityDataRow mRowtoEdit;
	private final Decision mDecision;

	/**
	 * Constructor.
	 * 
	 * @param pDecision
	 *            the decision taken
	 * @param pRowtoEdit
	 *            the row to edit, required when the decision is EDIT
	 */
	public MatchingResult(Decision pDecision, IEntityDataRow pRowtoEdit) {
		// Only EDIT needs a row; other decisions may pass null, so getRowtoEdit() can return null
		// for them.
		if (pDecision == Decision.EDIT) {
			Assert.assertArgumentNotNull(pRowtoEdit, "pRowToEdit"); //$NON-NLS-1$
		}
		mRowtoEdit = pRowtoEdit;
		mDecision = pDecision;
	}

	/**
	 * @return the rowToEdit
	 */
	public IEntityDataRow getRowtoEdit() {
		return mRowtoEdit;
	}

	/**
	 * @return the decision
	 */
	public Decision getDecision() {
		return mDecision;
	}

}
