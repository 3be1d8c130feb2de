/*
 * Sets up the demo editor page for customer rows from SRC_CUSTOMER, limited to the CRM slice by a
 * PUBID filter and sorted by customer name. The constructor passes the table, filter, ordering and
 * a column set to AbstractDemoFormPage. The overridden hooks supply the localized title, the
 * white-to-cyan header and nine grid columns. PUBID is given a fixed CRM input so the grid agrees
 * with the filter.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.ui.commons.util.widgets.DBGridInput;
import com.drarara.ui.commons.util.widgets.grid.FixedColumnInput;
import com.drarara.ui.commons.util.widgets.grid.IColumnInput;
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
 * CRM Customer entity page
 */
public class CRMCustPage extends AbstractDemoFormPage {

	/**
	 * The extra arguments are the table, a WHERE-style filter on PUBID, a single-column ascending
	 * sort, and a set of the column names PUBID and SOURCEID.
	 */
	public CRMCustPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle,
				 "SRC_CUSTOMER",  //$NON-NLS-1$
				 "PUBID = 'CRM'", //$NON-NLS-1$
				 "CUSTOMER_NAME ASC", //$NON-NLS-1$
				 new HashSet<String>(Arrays.asList("PUBID","SOURCEID") ) ); //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("CRMCustPage_FormTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	/**
	 * System colours from the current Display need no disposal. Display.getCurrent() is only
	 * non-null on the UI thread.
	 */
	@Override
	protected Color[] getGradientColors() {
		return new Color[] {
			Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
			Display.getCurrent().getSystemColor(SWT.COLOR_CYAN)
		};
	}

	@Override
	protected void configureInput(DBGridInput pInput) {
		// Unlike the contact pages, only PUBID gets the fixed CRM input, because there is no
		// FP_CUSTOMER column here.
		IColumnInput fixedCRM = new FixedColumnInput("CRM");  //$NON-NLS-1$
		pInput.defineColumnInput("PUBID", fixedCRM); //$NON-NLS-1$
		pInput.addColumn("SOURCEID", Messages.getString("CRMCustPage_CustID", RWT.getLocale())); //Customer ID //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("CUSTOMER_NAME", Messages.getString("CRMCustPage_CustName", RWT.getLocale())); //Customer Name //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("TOTAL_REVENUE", Messages.getString("CRMCustPage_TotalRevenue", RWT.getLocale())); //Total Revenue //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPADDRESS", Messages.getString("CRMCustPage_Address", RWT.getLocale())); //Address //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPPOSTAL_CODE", Messages.getString("CRMCustPage_PostalCode", RWT.getLocale()));//Postal Code //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPCITY", Messages.getString("CRMCustPage_City", RWT.getLocale()));//City //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPCOUNTRY", Messages.getString("CRMCustPage_Country", RWT.getLocale())); //Country //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("F_ACCOUNT_MANAGER", Messages.getString("CRMCustPage_EmployeeID", RWT.getLocale())); //Employee ID //$NON-NLS-1$ //$NON-NLS-2$
		// LAST_DATE is the only column that passes the extra true flag.
		pInput.addColumn("LAST_DATE", Messages.getString("CRMCustPage_LastDate", RWT.getLocale()), true); //Last Date //$NON-NLS-1$ //$NON-NLS-2$
	}
}
