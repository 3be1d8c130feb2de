/*
 * Renders a given string as browser content in a dialog with a preferred size of 400 by 600.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ViewEmbeddedTextDialog extends AbstractDetailDialog {

	private String text;

	public ViewEmbeddedTextDialog(Control shell, String title, String text) {
		super(shell, title);
		this.text = text;
	}

	@Override
	protected void doCreateDialogContent(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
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

		// Browser.setText renders the string as HTML, so markup in the text is interpreted rather
		// than shown literally.
		browser.setText(text);
	}

	@Override
	protected int getPreferrededWidth() {
		return 400;
	}
	
	@Override
	protected int getPreferrededHeight() {
		return 600;
	}
}
