package com.drarara.ui.demo.gettingstarted;

import com.drarara.ui.commons.util.widgets.BrowserUtil;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog offering links to the Getting Started Guide as HTML and as PDF.
 */
public class DownloadGettingStartedGuideDialog extends TitleAreaDialog {

	/**
	 * This array contains the list of locales for which multi-lingual guides
	 * are defined.
	 */
	private static final String[] DOC_AVAIL_LOCALES = {
	"fr",
	};

	/**
	 * @param parentShell
	 */
	public DownloadGettingStartedGuideDialog(final Shell parentShell) {
		super(parentShell);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		final Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);
		getShell().setText(
				Messages.getString(
						"DownloadGettingStartedGuideDialog_WindowTitle", RWT.getLocale())); //$NON-NLS-1$
		setTitle(Messages.getString("DownloadGettingStartedGuideDialog_Title", RWT.getLocale())); //$NON-NLS-1$
		setMessage(Messages.getString("DownloadGettingStartedGuideDialog_Message", RWT.getLocale())); //$NON-NLS-1$

		final Composite content = new Composite(dialogAreaComposite, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL_BOTH));
		final GridLayout layout = new GridLayout(1, true);
		layout.marginTop = 15;
		content.setLayout(layout);

		// The guide links are rendered as HTML inside a read-only browser widget; the size hints
		// set its preferred size at 280 by 170 pixels.
		final Browser browser = new Browser(content, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		final GridData browserGData = new GridData(GridData.FILL_BOTH);
		browserGData.widthHint = 280;
		browserGData.heightHint = 170;
		browser.setLayoutData(browserGData);

		final StringBuilder body = new StringBuilder();

		// Links are built relative to the web application's context path, so both guide files must
		// be served at its root under the computed name.
		final String context = RWT.getRequest().getContextPath();
		body.append("<p>"); //$NON-NLS-1$
		// Both links derive the name from the same locale, so the HTML and PDF variants of a guide
		// must exist in the same languages.
		body.append(BrowserUtil.hyperLink(
				new StringBuilder().append(context).append("/") //$NON-NLS-1$
						.append(getSemGSDocResourceName(RWT.getLocale())).append(".html") //$NON-NLS-1$
						.toString(), Messages.getString(
						"DownloadGettingStartedGuideDialog_ViewAsHTML", RWT.getLocale()))); //$NON-NLS-1$
		body.append("</p>"); //$NON-NLS-1$

		body.append("<p>"); //$NON-NLS-1$
		body.append(BrowserUtil.hyperLink(
				new StringBuilder().append(context).append("/") //$NON-NLS-1$
						.append(getSemGSDocResourceName(RWT.getLocale())).append(".pdf") //$NON-NLS-1$
						.toString(), Messages.getString(
						"DownloadGettingStartedGuideDialog_ViewAsPDF", RWT.getLocale()))); //$NON-NLS-1$
		body.append("</p>"); //$NON-NLS-1$

		browser.setText(BrowserUtil.wrapBodyInHtml(body.toString()));

		return dialogAreaComposite;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Close button is created, and it is the default button.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int buttonId) {
		if (buttonId == IDialogConstants.CLOSE_ID) {
			// Closing is reported as CANCEL_ID so callers see the usual dismissal code; any other
			// button id is ignored and leaves the dialog open.
			setReturnCode(IDialogConstants.CANCEL_ID);
			close();
		}
	}

	/**
	 * Computes the name of the "Getting Started Guide" resource.
	 * 
	 * @param locale
	 *            The locale to use, considering that for now multi-lingual
	 *            SemGS are only available for French. The locale language code
	 *            is then used as a suffix to form the document resource name.
	 * @see {@link #DOC_AVAIL_LOCALES}
	 */
	private String getSemGSDocResourceName(final Locale locale) {
		// Base name used for every locale whose language is not listed in DOC_AVAIL_LOCALES, and
		// when the locale is null; the dialog appends ".html" or ".pdf" to it.
		String docname = "semgs"; //$NON-NLS-1$
		if (locale != null) {
			final String lang = locale.getLanguage();
			for (final String supportedLang : DOC_AVAIL_LOCALES) {
				// Matches on the language code only, so a French locale such as fr_CA yields
				// "semgs_fr" and any other language falls back to "semgs".
				if (supportedLang.equals(lang)) {
					docname = new StringBuilder().append(docname).append("_") //$NON-NLS-1$
							.append(supportedLang)
							.toString();
					break;
				}
			}
		}

		return docname;
	}

}
