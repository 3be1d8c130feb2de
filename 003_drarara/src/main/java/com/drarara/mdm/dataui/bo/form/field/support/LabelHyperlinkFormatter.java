/*
 * Turns a hyperlink string value into link markup for a markup-enabled Label and returns edited
 * text unchanged. install must come first, because valueToText builds the markup with the
 * installed label's font and asserts that a label is present. uninstall clears the label so the
 * formatter can be installed again.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.form.binding.TextFormatter;

import java.io.Serializable;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelHyperlinkFormatter implements TextFormatter, Serializable {

	/**
	 * Read once, when the class loads; Boolean.getBoolean is true only if the system property
	 * equals "true", ignoring case.
	 */
	private static final boolean MARKUP_VALIDATION_DISABLED = Boolean
			.getBoolean("com.drarara.mdm.dataui.markup.validation.disabled");
	private Label label;

	@Override
	public String valueToText(Object value) {
		if (value == null) {
			return "";
		}
		Assert.assertArgumentCondition(value instanceof String,
				"value must be instanceof String");
		Assert.assertState(label != null,
				"A label control is required to be installed first");

		// The parsed pair is passed to getMarkupLink with its right part first and its left part
		// second, together with the label's font and a "_blank" target.
		Pair<String, String> hyperlink = FieldDisplayUtil.parseHyperlink((String) value);
		return FieldDisplayUtil
				.getMarkupLink(hyperlink.getRight(), hyperlink.getLeft(),
						label.getFont(), "_blank");

	}

	@Override
	public Object textToValue(String text) {
		return text;
	}

	@Override
	public void install(Control textControl) {
		Assert.assertState(label == null, "Formatter already installed");
		Assert.assertArgumentNotNull(textControl, "textControl must not be null");
		Assert.assertArgumentCondition(textControl instanceof Label,
				"textControl must be instanceof Label");
		label = (Label) textControl;
		// Markup must be enabled on the label for RAP to render the generated link instead of
		// showing the tags as text.
		label.setData(RWT.MARKUP_ENABLED, Boolean.TRUE);
		if (MARKUP_VALIDATION_DISABLED) {
			// This RAP data key turns off markup validation for this label only when the system
			// property is set.
			label.setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
		}
	}

	@Override
	public void uninstall() {
		label = null;
	}

	@Override
	public Control getControl() {
		return label;
	}

}
