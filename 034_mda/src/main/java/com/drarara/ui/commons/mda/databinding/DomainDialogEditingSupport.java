/*
 * Cell editing support that edits a cell through a dialog: pressing the cell's dialog button opens
 * a title-area dialog whose body is a wizard page viewer built for the row's domain subject and
 * this support's component definition. Each call to getCellEditor creates a new cell editor tied
 * to that row's subject, and each button press creates a new dialog. The binding observes the cell
 * editor's plain value property. Subclasses can add controls to the dialog through
 * doCustomizeDialog, which does nothing by default.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DomainDialogEditingSupport extends CompDefEditingSupport
{
    /**
     * Title and message are fixed at construction and shown on every dialog this support opens.
     */
    private String mDialogTitle;
    private String mDialogMessage;

    public DomainDialogEditingSupport(MDAUIComponentContext pContext, UIComponentDef pComponentDef, TableViewer pTableViewer, ColumnViewer pColumnViewer, String pDialogTitle,
            String pDialogMessage)
    {
        super(pContext, pComponentDef, pTableViewer, pColumnViewer);
        mDialogTitle = pDialogTitle;
        mDialogMessage = pDialogMessage;
    }

    /**
     * Final, like getCellEditor, so subclasses change the dialog only through doCustomizeDialog.
     */
    @Override
    protected final IObservableValue doCreateCellEditorObservable(CellEditor pCellEditor)
    {
        // PojoProperties reaches the value through its getter and setter without listening for
        // bean change events.
        return PojoProperties.value("value").observe(pCellEditor);
    }

    @Override
    protected final CellEditor getCellEditor(Object pElement)
    {
        // A new editor per element ties each dialog to that element's subject; the cast relies on
        // canEdit accepting only domain subjects.
        return new InternalCellEditor((IDomainSubject) pElement);
    }

    private class InternalCellEditor extends DialogCellEditor
    {
        private InternalDialog mDialog = null;
        private IDomainSubject mDomainSubject;

        public InternalCellEditor(IDomainSubject pDomainSubject)
        {
            // The parent is the enclosing support's table control, reached through the outer
            // instance.
            super(getViewerComposite());
            mDomainSubject = pDomainSubject;
        }

        @Override
        protected Object openDialogBox(Control pCellEditorWindow)
        {
            mDialog = new InternalDialog(pCellEditorWindow.getShell(), mDomainSubject);
            mDialog.open();
            // Returns the cell editor's current value; nothing is read back from the dialog here.
            return getValue();
        }
    }

    private class InternalDialog extends TitleAreaDialog
    {
        /**
         * Subject whose components the dialog shows, set once per dialog.
         */
        private IDomainSubject mValue;
        private AbstractUIComponentViewer<?, IDomainSubject> mViewer;

        public InternalDialog(Shell pParentShell, IDomainSubject pInitialValue)
        {
            super(pParentShell);
            mValue = pInitialValue;
        }

        @Override
        protected Control createDialogArea(Composite pParent)
        {
            setTitle(mDialogTitle);
            setMessage(mDialogMessage);
            WizardPageViewer wizardPageViewer = new WizardPageViewer(mContext, mValue);
            // The page composite wraps an inner composite for the component, so doCustomizeDialog
            // can add its own controls under the same page.
            Composite pageComposite = new Composite(pParent, SWT.NONE);
            pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
            pageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
            componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
            componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // Builds the viewer for this support's component definition inside the inner
            // composite; the viewer is then handed to the customization hook.
            mViewer = wizardPageViewer.createComponent(componentsComposite, mCompDef);
            doCustomizeDialog(pageComposite, mViewer, wizardPageViewer);
            return pageComposite;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent)
        {
            // Only an OK button is created, in place of the default OK and Cancel pair.
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
        }
    }

    /**
     * Hook called after the component viewer is built, with the page composite as parent for extra
     * controls; empty by default.
     */
    protected void doCustomizeDialog(Composite pageComposite, AbstractUIComponentViewer<?, IDomainSubject> pViewer, WizardPageViewer pWizardPageViewer)
    {

    }
}
