/*
 * Field editor backed by one check box, mapping its state to and from two configurable values for
 * checked and unchecked.
 */
package com.drarara.ui.commons.util.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxEditor implements IFieldEditor {

    private Object mCheckedValue;
    private Button mCheckButton;
    private Object mUncheckedValue = null;
    private boolean mCheckedOnNull;

    
    public void setCheckedOnNull(boolean pCheckedOnNull) {
        this.mCheckedOnNull = pCheckedOnNull;
    }
    
    public void setCheckedValue(Object pValue) {
        this.mCheckedValue = pValue;
    }
    
    public void setUncheckedValue(Object pValue) {
        this.mUncheckedValue = pValue;
    }

    @Override
    public Object getValue() {
        // Returns the unchecked value, null unless set, whenever the box is clear.
        if (this.mCheckButton.getSelection()){
            return this.mCheckedValue;
        }
        return this.mUncheckedValue;
    }

    @Override
    public void setValue(Object pValue) {
        // Null selects mCheckedOnNull; any other value checks the box only when it equals the
        // checked value, so mCheckedValue must be set first. With checked "Y" and unchecked "N",
        // setValue("N") clears the box and getValue returns "N".
        if (pValue == null) {
            this.mCheckButton.setSelection(this.mCheckedOnNull);
        } else {
            this.mCheckButton.setSelection(this.mCheckedValue.equals(pValue));
        }
    }

    @Override
    public void createContent(Composite pParent) {
        // Must run before any other call, since they all use this button.
        this.mCheckButton = new Button(pParent, SWT.CHECK);
        this.mCheckButton.setEnabled(true);

    }

    @Override
    public void setEditable(boolean pEditable) {
        this.mCheckButton.setEnabled(pEditable);
    }

    @Override
    public void setToolTipText(String pText) {
        this.mCheckButton.setToolTipText(pText);
    }
    
}
