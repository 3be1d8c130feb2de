/*
 * Loads a URL into an embedded browser and, when isShowUrl is set, adds the URL as a hyperlink
 * label underneath. The preferred size is fixed at 400 by 600.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ViewUrlContentDialog extends AbstractDetailDialog {

	private String url;
	/**
	 * The constructor always overwrites this initializer with its argument.
	 */
	private boolean isShowUrl = true;

	public ViewUrlContentDialog(Control shell, String title, String url, boolean isShowUrl) {
		super(shell, title);
		this.url = url;
		this.isShowUrl = isShowUrl;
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
		browser.setUrl(url);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(browser);

		// With isShowUrl false the browser is the only child, so it takes the full content area.
		if(isShowUrl) {
			Label labelUrl = new Label(content, SWT.NONE);
			WidgetUtil.setHyperlink(labelUrl, url);
			GridDataFactory.fillDefaults()
				.grab(true, false)
				.indent(6, 0)
				.applyTo(labelUrl);
		}
		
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
