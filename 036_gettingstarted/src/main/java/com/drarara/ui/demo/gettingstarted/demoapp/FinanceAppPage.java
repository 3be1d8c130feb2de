/*
 * Sets up the demo editor page for cost centres: every row of SRC_COST_CENTER, with no filter,
 * sorted by cost centre name, shown in a five-column grid under a white-to-red header.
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
 * Cost center entity page
 */
public class FinanceAppPage extends AbstractDemoFormPage {

	/**
	 * Passing null as the filter puts no restriction on the rows, unlike the CRM and MKT pages
	 * that filter on PUBID. COST_CENTER_ID is the only column in the set.
	 */
	public FinanceAppPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle,
				 "SRC_COST_CENTER",  //$NON-NLS-1$
				 null,
				 "COST_CENTER_NAME ASC", //$NON-NLS-1$
				 new HashSet<String>(Arrays.asList("COST_CENTER_ID"))); //$NON-NLS-1$

	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("FinanceAppPage_FormTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	/**
	 * These are system colours, which are not disposed. Display.getCurrent() requires the UI
	 * thread.
	 */
	@Override
	protected Color[] getGradientColors() {
		return new Color[] {
			Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
			Display.getCurrent().getSystemColor(SWT.COLOR_RED)
		};
	}

	@Override
	protected void configureInput(DBGridInput pInput) {
		// Unlike the PUBID-filtered pages, no fixed column input is defined before the columns are
		// added.
		pInput.addColumn("COST_CENTER_ID", Messages.getString("FinanceAppPage_CostCenterID", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("COST_CENTER_NAME",  Messages.getString("FinanceAppPage_CostCenterName", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("DIVISION_CODE",  Messages.getString("FinanceAppPage_DivisionCode", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		pInput.addColumn("F_PCOST_CENTER",  Messages.getString("FinanceAppPage_ParentCostCenter", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		// Only LAST_DATE passes the extra true argument.
		pInput.addColumn("LAST_DATE",  Messages.getString("FinanceAppPage_LastDate", RWT.getLocale()), true); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
