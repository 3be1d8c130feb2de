/*
 * Shows a binary value inside an embedded browser, with its size and a download link underneath.
 * The browser, size label and download widget all read from the same ILongBinary, and each opens
 * its own stream. The bounds override makes the dialog cover the display, leaving a 10% margin on
 * each side when open is true and none otherwise.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.BrowserUtil;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ViewBinaryDialog extends AbstractDetailDialog {

	private ILongBinary longBinary;
	private Locale locale;
	
	public ViewBinaryDialog(Control shell, String title, ILongBinary longBinary, Locale locale) {
		super(shell, title);
		this.longBinary = longBinary;
		this.locale = locale;
	}

	@Override
	protected void computeBounds(boolean open) {
		int dialogX, dialogWidth, dialogY, dialogHeight;
		
		Rectangle windowDimension = getShell().getDisplay().getBounds();
		
		if(open) {
			dialogX = windowDimension.width * 10 / 100;
			dialogWidth = windowDimension.width - (2 * dialogX);
			dialogY = windowDimension.height * 10 / 100;
			dialogHeight = windowDimension.height - (2 * dialogY);
		} else {
			dialogX = 0;
			dialogWidth = windowDimension.width;
			dialogY = 0;
			dialogHeight = windowDimension.height;
		}
		
		setBounds(dialogX, dialogY, dialogWidth, dialogHeight);
	}
	
	@Override
	protected void doCreateDialogContent(Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
			.spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
			.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS)
			.applyTo(content);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(content);

		Browser browser = new Browser(content, SWT.NONE);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(browser);
		// A read failure is rethrown unchecked, which aborts content creation instead of leaving
		// an empty browser.
		try {
			BrowserUtil.setBrowserContent(
					browser, 
					longBinary.getBinaryStream(), 
					true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		Label labelSize = new Label(content, SWT.LEFT);
		// The size label shows length() formatted through the localized message.
		labelSize.setText(Messages.getString("ImageDetailDialog_Size", locale, longBinary.length())); //$NON-NLS-1$
		GridDataFactory.fillDefaults()
			.indent(6, 0)
			.applyTo(labelSize);
		
		Download download = DownloadWidgetFactory.createDownloadWidget(content, true);
		download.setText(Messages.getString("BinaryDetailDialog_Download", locale)); //$NON-NLS-1$
		download.setDownloadCallback(new DownloadCallback() {
			@Override
			public String getFileName() {
				InputStream stream = longBinary.getBinaryStream();
				try {
					return WidgetUtil.defaultFileName(stream);
				} finally {
					IOUtil.closeQuietly(stream);
				}
			}
			
			@Override
			public void downloadFinished() {}
			
			@Override
			public InputStream createInputStream() throws IOException {
				return longBinary.getBinaryStream();
			}
		});
		
		download.setLayoutData(GridDataFactory.fillDefaults().indent(4, 0).create());
	}
}
