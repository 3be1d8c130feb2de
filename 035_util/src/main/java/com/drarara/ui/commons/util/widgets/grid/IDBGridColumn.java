/*
 * Grid column described by name, label, index and an attached field editor.
 */
package com.drarara.ui.commons.util.widgets.grid;

public interface IDBGridColumn {

    String getColName();

    String getColLabel();

    void setFieldEditor(IFieldEditor pValueFactory);

    IFieldEditor getFieldEditor();
    
    int getColIndex();

}
