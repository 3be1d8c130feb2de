/*
 * Text box viewer that passes typed text through StringCapitalizerConverter on its way to the
 * model. After each model change, it refreshes the widget whenever the model value differs from
 * the widget value, so the widget shows the stored form.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.metadata.ui.UITextBoxDef;
import com.drarara.ui.commons.util.databinding.conversion.StringCapitalizerConverter;

import java.util.Objects;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * A text viewer that capitalizes the entered text
 * 
 */
public class UITextCapitalizerViewer extends UITextViewer {

	protected UITextCapitalizerViewer(MDAUIComponentContext pContext, UITextBoxDef pComponentDef) {
		super(pContext, pComponentDef);
	}

	@Override
	protected Binding bindValue(final IObservableValue targetObservableValue, final IObservableValue modelObservableValue,
			UpdateValueStrategy targetToModel, UpdateValueStrategy modelToTarget) {
		// The converter is set on the caller's target-to-model strategy, which stays modified
		// after this call; a default strategy is used when none is given.
		if (targetToModel == null) {
			targetToModel = new UpdateValueStrategy();
		}
		StringCapitalizerConverter capitalizer = new StringCapitalizerConverter();
		targetToModel.setConverter(capitalizer);
		final Binding binding = super.bindValue(targetObservableValue, modelObservableValue, targetToModel,
				modelToTarget);
		// Without this listener, the widget would keep the text as typed even though the model
		// holds the converted value. The equality check avoids a model-to-target update when the
		// two values already match.
		modelObservableValue.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				if (!Objects.equals(modelObservableValue.getValue(), targetObservableValue.getValue())) {
					binding.updateModelToTarget();
				}
			}

		});
		return binding;
	}
}
