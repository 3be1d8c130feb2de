/*
 * Shows an LOV attribute as text and keeps the field's tooltip set to the description of the
 * current LOV value. After the parent builds the text widget, it creates a converter for the
 * attribute's LOV. It then registers a listener on the data row observable that updates the
 * tooltip on every value change.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Composite;

public class AttrLovViewer extends AttrTextViewer {
	private IConverter mModelToTargetConverter;

	protected AttrLovViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef, boolean pLabelled, boolean pIdent) {
		super(pConfig, pComponentDef, pLabelled, pIdent);
	}

	@Override
	protected void createFormWidget(Composite pParent) {
		super.createFormWidget(pParent);
		IColumnAttribute attribute = (IColumnAttribute) mComponentDef.getViewAttribute().getAttribute();
		
		mModelToTargetConverter = new StringToLOVConverter(attribute.getLov());
		// Show the description of the current LOV value as the tooltip
		mDataRowObservable.addValueChangeListener(new IValueChangeListener() {
			
			public void handleValueChange(ValueChangeEvent pEvent) {
				// The value is read from the current row on each change, not from the event, and
				// converted into an LOV value.
				Object value = mDataRowObservable.getCurrentDataRow().getValue((mComponentDef.getSelectExpression()));
				ILovValue v = (ILovValue) mModelToTargetConverter.convert(value);
				String ttip = "";
				// A null result, or the converter's InvalidOrNullLovValue marker, leaves the
				// tooltip empty; a null description also leaves it empty.
				if (v != null && !(v instanceof StringToLOVConverter.InvalidOrNullLovValue)) {
					String description = getContext().getDataAccessContext().getLogicalModel().getLabelProvider().getDescription(v, getCurrentLocale());
					if (description != null)
						ttip = description;
				}
				mTextField.setToolTipText(ttip);
			}
		});
	}
}
