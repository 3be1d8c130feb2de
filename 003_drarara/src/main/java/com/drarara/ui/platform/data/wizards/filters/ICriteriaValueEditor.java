/*
 * Contract for filter-criterion value editors: expose a control, bind a criterion reusing earlier
 * text, unbind returning text, and refresh from the model.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.ui.platform.data.preferences.userfilters.FilterCriteria;

import org.eclipse.swt.widgets.Control;

public interface ICriteriaValueEditor {

	public abstract Control getControl();

	public abstract void bindValue(FilterCriteria pClause, final String pOldTextValue);

	public abstract String unbindValue(FilterCriteria pClause);

	public abstract void updateModelToTarget();

}
