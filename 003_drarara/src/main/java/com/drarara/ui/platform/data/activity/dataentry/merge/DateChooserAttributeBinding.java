/*
 * Supplies the date field for one attribute in the manual merge form. doCreateControl wraps a date
 * chooser combo in a composite and stores the combo in a field. createControlObservableValue then
 * wraps that stored combo so the base binding can bind it, which means it depends on
 * doCreateControl having run first.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.widgets.CDateChooserCombo;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.nebula.widgets.datechooser.DateChooserComboObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DateChooserAttributeBinding extends AbstractAttributeBinding {

	private CDateChooserCombo mDateChooser;

	public DateChooserAttributeBinding(ManualMergeModel pManualMergeModel, AttributeMetadata pAttributeMetadata,
			int pBindingType, DataBindingContext pDataBindingContext, IWidgetToolkit pWidgetToolkit) {
		super(pManualMergeModel, pAttributeMetadata, pBindingType, pDataBindingContext, pWidgetToolkit);

	}

	@Override
	protected Control doCreateControl(Composite pParent) {
		Composite composite = getWidgetToolkit().createComposite(pParent);
		composite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
		composite.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

		// The third argument is true only when the view attribute's logical data type is
		// TIMESTAMP; every other type passes false.
		mDateChooser = new CDateChooserCombo(composite, SWT.FLAT,
				LogicalDataType.TIMESTAMP.equals(getViewAttribute().getDataTypeInfo().getLogicalType()),
				getWidgetToolkit());
		mDateChooser.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

		// The wrapper composite is returned rather than the combo, so the caller lays out the
		// composite and the combo stays reachable only through mDateChooser.
		return composite;
	}

	@Override
	protected ISWTObservableValue createControlObservableValue() {
		// SWT.Modify is the observed event type, so the bound value is reported as changed on the
		// combo's modify events.
		return new DateChooserComboObservableValue(mDateChooser, SWT.Modify);
	}

}
