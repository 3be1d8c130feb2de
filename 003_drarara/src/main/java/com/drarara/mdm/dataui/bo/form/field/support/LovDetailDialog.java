/*
 * Lists, for one or more LOV codes, the code, its label and its description in the given locale,
 * with a separator between codes. openLovDetails turns a raw field value into the codes. A
 * multi-valued value is split on the datatype's separator and keeps only codes that resolve to
 * valid LOV values. A single value becomes one code through toString.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Control;

public class LovDetailDialog extends BaseInfoDetailDialog {
	private String[] codes;
	private Locale locale;
	private ILov lov;

	public static void openLovDetails(Control shell, String title, DataTypeInfo datatypeInfo, Object rawValue, Locale locale) {
		// Fails unless the datatype has an LOV attached.
		Assert.assertArgumentCondition(datatypeInfo.getLov() != null, "datatypeInfo must correspond to an LOV");

		if (datatypeInfo.isMultiValued()) {
			// Only the valid values of the parsed list are kept and mapped to their codes. Parts
			// that do not resolve are not shown.
			List<ILovValue> validLovs = DataValueFormatter.parseMultiLov(rawValue, datatypeInfo.getLov(), datatypeInfo.getMultiValSep()).getValidValues();

			new LovDetailDialog(shell, title, datatypeInfo.getLov(), ListUtil.transform(validLovs, new Function<ILovValue, String>() {
				@Override
				public String apply(ILovValue element) {
					return element.getCode();
				}

			}).toArray(new String[0]), locale).open();
		} else {
			new LovDetailDialog(shell, title, datatypeInfo.getLov(), new String[] { rawValue.toString() }, locale).open();
		}
	}

	public LovDetailDialog(Control shell, String title, ILov lov, String[] code, Locale locale) {
		super(shell, title);
		codes = code;
		this.locale = locale;
		this.lov = lov;
	}

	@Override
	protected void doCreateInfoContent() {
		boolean first = true;

		for (String oneCode : codes) {
			// The first code gets no separator. Each later code gets one before its rows.
			if (first)
				first = false;
			else
				appendSeparator();

			// Code
			{
				appendLabel(Messages.getString("LovDetailDialog_Code", locale));
				appendValue(oneCode);
			}

			{
				String lovLabel = null;
				String lovDescription = null;

				try {
					ILovValue value = lov.getLovValue(oneCode);
					lovLabel = lov.getModel().getLabelProvider().getLabel(value, locale);
					lovDescription = lov.getModel().getLabelProvider().getDescription(value, locale);
				} catch (NoSuchLovValueException e) {
					// An unknown code gets its label shown as the code in angle brackets, for
					// example "<X>" for code X. The description stays null, so that row is
					// skipped.
					lovLabel = new StringBuilder("<").append(oneCode).append(">").toString();
				}

				// Label
				if (StringUtils.hasText(lovLabel)) {
					appendLabel(Messages.getString("LovDetailDialog_Label", locale));
					appendValue(lovLabel);
				}
				// Description
				if (StringUtils.hasText(lovDescription)) {
					appendLabel(Messages.getString("LovDetailDialog_Description", locale));
					appendValue(lovDescription);
				}
			}
		}
	}

}
