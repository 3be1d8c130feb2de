/*
 * A read-only info dialog that lists up to three identifiers of a record in a fixed order: golden
 * id, publisher, and source id. Each entry appears only when the IdAttributeDescriptor has that
 * sub-descriptor. Each value is read from the form model through the sub-descriptor's select
 * expression and added as an appendLabel/appendValue pair. A publisher code is expanded into "code
 * - label" using the logical model.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;

import java.text.MessageFormat;
import java.util.Locale;

import org.eclipse.swt.widgets.Control;

public class IdDetailDialog extends BaseInfoDetailDialog {
	private IdAttributeDescriptor attributeDescriptor;
	private Locale locale;
	private FormModel formModel;
	private IModel logicalModel;

	public IdDetailDialog(Control shell, String title, IdAttributeDescriptor attributeDescriptor, FormModel model,
			Locale locale, IModel logicalModel) {
		super(shell, title);
		this.attributeDescriptor = attributeDescriptor;
		this.locale = locale;
		this.formModel = model;
		this.logicalModel = logicalModel;

	}

	@Override
	protected void doCreateInfoContent() {
		if (attributeDescriptor.hasGoldenIdAttributeDescriptor()) {
			appendLabel(attributeDescriptor.getGoldenIdAttributeDescriptor().getDisplayName(locale));
			Object goldenId = formModel.getObservableValue(
					attributeDescriptor.getGoldenIdAttributeDescriptor().getExpressionDescriptor()
							.getSelectExpressionAsString())
					.getValue();
			// A missing golden id is shown as an empty value.
			if (goldenId != null) {

				appendValue(goldenId.toString());
			} else {
				appendValue("");
			}

		}

		if (attributeDescriptor.hasPublisherIdAttributeDescriptor()) {
			appendLabel(attributeDescriptor.getPublisherIdAttributeDescriptor().getDisplayName(locale));
			// The publisher code is requested from the form model as a String.
			String publisherCode = (String) formModel
					.getObservableValue(attributeDescriptor.getPublisherIdAttributeDescriptor().getExpressionDescriptor()
							.getSelectExpressionAsString(), String.class)
					.getValue();
			String publisherLabel = publisherCode;
			// Codes with no text are shown unchanged without a lookup. For example, code "P1"
			// becomes "P1 - " followed by the logical model's label for that publisher in the
			// dialog's locale.
			if (StringUtils.hasText(publisherCode)) {
				IPublisher publisher = logicalModel.getPublisher(publisherCode);
				publisherLabel = MessageFormat.format("{0} - {1}",
						publisherCode, logicalModel.getLabelProvider().getLabel(publisher, locale));
			}
			appendValue(publisherLabel);

		}

		if (attributeDescriptor.hasSourceIdAttributeDescriptor()) {
			appendLabel(attributeDescriptor.getSourceIdAttributeDescriptor().getDisplayName(locale));
			Object sourceId = formModel.getObservableValue(
					attributeDescriptor.getSourceIdAttributeDescriptor().getExpressionDescriptor()
							.getSelectExpressionAsString())
					.getValue();
			// Unlike the golden id, a missing source id reaches appendValue as null rather than
			// "".
			String value = null;
			if (sourceId != null) {
				value = sourceId.toString();
			}
			appendValue(value);

		}

	}

	/**
	 * Left empty, so the clear action changes nothing in this view-only dialog.
	 */
	@Override
	protected void clearPressed() {

	}

}
