/*
 * Defines a column of the activity task table, keyed by a task property name. Its label and
 * tooltip come from ActivityMetadataLabelProvider for that property and the requested locale. The
 * width and height are left null, and the display type is always SLF.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.platform.runtime.activity.ActivityMetadataLabelProvider;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColDef;

import java.util.Locale;

public class ActivityTaskInfoDAOColDef extends DAOViewerColDef {

	public ActivityTaskInfoDAOColDef(String pPropertyName) {
		super(pPropertyName);
	}

	/**
	 * The sort flag is passed through to DAOViewerColDef; the form page passes false for its label
	 * and comment columns.
	 */
	public ActivityTaskInfoDAOColDef(String pPropertyName, boolean sortEnabled) {
		super(pPropertyName, sortEnabled);
	}

	@Override
	public String getColumnLabel(Locale pLocale) {
		return ActivityMetadataLabelProvider.getActivityTaskInfoPropLabel(getPropertyName(), pLocale);
	}

	@Override
	public String getColumnTooltip(Locale pLocale) {
		return ActivityMetadataLabelProvider.getActivityTaskInfoPropDescription(getPropertyName(), pLocale);
	}

	@Override
	public Integer getHeight() {
		return null;
	}

	@Override
	public Integer getWidth() {
		return null;
	}

	@Override
	public IViewerColumnDef.DisplayType getDisplayType() {
		return IViewerColumnDef.DisplayType.SLF;
	}

}
