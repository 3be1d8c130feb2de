/*
 * Shows a modal title-area dialog wrapping an AttributePickerViewer, in which the user picks a
 * SemQL attribute expression starting from an optional initial qualified name. The viewer is built
 * in the constructor and its controls are placed in the dialog area. Once the dialog exists, a
 * data binding ties the viewer's selected-terminal observable to the OK button's enabled state,
 * and a double-click on an expression the filter accepts as final confirms the dialog directly.
 * After the dialog closes, getAttributeQualifiedName reads the chosen expression's SemQL text back
 * from the viewer.
 */
package com.drarara.ui.platform.commons.dialog;

import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.ui.platform.commons.i18n.Messages;
import com.drarara.ui.platform.commons.widgets.AttributePickerViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Une classe qui représente un dialogue permettant de choisir un attribut.
 */
public class AttributePickerDialog extends TitleAreaDialog {

    private final AttributePickerViewer pickerViewer;
    private final String mTitle;

    private DataBindingContext mDataBindingContext;
    /**
     * The same filter is given to the viewer and used by the double-click handler to decide which
     * expressions may end the dialog.
     */
    private final AttributeExpressionFilter attributeExpressionFilter;
    
    public AttributePickerDialog(final Shell pParentShell, final String pTitle,
            final AttributeExpressionFilter attributeExpressionFilter,
            final String pInitialAttribute,
            final SemQLAttributeExpressionProvider pAttributesProvider,
            final ISemQLAttributeLabelProvider pLabelProvider) {
        super(pParentShell);
        mTitle = pTitle;
        setBlockOnOpen(true);

        this.attributeExpressionFilter = attributeExpressionFilter;
        pickerViewer = new AttributePickerViewer(pAttributesProvider, pLabelProvider, attributeExpressionFilter);
        // A null initial attribute is replaced by an empty string before it reaches the viewer.
        pickerViewer.setAttributeQualifiedName(pInitialAttribute == null ? "" : pInitialAttribute);
    }

    /**
     * Retourne le viewer de sélection d'attribut
     *
     * @return le viewer de sélection d'attribut
     */
    public AttributePickerViewer getPickerViewer() {
        return pickerViewer;
    }

    @Override
    public void create() {
        super.create();
        final Button okButton = getButton(IDialogConstants.OK_ID);

        // The binding context is created only here, after super.create() has built the buttons,
        // and it is disposed together with the OK button, so the binding lives exactly as long as
        // the button it drives.
        mDataBindingContext = new DataBindingContext();
        okButton.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent pEvent) {
                mDataBindingContext.dispose();
            }
        });
        mDataBindingContext.bindValue((IObservableValue)pickerViewer.getSelectedTerminal(), SWTObservables.observeEnabled(okButton));
        // Sets the button from the viewer's current value right away, so its state matches the
        // selection as soon as the dialog appears.
        okButton.setEnabled(pickerViewer.getSelectedTerminal().getValue());
    }

    //------------------------------------------------------------------------------------------------//
    // Section des customisations du Widget
    //------------------------------------------------------------------------------------------------//

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(final Composite pParent) {
        final Composite superCompo = (Composite)super.createDialogArea(pParent);
        setTitle(mTitle);
        getShell().setText(mTitle);
        setMessage(Messages.getString("AttributePickerDialog_Message", RWT.getLocale())); //$NON-NLS-1$

        final Composite container = pickerViewer.createContent(superCompo);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        pickerViewer.addAttributeDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(final DoubleClickEvent pEvent) {
                if (pEvent.getSelection() instanceof ITreeSelection) {
                    final ITreeSelection treeSelection = (ITreeSelection)pEvent.getSelection();
                    // Only a single selected path is acted on; with several paths the double-click
                    // does nothing.
                    if (treeSelection.getPaths().length == 1) {
                        final TreePath path = treeSelection.getPaths()[0];
                        final Object last = path.getLastSegment();
                        // okPressed closes the dialog with the OK code, the same as pressing the
                        // button, but only for an expression the filter accepts as a final one.
                        if (last instanceof SemQLAttributeExpression && attributeExpressionFilter.isValidFinalExpression((SemQLAttributeExpression) last)) {
                            okPressed();
                        }
                    }
                }
            }
        });
        return container;
    }

    public String getAttributeQualifiedName() {
        // Returns an empty string, not null, when the viewer holds no attribute.
        return pickerViewer.getAttribute() != null ? pickerViewer.getAttribute().getSemQLText() : ""; //$NON-NLS-1$
    }

} // class AttributePickerDialog
