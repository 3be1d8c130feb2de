/*
 * Form editor that adds six demo entity pages: HR, finance, marketing customers, marketing
 * contacts, CRM customers and CRM contacts. It never saves, because doSave and doSaveAs are empty
 * and Save As is refused. createToolkit gives the editor's forms a white-to-gray header gradient
 * with black bottom keylines.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Form Editor for Sample Applications
 */
public class DemoApplicationsEditor extends FormEditor {

	public static final String ID = "com.drarara.ui.demo.gettingstarted.demoAppEditor";//$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	@Override
	protected void addPages() {
		 // addPage declares PartInitException, but the overridden addPages cannot throw it, so a
		 // failing page is rethrown wrapped in an unchecked IllegalStateException.
		 try {

			 // Pages are appended in this order, which sets their tab order from HR first to CRM
			 // contacts last. The second argument is each page's id, and the third is its
			 // localized tab title.
			 addPage( new HRAppPage(this, "HRAppPage", Messages.getString("DemoApplicationsEditor_HRApp", RWT.getLocale())));  //$NON-NLS-1$//$NON-NLS-2$
			 addPage( new FinanceAppPage(this, "FinanceAppPage", Messages.getString("DemoApplicationsEditor_FINApp", RWT.getLocale()))); //$NON-NLS-1$ //$NON-NLS-2$
			 addPage( new MKTCustPage(this, "MktCustAppPage", Messages.getString("DemoApplicationsEditor_MKTCustApp", RWT.getLocale())));  //$NON-NLS-1$ //$NON-NLS-2$
			 addPage( new MKTContactPage(this, "MktContactAppPage", Messages.getString("DemoApplicationsEditor_MKTContApp", RWT.getLocale()))); //$NON-NLS-1$ //$NON-NLS-2$
			 addPage( new CRMCustPage(this, "CrmCustAppPage", Messages.getString("DemoApplicationsEditor_CRMCustApp", RWT.getLocale()))); //$NON-NLS-1$ //$NON-NLS-2$
			 addPage( new CRMContactPage(this, "CrmContactAppPage", Messages.getString("DemoApplicationsEditor_CRMContApp", RWT.getLocale()))); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.forms.editor.FormEditor#doSaveAs()
	 */
	@Override
	public void doSaveAs() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.forms.editor.FormEditor#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() {
		// Save As is refused, which matches the empty doSaveAs above.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor pMonitor) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#createToolkit(org.eclipse.swt.widgets.Display)
	 */
	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		// The editor's form pages draw with the toolkit this method returns, so the header colours
		// set up here apply to the whole editor.
		FormColors colors = new FormColors(pDisplay);
		// Black is read once and used for both bottom keylines.
		RGB black = pDisplay.getSystemColor(SWT.COLOR_BLACK).getRGB();
	    // The header gradient runs from white at the start to gray at the end.
	    colors.createColor(IFormColors.H_GRADIENT_START, pDisplay.getSystemColor(SWT.COLOR_WHITE).getRGB());
	    colors.createColor(IFormColors.H_GRADIENT_END, pDisplay.getSystemColor(SWT.COLOR_GRAY).getRGB());
	    colors.createColor(IFormColors.H_BOTTOM_KEYLINE1, black);
	    colors.createColor(IFormColors.H_BOTTOM_KEYLINE2, black);
		return new FormToolkit(colors);
	}

}
