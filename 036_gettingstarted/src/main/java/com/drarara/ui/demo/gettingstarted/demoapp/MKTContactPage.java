/*
 * Sets up the demo editor page for contacts from SRC_CONTACT, limited to the MKT slice by a PUBID
 * filter and sorted by first and then last name. It mirrors the CRM contact page except for the
 * MKT value and a white-to-yellow header. The constructor hands the table, filter, ordering and
 * column set to AbstractDemoFormPage. The overridden hooks add the localized title, colours and
 * eleven grid columns. PUBID and FP_CUSTOMER share one fixed MKT input that matches the filter.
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
 * Marketing Contact entity page
 */
public class MKTContactPage extends AbstractDemoFormPage {

	/**
	 * The extra arguments are the table, a WHERE-style PUBID filter, the sort order, and a set of
	 * the column names PUBID and SOURCEID.
	 */
	public MKTContactPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle,
				 "SRC_CONTACT",  //$NON-NLS-1$
				 "PUBID = 'MKT'", //$NON-NLS-1$
				 "FIRST_NAME ASC,LAST_NAME ASC", //$NON-NLS-1$
				 new HashSet<String>(Arrays.asList("PUBID","SOURCEID") ) ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("MKTContactPage_FormTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	/**
	 * These are system colours, which are not disposed. This method must run on the UI thread,
	 * since Display.getCurrent() is null elsewhere.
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
		// One FixedColumnInput built with MKT is shared by PUBID and FP_CUSTOMER, matching the
		// PUBID = 'MKT' filter in the constructor. Changing one value without the other would make
		// the grid disagree with the filter.
		IColumnInput fixedMKT = new FixedColumnInput("MKT");  //$NON-NLS-1$
		pInput.defineColumnInput("PUBID", fixedMKT); //$NON-NLS-1$
		pInput.defineColumnInput("FP_CUSTOMER", fixedMKT); //$NON-NLS-1$
		// Header labels are read from the bundle in the session locale. The trailing comments give
		// the default text.
		pInput.addColumn("SOURCEID",  Messages.getString("MKTContactPage_ContactID", RWT.getLocale())); //Contact ID //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("FIRST_NAME", Messages.getString("MKTContactPage_FirstName", RWT.getLocale())); //First Name //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("LAST_NAME", Messages.getString("MKTContactPage_LastName", RWT.getLocale())); //Last Name //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("GENDER", Messages.getString("MKTContactPage_Gender", RWT.getLocale())); //Gender //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("JOB_TITLE", Messages.getString("MKTContactPage_JobTitle", RWT.getLocale()));//Job Title //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("IS_INFLUENCER", Messages.getString("MKTContactPage_IsInfluencer", RWT.getLocale())); //Is Influencer //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("EMAIL_ADDRESS", Messages.getString("MKTContactPage_Email", RWT.getLocale())); //Email //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("PHONE1", Messages.getString("MKTContactPage_Phone1", RWT.getLocale())); //Phone 1//$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("PHONE2",  Messages.getString("MKTContactPage_Phone2", RWT.getLocale())); //Phone 2 //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("FS_CUSTOMER", Messages.getString("MKTContactPage_CustomerID", RWT.getLocale())); //Customer ID //$NON-NLS-1$ //$NON-NLS-2$
		// Only LAST_DATE passes the extra true flag.
		pInput.addColumn("LAST_DATE", Messages.getString("MKTContactPage_LastDate", RWT.getLocale()), true); //Last Date //$NON-NLS-1$ //$NON-NLS-2$
	}
}
