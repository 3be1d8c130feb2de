/*
 * Shows the page at a URL in an embedded Browser below a text field holding the URL, in a
 * resizable, maximizable dialog. When editable, the field has a border and sits beside a reload
 * button that takes the typed text as the URL and loads it; a read-only dialog shows only an OK
 * button. OK copies the field into mUrl before closing, so getURL returns the last typed URL after
 * OK, and after Cancel the initial URL or the last one reloaded.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.TextUtil;

import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class URLDetailDialog extends TrayDialog {

	private boolean mEditable;
	private Browser mWidget;
	private String mUrl;
	private Locale mLocale;
	private Text mText;
	private String mTitle;

	public URLDetailDialog(Shell pShell, String pTitle, String pUrl, boolean pEditable) {
		super(pShell);
		mEditable = pEditable;
		mUrl = pUrl;
		mTitle = pTitle;
	}

	@Override
	protected void setShellStyle(int pNewShellStyle) {
		super.setShellStyle(pNewShellStyle | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		// The locale is read from the RWT session each time the dialog area is built.
		mLocale = RWT.getLocale();
		// The cast requires the parent to carry GridData; the hints give the area a preferred size
		// of 300 by 300.
		GridData data = (GridData) pParent.getLayoutData();
		data.widthHint = 300;
		data.heightHint = 300;

		if (mTitle == null) {
			getShell().setText(Messages.getString("TextDetailDialog_Detail", mLocale));
		} else {
			getShell().setText(mTitle);
		}

		Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout topContentL = new GridLayout(1, false);
		topContentL.marginHeight = 5;
		topContentL.marginWidth = 5;
		topContent.setLayout(topContentL);

		if (mEditable) {
			Composite editCompo = new Composite(topContent, SWT.NONE);
			editCompo.setLayout(new GridLayout(2, false));
			editCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			mText = new Text(editCompo, SWT.MULTI | SWT.BORDER | SWT.WRAP);
			GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
			layoutData.heightHint = TextUtil.getHeightForRows(mText, 5);
			mText.setLayoutData(layoutData);

			Button reload = new Button(editCompo, SWT.PUSH);
			reload.setImage(CommonIcons.REFRESH.getImage());
			reload.setLayoutData(new GridData());
			reload.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					// mUrl changes here, before reloading, so it keeps this URL even if the dialog
					// is later cancelled.
					mUrl = mText.getText();
					updateData();
				}
			});
		} else {
			mText = new Text(topContent, SWT.MULTI | SWT.WRAP);
			mText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		}
		mWidget = new Browser(topContent, SWT.NONE);
		GridData textGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		mWidget.setLayoutData(textGD);
		// Must run after mText and mWidget both exist, because updateData writes to both.
		updateData();

		return pParent;
	}

	private void updateData() {
		// A null or blank URL clears the field and shows an empty page instead of loading
		// anything.
		if (StringUtils.hasText(mUrl)) {
			mText.setText(mUrl);
			mWidget.setUrl(mUrl);
		} else {
			mText.setText("");
			mWidget.setText("");
		}
	}

	public String getURL() {
		return mUrl;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		createButton(pParent, OK, IDialogConstants.get().OK_LABEL, true);
		if (mEditable) {
			createButton(pParent, CANCEL, IDialogConstants.get().CANCEL_LABEL, false);
		}
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the widget.
		mUrl = mText.getText();
		super.okPressed();
	}
}
