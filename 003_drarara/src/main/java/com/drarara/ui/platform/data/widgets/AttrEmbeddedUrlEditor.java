/*
 * Edits a URL attribute that is held as text, using a text field and a button that opens a URL
 * detail dialog. When the dialog is confirmed in an editable state, its URL is written to the row
 * observable. The button is always shown. The text field is read-only for long-text attributes and
 * otherwise follows mEditable.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.ui.commons.util.widgets.grid.URLDetailDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;

/**
 * URL embedded editor for attributes handled as text.
 *
 *
 */
public class AttrEmbeddedUrlEditor extends AttrAbstractTextAndButtonEditor {


    /**
     * Constructeur.
     *
     */
    public AttrEmbeddedUrlEditor(DataUIComponentContext pConfig,
                                 IComponentDefinitionAttribute pComponentDef,
                                 boolean pLabelled,
                                 boolean pIdent) {

        super(pConfig, pComponentDef, pLabelled, pIdent);

    }

    /**
     * Constructeur.
     *
     */
    public AttrEmbeddedUrlEditor(DataUIComponentContext pConfig,
                             IComponentDefinitionAttribute pComponentDef,
                             boolean pIdent) {

        super(pConfig, pComponentDef, pIdent);

    }


    @Override
    protected void textButtonSelected() {
        // The dialog starts from the attribute label in the session locale and the field's current
        // text. The last flag is passed as true whatever mEditable is.
        URLDetailDialog dlg =
            new URLDetailDialog(getContext().getShell(),
                                mComponentDef.getLabel(RWT.getLocale()),
                                mTextField.getText(),
                                true);

        // The row changes only when the user presses OK and the editor is editable. Cancelling, or
        // a read-only editor, leaves the value untouched. The result goes to the observable, not
        // to the text field.
        if (dlg.open() == Window.OK && mEditable) {
            mDataRowObservable.setValue(dlg.getURL());
        }

    }


    @Override
    protected boolean isButtonVisible(IDataRow pRow) {
        return true;
    }


    @Override
    protected boolean isTextEditable() {
        // A null view attribute skips the type check and falls through to mEditable.
        if (mComponentDef.getViewAttribute() != null) {
            switch (mComponentDef.getViewAttribute().getLogicalType()) {
                // For LONG_TEXT the field can't be typed into, so the dialog is the only way to
                // change the value.
                case LONG_TEXT:
                    return false;
                default:
                    break;
            }
        }
        return mEditable;
    }

}
