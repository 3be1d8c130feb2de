/*
 * A dialog for editing a URL while previewing the image it points to. doCreateDialogContent builds
 * a text field, a refresh button and a scrolling label. setUrl, the refresh button and
 * clearPressed all go through reload. reload copies the text field into the url field, converts it
 * to an Image and resizes the scroll area and dialog. setUrl writes to textUrl, so it works only
 * after the dialog content has been created.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.conversion.converters.StringUrlToImageConverter;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.PackedScrolledComposite;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EditUrlImageDialog extends AbstractDetailDialog {

	private Text textUrl = null;
	private Label labelImage;
	private Composite content;
	/**
	 * Optional maximum text length; null leaves the text field unlimited.
	 */
	private Integer textLimit;
	private StringUrlToImageConverter converter;
	private ScrolledComposite scrolledComposite;
	private String url;

	public EditUrlImageDialog(Control shell, String title, Integer limit) {
		super(shell, title, true);
		this.textLimit = limit;
		converter = new StringUrlToImageConverter(shell.getDisplay());
	}

	public void setUrl(String url) {
		this.url = url;
		// textUrl stays null until doCreateDialogContent runs, so calling setUrl earlier throws a
		// NullPointerException.
		this.textUrl.setText(url);
		reload();
	}

	private void reload() {
		// The stored url is refreshed only here, so getUrl returns the text as of the last reload
		// or setUrl, not text typed since then.
		url = textUrl.getText();

		Image image;

		try {
			image = (Image) converter.convert(url);
		} catch (RuntimeException e) {
			image = DataIcons.BROKEN_IMAGE.getImage();
		}
		labelImage.setImage(image);
		content.layout();
		// The minimum size is the label's preferred size, so scrollbars appear once the image is
		// larger than the viewport; computeBounds then refits the dialog.
		scrolledComposite.setMinSize(labelImage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		computeBounds(false);
	}

	@Override
	protected void doCreateDialogContent(Composite parent) {

		content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
				.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS).applyTo(content);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

		textUrl = new Text(content, SWT.NONE);
		if (textLimit != null) {
			textUrl.setTextLimit(textLimit);
		}
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textUrl);

		Button reload = new Button(content, SWT.PUSH);
		reload.setImage(CommonIcons.REFRESH.getImage());
		reload.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				reload();
			}
		});

		scrolledComposite = new PackedScrolledComposite(content, SWT.V_SCROLL | SWT.H_SCROLL);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(scrolledComposite);

		labelImage = new Label(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(labelImage);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

	}

	@Override
	protected void clearPressed() {
		// Clearing goes through setUrl, so the text, the stored url and the preview are reset
		// together.
		setUrl("");
	}

	public String getUrl() {
		return url;
	}

}
