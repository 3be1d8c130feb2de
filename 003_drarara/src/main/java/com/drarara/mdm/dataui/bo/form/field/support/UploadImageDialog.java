/*
 * Lets the user upload an image file, previews it and keeps it as an ILongBinary for the caller to
 * read back. When an upload finishes, the panel's callback wraps the file in a FileLongBinary and
 * passes it through setImageBinary. That call replaces the preview image, relayouts the content
 * and recomputes the dialog bounds. The Image on screen is held in a field and disposed when a new
 * one replaces it or when the preview label is disposed, except for the shared broken-image icon.
 * Pressing clear resets the binary to null through the same path.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.conversion.converters.LongBinaryToImageConverter;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.widgets.PackedScrolledComposite;
import com.drarara.ui.commons.util.widgets.UploadPanel;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.widgets.FileLongBinary;

import java.io.File;
import java.util.Locale;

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

public class UploadImageDialog extends AbstractDetailDialog {

	private Label labelSize;
	private LongBinaryToImageConverter converter;
	private ILongBinary imageBinary = null;
	private Locale locale;
	private Label labelImage;
	private Composite content;
	private Image image;
	private ScrolledComposite scrolledComposite;
	
	public UploadImageDialog(Control shell, String title, Locale locale) {
		super(shell, title, true);
		this.locale = locale;
		
		// The converter is given the shell's display so it can create SWT images from binaries.
		converter = new LongBinaryToImageConverter(shell.getDisplay());
	}

	@Override
	protected void doCreateDialogContent(Composite parent) {
		content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults()
			.spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
			.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS)
			.applyTo(content);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(content);
		
		// The upload callback is how a user's file reaches this dialog; it goes through the same
		// display path as setImageBinary.
		UploadPanel panel = new UploadPanel() {
			@Override
			public void uploadFinished(String fileName, File file) {
				uploaded(file);
			}
		};
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.applyTo(panel.createControl(content));
		
		scrolledComposite = new PackedScrolledComposite(content, SWT.V_SCROLL | SWT.H_SCROLL);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(scrolledComposite);
		
		labelImage = new Label(scrolledComposite, SWT.NONE);
		// Frees the last preview image along with the widget tree; the broken-image icon from
		// DataIcons is skipped because this dialog does not own it.
		labelImage.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if(image != null && image != DataIcons.BROKEN_IMAGE.getImage()) {
					image.dispose();
				}
				image = null;
			}
		});
		scrolledComposite.setContent(labelImage);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		// Excluded from the grid layout, so it takes no space in the content.
		labelSize = new Label(content, SWT.LEFT);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.exclude(true)
			.indent(6, 0)
			.applyTo(labelSize);
	}
	
	private void maybeDisplayImageFromBinary(ILongBinary imageBinary) {
		// Release the previous image before replacing it, otherwise each new upload would keep
		// another OS image handle alive.
		if(image != null && image != DataIcons.BROKEN_IMAGE.getImage()) {
			image.dispose();
		}

		image = (Image) converter.convert(imageBinary);
		
		labelImage.setImage(image);
		content.layout();
		// A min size equal to the label's preferred size makes scroll bars appear once the
		// viewport is smaller than the image.
		scrolledComposite.setMinSize(labelImage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Recomputes the dialog size for the new image, passing false for the non-opening case.
		computeBounds(false);
	}

	private void uploaded(File file) {
		imageBinary = new FileLongBinary(file);
		setImageBinary(imageBinary);
	}

	/**
	 * Returns the binary last set by an upload or setImageBinary, or null before any upload and
	 * after clear.
	 */
	public ILongBinary getImageBinary() {
		return imageBinary;
	}

	public void setImageBinary(ILongBinary imageBinary) {
		this.imageBinary = imageBinary;
		maybeDisplayImageFromBinary(this.imageBinary);
	}
	
	@Override
	protected void clearPressed() {
		// Clearing goes through setImageBinary so the preview is refreshed from a null binary as
		// well.
		setImageBinary(null);
	}
}
