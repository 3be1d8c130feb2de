/*
 * Contract for a value editor: createContent builds its controls, then getValue and setValue move
 * the value.
 */
package com.drarara.ui.commons.util.widgets.grid;

import org.eclipse.swt.widgets.Composite;

public interface IFieldEditor {
    Object getValue();

    void setValue(Object pValue);

    void createContent(Composite pParent);
    
    void setEditable(boolean pEditable);

    void setToolTipText(String pText);
}
