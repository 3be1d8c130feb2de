/*
 * Shows one attribute's value in the manual merge dialog as a single-line, read-only text field.
 * doCreateControl builds a composite that holds the Text. createControlObservableValue exposes the
 * field's text, and createModelToTargetConverter turns the model value into display text according
 * to the binding side and the attribute's kind. The converter consults the ManualMergeModel to
 * decide whether the hub side has the attribute at all.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.widgets.DataRowTextToDisplayConverter;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextFieldAttributeBinding extends AbstractAttributeBinding {

    private Composite mTextComposite;
    private Text mText;

    public TextFieldAttributeBinding(ManualMergeModel pManualMergeModel, AttributeMetadata pAttributeMetadata, int pBindingType,
                                     DataBindingContext pDataBindingContext, IWidgetToolkit pWidgetToolkit) {
        super(pManualMergeModel, pAttributeMetadata, pBindingType, pDataBindingContext, pWidgetToolkit);
    }

    protected Control doCreateControl(Composite pParent) {
        mTextComposite = getWidgetToolkit().createComposite(pParent);
        // The composite wraps the text field so that the field gets its own layout data inside the
        // field-editor area.
        mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
        mTextComposite.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

        mText = getWidgetToolkit().createText(mTextComposite, SWT.SINGLE);
        GridData textGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
        // The height is fixed to one text row, matching the SWT.SINGLE style.
        textGridData.heightHint = TextUtil.getHeightForRows(mText, 1);
        mText.setLayoutData(textGridData);
        // Not editable, so the user cannot type into the field.
        mText.setEditable(false);
        return mTextComposite;
    }

    protected ISWTObservableValue createControlObservableValue() {
        // Observes the text property, with change notifications raised on SWT.Modify events.
        return WidgetProperties.text(SWT.Modify).observe(mText);
    }

    protected IConverter createModelToTargetConverter() {
        // On the hub side, attributes the hub row lacks display a fixed "N/A" whatever the value
        // is.
        if (getBindingType() == IAttributeBinding.MDM_HUB_ATTR_BINDING
                && !getManualMergeModel().isApplicableForHubDataRow(getAttributeMetadata())) {
            return new Converter(Object.class, Object.class) {
                public Object convert(Object pFromObject) {
                    return "N/A";
                }
            };
        } else if ( getViewAttribute() instanceof IForeignDNViewAttribute ){
        	// For foreign references, the model value is the referenced row; its display name is
        	// shown, and a null row shows an empty string.
        	return new Converter(IEntityDataRow.class, String.class) {
    			public Object convert(Object pFromObject) {
    				if (pFromObject == null) {
    					return "";
    				} else {
    					return ((IEntityDataRow) pFromObject).getDisplayName();
    				}
    			}
    		};
        } else {
            // Every other attribute is formatted by DataRowTextToDisplayConverter for its view
            // attribute, using the locale returned by RWT.getLocale().
            return new DataRowTextToDisplayConverter((IViewAttribute<? extends IAttribute>) getViewAttribute(),
                    RWT.getLocale(), false);
        }
    }
}
