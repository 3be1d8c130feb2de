/*
 * Shows an attribute as a check box whose model value may be a boolean, a number or a string. The
 * control is a composite wrapping one SWT.CHECK button, and the button is enabled only for
 * data-entry bindings. The button's Boolean selection is the observed target. Converters are
 * picked from the logical type of the view attribute on this binding's side. Booleans need no
 * converter, numbers map checked and unchecked to 1 and 0 parsed with the locale's number format,
 * and strings map them to "1" and "0". Any other type gets no converter in either direction.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.internal.databinding.conversion.StringToNumberParser;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Attribute binding showing a check box, supporting {@link LogicalDataType#BOOLEAN}, number and
 * string values.
 * <p>
 */
public class CheckBoxAttributeBinding extends AbstractAttributeBinding {

    /**
     * Assigned in doCreateControl and read by createControlObservableValue, which works only
     * because createControl calls them in that order.
     */
    private Button mCheckBox;

    /**
     * Constructor.
     * 
     * @param pManualMergeModel
     * @param pAttributeMetadata
     * @param pBindingType
     * @param pDataBindingContext
     * @param pWidgetToolkit
     */
    public CheckBoxAttributeBinding(ManualMergeModel pManualMergeModel,
        AttributeMetadata pAttributeMetadata, int pBindingType,
        DataBindingContext pDataBindingContext, IWidgetToolkit pWidgetToolkit) {
        super(pManualMergeModel, pAttributeMetadata, pBindingType, pDataBindingContext, pWidgetToolkit);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.AbstractAttributeBinding#doCreateControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control doCreateControl(Composite pParent) {
        // The composite, not the button, is returned, so getControl and dispose act on the
        // composite. Disposing it in SWT also disposes the child button.
        final Composite composite = getWidgetToolkit().createComposite(pParent);
        composite.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());
        composite.setLayout(UIComponentLayoutFactory.createLongTextLayout(0));

        // The SWT.CHECK style gives a toggle button whose selection property is a Boolean.
        mCheckBox = getWidgetToolkit().createButton(composite, null, SWT.CHECK);
        mCheckBox.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());

        // Only editable for data entry bindings
        mCheckBox.setEnabled(getBindingType() == IAttributeBinding.DATA_ENTRY_ATTR_BINDING);
        // This composite becomes mControl in the base class.
        return composite;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.AbstractAttributeBinding#createControlObservableValue()
     */
    @Override
    protected ISWTObservableValue createControlObservableValue() {
        // The Boolean selection matches the Boolean.class end of every converter below.
        return WidgetProperties.selection().observe(mCheckBox);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.AbstractAttributeBinding#createTargetToModelConverter()
     */
    @Override
    protected IConverter createTargetToModelConverter() {
        // The type comes from the view attribute of the bound side, not from AttributeMetadata's
        // own DataTypeInfo, which can differ.
        LogicalDataType logicalDataType = getViewAttribute().getDataTypeInfo().getLogicalType();
        if (logicalDataType == LogicalDataType.BOOLEAN) {
            // Boolean, nothing to convert
            return null;
        }
        // The parser is built from the column's data type info and the current RWT locale. Its
        // number class becomes the converter's target type, so the model receives a number of the
        // column's own class.
        if (LogicalDataTypeUtils.isNumber(logicalDataType)) {
            final NumberParser numberParser =
                DataAccessDataBindingSupport.createNumberParser(getViewAttribute().getDataTypeInfo(),
                    RWT.getLocale());
            return new Converter(Boolean.class, numberParser.getNumberClass()) {

                @Override
                public Object convert(Object pFromObject) {
                    // Boolean.TRUE.equals also sends null to the unchecked branch. For example,
                    // checked yields "1" parsed by the column's format, and unchecked or null
                    // yields "0".
                    if (Boolean.TRUE.equals(pFromObject)) {
                        return StringToNumberParser.parse("1", numberParser.getNumberFormat(), false)
                            .getNumber();
                    }
                    return StringToNumberParser.parse("0", numberParser.getNumberFormat(), false)
                        .getNumber();
                }

            };
        } else if (LogicalDataTypeUtils.isString(logicalDataType)) {
            return new Converter(Boolean.class, String.class) {

                @Override
                public Object convert(Object pFromObject) {
                    // Checked is stored as the string "1" and unchecked as "0", the same encoding
                    // used for numbers.
                    if (((Boolean)pFromObject).booleanValue()) {
                        return "1";
                    }
                    return "0";
                }
            };
        }
        // Types that are neither boolean, number nor string get no converter.
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.AbstractAttributeBinding#createModelToTargetConverter()
     */
    @Override
    protected IConverter createModelToTargetConverter() {
        // This mirrors createTargetToModelConverter, using the same view attribute type and the
        // same three cases.
        LogicalDataType logicalDataType = getViewAttribute().getDataTypeInfo().getLogicalType();
        if (logicalDataType == LogicalDataType.BOOLEAN) {
            // Boolean, nothing to convert
            return null;
        }
        if (LogicalDataTypeUtils.isNumber(logicalDataType)) {
            final NumberParser numberParser =
                DataAccessDataBindingSupport.createNumberParser(getViewAttribute().getDataTypeInfo(),
                    RWT.getLocale());
            return new Converter(numberParser.getNumberClass(), Boolean.class) {

                @Override
                public Object convert(Object pFromObject) {
                    // Reading a number as a boolean is left to
                    // DataRowTableLabelProvider.getBooleanValue, the same helper used for strings
                    // below.
                    return DataRowTableLabelProvider.getBooleanValue(pFromObject);
                }

            };
        } else if (LogicalDataTypeUtils.isString(logicalDataType)) {
            return new Converter(String.class, Boolean.class) {

                @Override
                public Object convert(Object pFromObject) {
                    // Strings go through the same helper as numbers.
                    return DataRowTableLabelProvider.getBooleanValue(pFromObject);
                }
            };
        }
        // Types that are neither boolean, number nor string get no converter.
        return null;
    }

}
