/*
 * Defines a table column whose header comes from the message key
 * "ICertifQueueElement_<property>_Label" in the requested locale; for example, property "priority"
 * gives "ICertifQueueElement_priority_Label". It has no tooltip, null width and height, and always
 * the SLF display type.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColDef;

import java.util.Locale;

/**
 * Column definition for the DAO table viewer.
 */
public class CertifQueueDAOColDef extends DAOViewerColDef {

	/**
	 * The prefix joined to each property name to form the message key.
	 */
	private static String I18N_PREFIX = "ICertifQueueElement_"; //$NON-NLS-1$

	/**
	 * @see DAOViewerColDef#DAOViewerColDef(String)
	 */
	public CertifQueueDAOColDef(String pPropertyName) {
		super(pPropertyName);
	}

	@Override
	public String getColumnLabel(Locale pLocale) {
		return Messages.getString(I18N_PREFIX + getPropertyName() + "_Label", pLocale); //$NON-NLS-1$
	}

	@Override
	public String getColumnTooltip(Locale pLocale) {
		return null;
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
