/*
 * Edits an image attribute that is held as URL text, using the inherited text-and-button layout
 * plus a delete button. The delete button clears the row value. The inherited button opens an
 * image detail dialog seeded with the field's text, and a confirmed URL is placed back into the
 * text field. The button is always visible, and both the text field and the delete action follow
 * mEditable.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.grid.ImageDetailDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Image editor.
 *
 *
 */
public class AttrImageEditor extends AttrAbstractTextAndButtonEditor {

    /**
     * Constructeur.
     *
     */
    public AttrImageEditor(DataUIComponentContext pConfig,
            IComponentDefinitionAttribute pComponentDef, boolean pLabelled, boolean pIdent) {

        super(pConfig, pComponentDef,  pLabelled, pIdent);

    }

    /**
     * Constructeur.
     *
     */
    public AttrImageEditor(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef, boolean pIdent) {

        super(pConfig, pComponentDef,  pIdent);

    }


    @Override
    protected void textButtonSelected() {
        // The dialog receives the field text as its starting URL and mEditable as its last flag.
        ImageDetailDialog dlg = new ImageDetailDialog(getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()), mTextField.getText(),
                mEditable);

        // Only OK in an editable state updates anything.
        if (dlg.open() == Window.OK && mEditable) {
            // Unlike the URL editor, the result goes into the text field rather than directly into
            // mDataRowObservable.
            mTextField.setText(dlg.getURL());
        }

    }

    @Override
    protected void createButtons(Composite pParent) {

        // A two-column grid holds the delete button in the first cell, and super.createButtons
        // adds its buttons after it.
        Composite buttonComposite = getContext().createComposite(pParent);
        buttonComposite.setLayout(new GridLayout(2, false));
        buttonComposite.setLayoutData(new GridData());

        // The delete button clears the row value directly when the editor is editable.
        Button remove = getContext().createButton(buttonComposite, "", SWT.PUSH);
        remove.setImage(CommonIcons.DELETE.getImage());
        remove.setLayoutData(new GridData());
        // The listener checks mEditable at click time, so the button stays clickable but does
        // nothing when the editor is read-only.
        remove.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent pE) {
                if (mEditable) {
                    // Setting null removes the image value from the row altogether, rather than
                    // storing an empty string.
                    mDataRowObservable.setValue(null);
                }

            }
        });

        // The parent's buttons are created inside buttonComposite instead of pParent, which keeps
        // them in the same row as the delete button.
        super.createButtons(buttonComposite);

    }


    @Override
    protected boolean isButtonVisible(IDataRow pRow) {
        return true;
    }


    @Override
    protected boolean isTextEditable() {
        return mEditable;
    }


}
