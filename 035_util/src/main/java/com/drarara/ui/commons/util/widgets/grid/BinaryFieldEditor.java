/*
 * Field editor for a Blob column: a disabled text field shows a placeholder label while a value is
 * present, and the button beside it opens a BinaryDetailDialog on the current Blob. After OK with
 * an upload, the uploaded file's stream replaces the Blob as the editor's value.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Blob;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class BinaryFieldEditor implements IFieldEditor {
    private Text mText;
    private InputStream mData;
    private Blob mBlob;
    private boolean mEditable = true;
    @Override
    public Object getValue() {
        // An uploaded stream takes precedence over the Blob set through setValue.
        if (mData != null){
            return mData;
        }
        return mBlob;
    }

    @Override
    public void createContent(final Composite pParent) {
        Composite composite = new Composite(pParent, SWT.NONE);
        composite.setLayoutData(UIComponentLayoutFactory
                .createNonStrechedFieldEditorLayoutData());
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        composite.setLayout(gridLayout);

        mText = new Text(composite, SWT.BORDER);
        mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        mText.setEnabled(false);
        
        Button button = new Button(composite, SWT.PUSH);
        button.setText("...");
        button.setLayoutData(new GridData());
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                // Uses the Blob as last set, not any earlier upload, and the editable flag as it
                // stands when the button is pressed.
                BinaryDetailDialog dlg = new BinaryDetailDialog(pParent.getShell(), null, mBlob, mEditable);
                if (dlg.open() == Window.OK){
                    try {
                        // Null when no file was uploaded, which also drops any stream kept from an
                        // earlier dialog, so getValue falls back to the Blob.
                        mData = dlg.getBinaryInputStream();
                        if (mData != null){
                            mText.setText(BinaryDetailDialog.getLabel(RWT.getLocale()));
                        }
                    } catch (FileNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    @Override
    public void setValue(Object pValue) {
        // Any non-Blob value fails the cast, and createContent must have run first. mData is left
        // as it is, so a stream chosen earlier still wins in getValue.
        this.mBlob = (Blob) pValue;
        if (mBlob == null){
            mText.setText("");
        } else {
            mText.setText(BinaryDetailDialog.getLabel(RWT.getLocale()));
        }
    }

    @Override
    public void setEditable(boolean pEditable) {
       // Only stored: the text field stays disabled, and the flag takes effect the next time the
       // dialog is opened.
       this.mEditable  = pEditable;
    }

    @Override
    public void setToolTipText(String pText) {
       mText.setToolTipText(pText);
    }

}
