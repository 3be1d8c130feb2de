/*
 * Sets up the demo editor page for employees: every row of SRC_EMPLOYEE, with no filter, sorted by
 * first and then last name. The grid has twelve columns, including the manager and cost centre
 * references. The header gradient runs from white to green. AbstractDemoFormPage takes the table,
 * ordering and column set from the constructor, and the overridden hooks supply the title, colours
 * and columns.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.ui.commons.util.widgets.DBGridInput;
import com.drarara.ui.demo.gettingstarted.AbstractDemoFormPage;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Employee entity page
 */
public class HRAppPage extends AbstractDemoFormPage {

	/**
	 * The filter is null, so no rows are excluded. EMPLOYEE_NUMBER is the only column in the set
	 * passed last.
	 */
	public HRAppPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle,
				 "SRC_EMPLOYEE",  //$NON-NLS-1$
				 null,
				 "FIRST_NAME ASC,LAST_NAME ASC",
				 new HashSet<String>(Arrays.asList("EMPLOYEE_NUMBER"))); //$NON-NLS-1$
	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("HRAppPage_FormTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	/**
	 * These are system colours from the current Display, so they are not disposed. They must be
	 * read on the UI thread, where getCurrent() is non-null.
	 */
	@Override
	protected Color[] getGradientColors() {
		return new Color[] {
			Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
			Display.getCurrent().getSystemColor(SWT.COLOR_GREEN)
		};
	}

	@Override
	protected void configureInput(DBGridInput pInput) {
		// No column input is fixed, because this page has no PUBID slice to pin. Labels come from
		// the bundle in the session locale.
		pInput.addColumn("EMPLOYEE_NUMBER", Messages.getString("HRAppPage_EmpNum", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("FIRST_NAME",  Messages.getString("HRAppPage_FisrtName", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("LAST_NAME", Messages.getString("HRAppPage_LastName", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("GENDER", Messages.getString("HRAppPage_Gender", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("EMAIL_ADDRESS",  Messages.getString("HRAppPage_Email", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("PHONE_NUMBER", Messages.getString("HRAppPage_Phone", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("SPOKEN_LANGUAGES", Messages.getString("HRAppPage_SpokenLanguages", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("HIRE_DATE", Messages.getString("HRAppPage_HiredOn", RWT.getLocale()));//$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("PICTURE", Messages.getString("HRAppPage_Picture", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		// F_MANAGER and F_COST_CENTER hold the manager's and cost centre's ids, according to their
		// labels.
		pInput.addColumn("F_MANAGER", Messages.getString("HRAppPage_ManagerID", RWT.getLocale())); //Manager ID //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("F_COST_CENTER", Messages.getString("HRAppPage_CostCenterID", RWT.getLocale())); //Cost Center ID //$NON-NLS-1$ //$NON-NLS-2$
		// LAST_DATE is the only column that passes the extra true argument.
		pInput.addColumn("LAST_DATE", Messages.getString("HRAppPage_LastUpdate", RWT.getLocale()), true); //Last Update //$NON-NLS-1$ //$NON-NLS-2$

	}
}
