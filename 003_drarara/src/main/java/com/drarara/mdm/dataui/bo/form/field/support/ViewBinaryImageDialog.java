/*
 * Decodes a binary value into an SWT image and shows it in a scrollable area, with its size and a
 * download link below. One stream is opened for decoding; it is closed right after decoding and
 * again in finally, so it is released even if widget creation throws. A binary that SWT cannot
 * decode is shown as the shared broken-image icon. The dispose listener leaves that icon alone
 * while freeing any decoded image together with the content composite. The download callback opens
 * new streams from the same binary.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.PackedScrolledComposite;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ViewBinaryImageDialog extends AbstractDetailDialog {

	private ILongBinary longBinary;
	private Locale locale;
	private Image image;

	public ViewBinaryImageDialog(Control shell, String title, ILongBinary longBinary, Locale locale) {
		super(shell, title);
		this.longBinary = longBinary;
		this.locale = locale;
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

		InputStream stream = longBinary.getBinaryStream();
		ScrolledComposite sc = new PackedScrolledComposite(content, SWT.V_SCROLL | SWT.H_SCROLL);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(sc);
		try {
			try {
				this.image = new Image(content.getDisplay(), stream);
			} catch(SWTException e) {
				image = DataIcons.BROKEN_IMAGE.getImage();
			}
			// Tied to the content composite so the decoded image lives as long as the widgets that
			// show it.
			content.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent event) {
					if(image != null && image != DataIcons.BROKEN_IMAGE.getImage()) {
						image.dispose();
					}
				}
			});
			
			// The stream is no longer needed once decoded; closing it here frees it before the
			// rest of the UI is built, and the finally block covers the exceptional paths.
			IOUtil.closeQuietly(stream);
			
			Label labelImage = new Label(sc, SWT.NONE);
			labelImage.setImage(this.image);
			sc.setContent(labelImage);
			
			Label labelSize = new Label(content, SWT.LEFT);
			labelSize.setText(Messages.getString("ImageDetailDialog_Size", locale, longBinary.length())); //$NON-NLS-1$
			GridDataFactory.fillDefaults()
				.grab(true, false)
				.indent(6, 0)
				.applyTo(labelSize);
			
			Download download = DownloadWidgetFactory.createDownloadWidget(content, true);
			download.setText(Messages.getString("ImageDetailDialog_Download", locale)); //$NON-NLS-1$
			download.setDownloadCallback(new DownloadCallback() {
				@Override
				public String getFileName() {
					// A separate stream used only for naming, closed in finally.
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
			// Without expand flags the scrolled composite does not size its content, so the label
			// is given its preferred size here; otherwise it would stay at zero size and neither
			// the image nor a scroll range would show.
			labelImage.setSize(labelImage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		} finally {
			IOUtil.closeQuietly(stream);
		}
	}
}
