/*
 * Dialog for uploading a file and previewing it in an embedded browser, with a label that shows
 * its size. uploadedBinary holds the current binary: it is set by a finished upload or by
 * setLongBinary and reset to null by clear, and callers read it through getLongBinary.
 * setLongBinary and uploaded use widgets made in doCreateDialogContent, so the dialog content must
 * be created before they run.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.widgets.BrowserUtil;
import com.drarara.ui.commons.util.widgets.UploadPanel;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.FileLongBinary;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class UploadBinaryDialog extends AbstractDetailDialog {


	private Label labelSize;
	private Browser browser;
	private Composite content;
	private ILongBinary uploadedBinary = null;
	private Locale locale;

	public UploadBinaryDialog(Control shell, String title, Locale locale) {
		super(shell, title, true);
		this.locale = locale;
	}

	@Override
	protected void computeBounds(boolean open) {
		// When open, the dialog is inset by 10% of the display on each side; for a 1000x800
		// display that gives x=100, w=800, y=80, h=640, with integer division truncating.
		// Otherwise it covers the whole display.
		Rectangle windowDimension = getShell().getDisplay().getBounds();
		int x, y, w, h;
		if (open) {
			x = windowDimension.width * 10 / 100;
			w = windowDimension.width - (x * 2);
			y = windowDimension.height * 10 / 100;
			h = windowDimension.height - (y * 2);
		} else {
			x = 0;
			w = windowDimension.width;
			y = 0;
			h = windowDimension.height;
		}
		setBounds(x, y, w, h);
	}

	@Override
	protected void doCreateDialogContent(Composite parent) {
		content = new Composite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
				.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS).applyTo(content);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

		UploadPanel panel = new UploadPanel() {
			@Override
			public void uploadFinished(String fileName, File file) {
				// The upload panel's completion callback passes the received file to uploaded.
				uploaded(file);
			}
		};
		GridDataFactory.fillDefaults().applyTo(panel.createControl(content));

		browser = new Browser(content, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);

		labelSize = new Label(content, SWT.LEFT);
		GridDataFactory.fillDefaults().indent(6, 0).grab(true, false).applyTo(labelSize);

	}

	private void uploaded(File file) {
		// The binary is stored before the label and preview are updated, and any failure there is
		// rethrown unchecked.
		uploadedBinary = new FileLongBinary(file);
		try {
			labelSize.setText(Messages.getString("ImageDetailDialog_Size", locale, file.length())); //$NON-NLS-1$
			BrowserUtil.setBrowserContent(browser, file, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ILongBinary getLongBinary() {
		return uploadedBinary;
	}

	/**
	 * longBinary must not be null, because its length and stream are read right away.
	 */
	public void setLongBinary(ILongBinary longBinary) {
		uploadedBinary = longBinary;
		labelSize.setText(Messages.getString("ImageDetailDialog_Size", locale, longBinary.length())); //$NON-NLS-1$
		try {
			BrowserUtil.setBrowserContent(browser, longBinary.getBinaryStream(), true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	protected void clearPressed() {
		// Clearing empties the preview, shows a size of 0 and drops the binary, so getLongBinary
		// then returns null.
		browser.setText("");
		labelSize.setText(Messages.getString("ImageDetailDialog_Size", locale, 0)); //$NON-NLS-1$
		uploadedBinary = null;
	}

}
