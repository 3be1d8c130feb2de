/*
 * Shows one attribute of the current data row in a multi-line text field, with a picker button
 * that opens a larger text dialog. createFormWidget builds the widgets and the observables.
 * doSetInput then points the row observable at the input's entity row and binds it one way into
 * the text field. Values go from row to screen only, converted for display with the context
 * locale. The field is read-only unless a subclass overrides isTextEditable. Because doSetInput
 * uses mDataRowObservable, the widgets must be built before any input is set.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Multi line field editor.
 *
 */
public class AttrMultiLineViewer extends AbstractUITextViewer<IComponentDefinitionAttribute, IUIDataInput> {

    /**
     * When false, createContent passes a null label and description, so the field is built without
     * caption text.
     */
    private boolean mLabelled;
    private Button mButton;
    protected Composite mTextComposite;
    protected DataRowObservable mDataRowObservable;
    protected ISWTObservableValue mTextObservable;

    protected AttrMultiLineViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
                                  boolean pLabelled,
                                  boolean pIdent) {
        super(pConfig, pComponentDef, pIdent);
        mLabelled = pLabelled;
    }

    protected AttrMultiLineViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
                                  boolean pIdent) {
        // Delegates with the labelled flag set to true.
        this(pConfig, pComponentDef, true, pIdent);
    }


    @Override
    public void createContent(Composite pParent) {
        String label = null;
        String description = null;
        // Label and description are looked up in the context locale only for labelled viewers.
        if (mLabelled) {
            label = mComponentDef.getLabel(getContext().getLocale());
            description = mComponentDef.getDescription(getContext().getLocale());
        }
        createLabelAndWidgetContent(pParent, label, description);

        // mTextField is dereferenced right after createLabelAndWidgetContent returns, so it must
        // exist by then. Editability comes from the overridable hook, while the field is always
        // left enabled.
        mTextField.setEditable(isTextEditable());
        mTextField.setEnabled(true);
    }

    /**
     * Hook for subclasses; returning false keeps the text read-only, matching the one-way binding
     * set up in doSetDataReadOnlyBinding.
     */
    protected boolean isTextEditable() {
        return false;
    }

    /**
     * Creates the buttons.
     *
     * @param pParent the parent
     */
    protected void createButtons(Composite pParent) {
        // The button has no caption, only the picker icon, and each click is routed to
        // textButtonSelected.
        mButton = getContext().createButton(pParent, "", SWT.PUSH);
        mButton.setImage(CommonIcons.PICKER.getImage());
        mButton.setLayoutData(new GridData());
        mButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent pE) {
                textButtonSelected();
            }
        });
    }

    @Override
    protected void createFormWidget(Composite pParent) {
        // This composite holds an empty label and the picker button in one row, laid out with
        // createLongTextLayout(5); getControl returns it.
        mTextComposite = getContext().createComposite(pParent);
        mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
        GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();
        mTextComposite.setLayoutData(compositeData);
        Label label = getContext().createLabel(mTextComposite, "");
        GridData textGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
        label.setLayoutData(textGridData);
        createButtons(mTextComposite);

        // An empty filler label is added to the parent before the text field, which spans two
        // columns of the parent grid.
        getContext().createLabel(pParent, "").setLayoutData(new GridData());

        mTextField = getContext().createText(pParent, SWT.MULTI | SWT.WRAP);
        GridData multiLineGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        multiLineGridData.horizontalSpan = 2;
        // Take into account the height of the component, if defined.
        Integer height = mComponentDef.getHeight();
        // Ten rows is the default; a defined component height replaces it. For example, a height
        // of 4 gives a height hint of four text rows, and null keeps ten.
        int nbLine = 10;
        if (height != null) {
            nbLine = height;
        }
        multiLineGridData.heightHint = TextUtil.getHeightForRows(mTextField, nbLine);
        mTextField.setLayoutData(multiLineGridData);
        multiLineGridData.widthHint = 42;

        // The row observable reads the select expression for whatever row doSetInput supplies
        // later, and the text observable fires on each Modify event.
        mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(),
                mComponentDef.getViewAttribute());
        mTextObservable = SWTObservables.observeText(mTextField, SWT.Modify);
        // The limit is computed the same way as for the single-line viewer; null leaves the field
        // unlimited.
        Integer txtLimit = AttrSingleLineViewer.getTextLimit(mComponentDef);
        if (txtLimit != null) {
            mTextField.setTextLimit(txtLimit);
        }
    }


    /**
     * Opens the popup to enter the text.
     */
    protected void textButtonSelected() {
        // The dialog gets the shell, the label in the RWT locale, the field's current text and the
        // same length limit.
        TextDetailDialog dlg = new TextDetailDialog(getContext().getShell(),
                mComponentDef.getLabel(RWT.getLocale()), mTextField.getText(),
                AttrSingleLineViewer.getTextLimit(mComponentDef), false);
        dlg.open();
    }

    /**
     * Returns the button-row composite, not the multi-line text field.
     */
    public Control getControl() {
        return mTextComposite;
    }

    protected boolean isButtonVisible(IDataRow pRow) {
        return true;
    }

    @Override
    protected void doSetInput(IUIDataInput pInput) {
        // The entity row adapted from the input becomes the source of the row observable before
        // the binding is created.
        IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
        mDataRowObservable.setCurrentDataRow(dataRow);
        doSetDataReadOnlyBinding();
    }


    /**
     * Initializes the data binding for the value when the field is read only.
     */
    protected void doSetDataReadOnlyBinding() {
        // Only model-to-target updates run: the row value is converted for display in the context
        // locale, and POLICY_NEVER stops any text typed in the field from being written back.
        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new DataRowTextToDisplayConverter(mComponentDef.getViewAttribute(),
                getContext().getLocale(), true));
        bindValue(mTextObservable, mDataRowObservable, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                modelToTarget);
    }

    @Override
    protected DataUIComponentContext getContext() {
        return (DataUIComponentContext) super.getContext();
    }

    @Override
    public void dispose() {
        // Both observables are released after the superclass has disposed.
        super.dispose();
        mDataRowObservable.dispose();
        mTextObservable.dispose();
    }
}
