/*
 * Shows an attribute's URL in an embedded browser and offers a popup with a URL detail dialog.
 * doCreateFormWidget must run first: it builds the browser and the row observable, whose change
 * listener loads each new value into the browser. doSetInput then points that observable at the
 * input's entity row. The popup reads the same observable. Only String and ILongText values become
 * URLs. The browser takes its size hints from the component definition.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.grid.URLDetailDialog;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editor for embedded URL.
 * It handles the link to a resource (local or web) that is displayed by the embedded URL.
 *
 *
 */
public class AttrEmbeddedUrlViewer extends AbstractAttrPopupViewer {


    /**
     * Set in doCreateFormWidget and null before that, so getControl and dispose depend on that
     * call having happened.
     */
    private Browser mWidget;
    /**
     * Shared by the change listener, the popup button and doSetInput. It has the same lifecycle as
     * mWidget.
     */
    private DataRowObservable mDataRowObservable;

    /**
     * Constructeur.
     *
     */
    protected AttrEmbeddedUrlViewer(DataUIComponentContext pConfig,
                              IComponentDefinitionAttribute pComponentDef,
                              boolean pIndent) {
        super(pConfig, pComponentDef, pIndent);
    }


    @Override
    protected void textButtonSelected() {
        // Any value other than a String or an ILongText, including null, leaves url null, so the
        // dialog opens without a URL.
        Object value = mDataRowObservable.getValue();

        String url = null;
        if (value instanceof String) {
            url = (String)value;
        }

        else if (value instanceof ILongText) {
            url = ((ILongText)value).getAsString();
        }

        // Opened with the false flag, and the dialog's result is never read.
        URLDetailDialog dlg = new URLDetailDialog(getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()), url, false);

        dlg.open();

    }


    @Override
    protected void doSetInput(final IUIDataInput pInput) {
        // The input is adapted to an entity row, and the observable then reads the select
        // expression from that row.
        final IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
        mDataRowObservable.setCurrentDataRow(dataRow);

    }



    public Control getControl() {
        return mWidget;
    }


    @Override
    public void dispose() {
        // The superclass is disposed first, then the observable, then the browser.
        super.dispose();
        mDataRowObservable.dispose();
        mWidget.dispose();

    }


    @Override
    protected Control doCreateFormWidget(Composite pParent) {

        mWidget = new Browser(pParent, SWT.NONE);

        // The observable is tied to the definition's select expression and view attribute, the
        // same pair used by the other viewers.
        mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());

        mDataRowObservable.addValueChangeListener(new IValueChangeListener() {


            public void handleValueChange(ValueChangeEvent pEvent) {
                Object value = pEvent.diff.getNewValue();
                // Null clears the page by loading an empty URL. A value of any other unhandled
                // type is ignored and the previous page stays shown.
                if (value == null) {
                    mWidget.setUrl("");
                }
                else if (value instanceof String) {
                    mWidget.setUrl((String)value);
                }
                else if (value instanceof ILongText) {
                    mWidget.setUrl(((ILongText)value).getAsString());
                }

            }
        });

        /*
         * Browser size follows the height and width hints of the
         * component definition.
         */

        GridData layoutData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
        // Only non-null hints are applied, and the factory's defaults are kept otherwise. For
        // example, height 300 with a null width gives heightHint 300 and the default width.
        if (mComponentDef.getHeight() != null) {
            layoutData.heightHint = mComponentDef.getHeight();
        }
        if (mComponentDef.getWidth() != null) {
            layoutData.widthHint = mComponentDef.getWidth();
        }
        mWidget.setLayoutData(layoutData);

        return mWidget;

    }
 }
