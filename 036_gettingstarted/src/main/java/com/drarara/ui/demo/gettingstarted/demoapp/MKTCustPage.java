/*
 * Sets up the demo editor page for customers from SRC_CUSTOMER, limited to the MKT slice by a
 * PUBID filter and sorted by customer name. It mirrors the CRM customer page except for the MKT
 * value and a white-to-yellow header. AbstractDemoFormPage receives the table, filter, ordering
 * and column set. The overridden hooks add the localized title, colours and nine grid columns,
 * with PUBID fixed to MKT.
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
 * Marketing Customer entity page
 */
public class MKTCustPage extends AbstractDemoFormPage {

	/**
	 * The extra arguments are the table, a WHERE-style filter on PUBID, a single-column ascending
	 * sort, and a set of the column names PUBID and SOURCEID.
	 */
	public MKTCustPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle,
				 "SRC_CUSTOMER",  //$NON-NLS-1$
				 "PUBID = 'MKT'", //$NON-NLS-1$
				 "CUSTOMER_NAME ASC", //$NON-NLS-1$
				 new HashSet<String>(Arrays.asList("PUBID","SOURCEID") ) ); //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("MKTCustPage_FormTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	/**
	 * These are system colours from the current Display, so they are not disposed. The method
	 * needs the UI thread.
	 */
	@Override
	protected Color[] getGradientColors() {
		return new Color[] {
			Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
			Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW)
		};
	}

	@Override
	protected void configureInput(DBGridInput pInput) {
		// Only PUBID gets the fixed MKT input, because there is no FP_CUSTOMER column on the
		// customer table. The value must stay equal to the constructor's filter value.
		IColumnInput fixedMKT = new FixedColumnInput("MKT");  //$NON-NLS-1$
		pInput.defineColumnInput("PUBID", fixedMKT); //$NON-NLS-1$
		pInput.addColumn("SOURCEID", Messages.getString("MKTCustPage_CustID", RWT.getLocale()));  //Customer ID  //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("CUSTOMER_NAME", Messages.getString("MKTCustPage_CustName", RWT.getLocale()));  //Customer Name //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("TOTAL_REVENUE",  Messages.getString("MKTCustPage_TotalRev", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPADDRESS", Messages.getString("MKTCustPage_Address", RWT.getLocale())); //Address//$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPPOSTAL_CODE", Messages.getString("MKTCustPage_PostalCode", RWT.getLocale())); //Postal Code//$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPCITY", Messages.getString("MKTCustPage_City", RWT.getLocale())); //City //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("INPCOUNTRY", Messages.getString("MKTCustPage_Country", RWT.getLocale())); //Country //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("F_ACCOUNT_MANAGER",  Messages.getString("MKTCustPage_EmpID", RWT.getLocale())); //Employee ID //$NON-NLS-1$ //$NON-NLS-2$
		// LAST_DATE is the only column that passes the extra true argument.
		pInput.addColumn("LAST_DATE",  Messages.getString("MKTCustPage_LastDate", RWT.getLocale()), true); //Last Date //$NON-NLS-1$ //$NON-NLS-2$

	}
}
