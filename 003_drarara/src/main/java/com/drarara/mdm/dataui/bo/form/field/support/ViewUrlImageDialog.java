/*
 * Loads an image from a URL and shows it in a scrollable area, with the URL as a hyperlink
 * underneath. Any runtime failure during conversion falls back to the shared broken-image icon.
 * The imageBroken flag records which case applied, so the dispose listener frees only a loaded
 * image.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.StringUrlToImageConverter;
import com.drarara.ui.commons.util.widgets.PackedScrolledComposite;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ViewUrlImageDialog extends AbstractDetailDialog {

	private String url;
	/**
	 * True when image is the shared broken-image icon, which must not be disposed.
	 */
	private boolean imageBroken;
	private Image image;
	private final StringUrlToImageConverter converter;

	public ViewUrlImageDialog(Control shell, String title, String url) {
		super(shell, title);
		this.url = url;
		this.converter = new StringUrlToImageConverter(shell.getDisplay(), false);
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

		ScrolledComposite sc = new PackedScrolledComposite(content, SWT.V_SCROLL | SWT.H_SCROLL);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(sc);
		
		// Only the right element of the parsed hyperlink pair is converted, while the label below
		// still receives the whole url string.
		String urlPart = FieldDisplayUtil.parseHyperlink(url).getRight();
		
		try {
			image = (Image) converter.convert(urlPart);
			imageBroken = false;
		} catch (RuntimeException e) {
			imageBroken = true;
			image = DataIcons.BROKEN_IMAGE.getImage();
		}
		
		content.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if(image != null && !imageBroken) {
					image.dispose();
				}
			}
		});

		Label labelImage = new Label(sc, SWT.NONE);
		labelImage.setImage(image);
		sc.setContent(labelImage);
		// Expanding plus a min size equal to the image's preferred size lets the label fill a
		// large viewport and brings up scroll bars once the viewport is smaller than the image.
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setMinSize(labelImage.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		Label labelUrl = new Label(content, SWT.NONE);
		WidgetUtil.setHyperlink(labelUrl, url);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.indent(6, 0)
			.applyTo(labelUrl);
	}
}
