/*
 * Renders a hyperlink value for an SWT Link by wrapping the left part of the parsed pair in an
 * anchor tag, and returns text unchanged. valueToText uses no widget state, so it works before
 * install. install only records the Link and refuses a second install until uninstall clears it.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.form.binding.TextFormatter;

import java.io.Serializable;
import java.text.MessageFormat;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class LinkHyperlinkFormatter implements TextFormatter, Serializable {

	/**
	 * {0} receives the left part of the parsed hyperlink; for example, "Home" becomes
	 * "<a>Home</a>".
	 */
	private static String FORMAT_PATTERN = "<a>{0}</a>";
	private Link link;

	@Override
	public String valueToText(Object value) {
		if (value == null) {
			return "";
		}
		Assert.assertArgumentCondition(value instanceof String,
				"value must be instanceof String");

		Pair<String, String> hyperlink = FieldDisplayUtil.parseHyperlink((String) value);
		return MessageFormat.format(FORMAT_PATTERN, hyperlink.getLeft());
	}

	@Override
	public Object textToValue(String text) {
		return text;
	}

	@Override
	public void install(Control textControl) {
		Assert.assertState(link == null, "Formatter already installed");
		Assert.assertArgumentNotNull(textControl, "textControl must not be null");
		Assert.assertArgumentCondition(textControl instanceof Link,
				"textControl must be instanceof Link");

		link = (Link) textControl;
	}

	@Override
	public void uninstall() {
		link = null;

	}

	@Override
	public Control getControl() {
		return link;
	}

}
