/*
 * Form dialog that creates or edits data-entry records and hands row state and button logic to
 * DataEntryDialogPM. Callers construct it, call initDialogForCreation or initDialogForModification
 * so the presentation model has a current row, and then call open. createFormContent builds the
 * title, a page viewer over a DEDialogDataInput, and the DataBindingContext. It shares that
 * context with the presentation model, and createButtonsForButtonBar later uses it to bind each
 * save button's enabled state. When the presentation model's current-row observable changes, the
 * viewer input is replaced and the title is refreshed. promptMatchingDecision turns the return
 * code of a match-review dialog into a MatchingResult.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.forms.DrararaFormDialog;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.DataRowObservable;
import com.drarara.ui.platform.data.widgets.DataUIComponentContext;
import com.drarara.ui.platform.data.widgets.IDataAttrEditorExitListener;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.UIDataRowPageViewer;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;

/**
 *
 * Dialog for editing data records.
 *
 */
public class DataEntryDialog extends DrararaFormDialog {

    /**
     * Offsets from CLIENT_ID keep the two extra button ids from clashing with the standard JFace
     * ids that buttonPressed also handles.
     */
    private static final int SAVE_AND_NEW = IDialogConstants.CLIENT_ID + 1;

    private static final int SAVE_AND_NEXT = IDialogConstants.CLIENT_ID + 2;

    private IDataEntryDataAccessContext mDataEntryDataAccessContext;

    private DataBindingContext mDataBindingContext;

    private UIDataRowPageViewer mViewer;

    private DataUIContext mDataUIContext;

    private DataEntryDialogPM mPresMod;

    public DataEntryDialog(final Shell pParentShell,
            final IDataEntryDataAccessContext pDataEntryDataAccessContext, final IActivityTask pCurrentTask,
            final IDataEntryEditorRowChangeListener pUpdateListener, final DataUIContext pDataUIContext) {
        super(pParentShell);

        // Adds maximise and resize to the inherited shell style instead of replacing it.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);


        // The UI callback gets this dialog, the listener, the task and the context, and is handed
        // to the presentation model.
        final DEDialogUICallback deDialogUICallback = new DefaultDEUICallBack(this, pUpdateListener,
                pCurrentTask, pDataEntryDataAccessContext);
        final DataProblemLabelProvider errorsLabelProvider = new DataProblemLabelProvider(
                pDataEntryDataAccessContext.getLogicalModel(), pDataEntryDataAccessContext.getDataAccessModel(),
                pDataEntryDataAccessContext.getDataManager());

        // From here on the presentation model owns the current row, the button state and the save
        // actions; the dialog only renders them.
        mPresMod = new DataEntryDialogPM(pDataEntryDataAccessContext, pCurrentTask, pUpdateListener,
                deDialogUICallback, errorsLabelProvider);

        mDataEntryDataAccessContext = pDataEntryDataAccessContext;
        mDataUIContext = pDataUIContext;

    }

    @Override
    protected Point getInitialSize() {

        return DialogSizeUtils.LARGE_DIALOG_SIZE;

    }

    @Override
    public int open() {
        create();
        return super.open();

    }

    /**
     * Call this before open. updateTitle runs during content creation and reads the presentation
     * model's current row.
     */
    public void initDialogForModification(final IBusinessObjectView pBOView, final IBOTransition pTransition,
            final List<IEntityDataRow> pDataRowsToEdit) {

        mPresMod.initForRecordEdition(pBOView, pTransition, pDataRowsToEdit);

    }

    /**
     * Returns the new row that the presentation model created. As with modification, call this
     * before open.
     */
    public IDataEntryDataRow initDialogForCreation(final IBusinessObjectView pBOView,
            final IBOTransition pTransition, final IEntityDataRow pParentDataRow) {

        return mPresMod.initForRecordCreation(pBOView, pTransition, pParentDataRow);

    }

    /**
     * The window-close event goes to the presentation model instead of closing the shell here.
     * Closing happens only if the model decides to close.
     */
    @Override
    protected void handleShellCloseEvent() {
        mPresMod.closePressed();

    }

    @Override
    protected void createFormContent(final IManagedForm pManagedForm) {

        // Set shell's title.
        updateTitle();

        // Reference fields in this dialog can pick a row but cannot open the referenced object.
        final IDataReferenceHandler openHandler = new DEDialogReferenceHandler(getShell(), mPresMod,
                mDataEntryDataAccessContext);

        final Composite body = pManagedForm.getForm().getBody();
        body.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        getShell().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        GridLayoutFactory.fillDefaults().applyTo(body);

        // The same binding context is given to the presentation model and later used for button
        // enablement. createButtonsForButtonBar depends on it existing already.
        mDataBindingContext = new DataBindingContext();
        mPresMod.setDataBindingContext(mDataBindingContext);

        // An anonymous subclass makes widgets use this dialog's live shell. It also routes their
        // validation decorations through createOrUpdateDecorator.
        final DataUIComponentContext compContext = new DataUIComponentContext(mDataBindingContext, null,
                pManagedForm, pManagedForm.getToolkit(), RWT.getLocale(), null, mDataEntryDataAccessContext,
                openHandler, null, null, mDataUIContext) {

            @Override
            public Shell getShell() {
                return DataEntryDialog.this.getShell();
            }

            @Override
            public void createDecoration(final Binding pBinding, final Composite pComposite) {
                DataEntryDialog.this.createOrUpdateDecorator(pBinding, pComposite);
            }

        };

        // When an attribute editor is left, its select expression goes to the presentation model
        // as a per-field hook.
        compContext.setEditorExitListener(new IDataAttrEditorExitListener() {

            @Override
            public void attributeEditorExited(final String pSelectExpression) {
                mPresMod.fieldExited(pSelectExpression);
            }
        });

        final DEDialogActionCompositeFactory actionsCompositeFactory = new DEDialogActionCompositeFactory(
                getShell(), mPresMod, mDataEntryDataAccessContext);
        // The child section is hidden, so only the current row's page and the action composite
        // appear.
        mViewer = new UIDataRowPageViewer(compContext, mPresMod.getCompDef(), actionsCompositeFactory);
        mViewer.setHideChildSection(true);
        mViewer.createContent(body);
        mViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        mViewer.setInput(new DEDialogDataInput(mPresMod));

        // Any current-row change, such as after save-and-new or save-and-next, rebuilds the viewer
        // input and title through currentRowChanged.
        mPresMod.currentRowObservable().addValueChangeListener(new IValueChangeListener() {

            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                currentRowChanged();
            }
        });
    }

    private void createOrUpdateDecorator(final Binding pBinding, final Composite pComposite) {
        // Bindings on a DataRowObservable get a status provider from the presentation model, keyed
        // by the field's select expression. Any other binding is decorated from its own validation
        // status.
        if (pBinding.getModel() instanceof DataRowObservable) {
            final DataRowObservable dataRowObs = (DataRowObservable) pBinding.getModel();
            final String selectExpression = dataRowObs.getSelectExpression();
            final ValidationStatusProvider statusProvider = mPresMod
                    .createValidationStatusProviderForDecoration(selectExpression, pBinding);
            ControlDecorationSupport.create(statusProvider,
                    SWT.LEFT | SWT.TOP, pComposite);
        } else {
            ControlDecorationSupport.create(pBinding,
                    SWT.LEFT | SWT.TOP, pComposite);
        }
    }

    private void updateTitle() {
        // The title is set only once a shell exists; before that the call is skipped.
        if (getShell() != null) {
            final IDataEntryDataRow currentRow = mPresMod.currentRow();
            // A new row's title names what is being created. An existing row's title uses its
            // display name.
            if (currentRow.isNew()) {
                final String objectCreated;
                // With no BO transition the label comes from the BO view. Otherwise the
                // transition's label is used.
                if (mPresMod.getBOTransition() == null) {
                    objectCreated = mDataEntryDataAccessContext.getLogicalModel().getLabelProvider()
                            .getLabel(mPresMod.getBOView(), RWT.getLocale());
                } else {
                    objectCreated = mDataEntryDataAccessContext.getLogicalModel().getLabelProvider()
                            .getLabel(mPresMod.getBOTransition(), RWT.getLocale());
                }
                getShell().setText(Messages.getString("DataEntryDialog_Title_Creating", RWT.getLocale(), //$NON-NLS-1$
                        objectCreated));
            } else {
                getShell().setText(Messages.getString("DataEntryDialog_Title_Editing", RWT.getLocale(), //$NON-NLS-1$
                        currentRow.getDisplayName()));
            }
        }
    }

    @Override
    protected void buttonPressed(final int pButtonId) {
        // Every button only notifies the presentation model, and the dialog never closes itself
        // here. Unknown ids are ignored, and super.buttonPressed is not called.
        switch (pButtonId) {
        case IDialogConstants.CLOSE_ID:
            mPresMod.closePressed();
            break;
        case IDialogConstants.OK_ID:
            mPresMod.saveAndClosePressed();
            break;
        case SAVE_AND_NEW:
            mPresMod.saveAndNewPressed();
            break;
        case SAVE_AND_NEXT:
            mPresMod.saveAndNextPressed();
            break;
        default:
            break;
        }

    }

    // Current row changed
    private void currentRowChanged() {
        mViewer.setInput(new DEDialogDataInput(mPresMod));
        // Update title
        updateTitle();

    }

    @Override
    protected void createButtonsForButtonBar(final Composite pParent) {
        // Save-and-new and save-and-next are created only when the presentation model marks them
        // visible. Their enabled state follows the model's observables.
        if (mPresMod.isSaveAndNewVisible()) {
            final Button saveAndNew = createButton(pParent, SAVE_AND_NEW,
                    Messages.getString("DataEntryDialog_SaveAndNew", RWT.getLocale()), true); //$NON-NLS-1$
            mDataBindingContext.bindValue(SWTObservables.observeEnabled(saveAndNew),
                    mPresMod.canSaveAndNewObservable());
        }
        if (mPresMod.isSaveAndNextVisible()) {
            final Button saveAndNext = createButton(pParent, SAVE_AND_NEXT,
                    Messages.getString("DataEntryDialog_SaveAndNext", RWT.getLocale()), true); //$NON-NLS-1$
            mDataBindingContext.bindValue(SWTObservables.observeEnabled(saveAndNext),
                    mPresMod.canSaveAndNextObservable());
        }
        // Save maps to OK_ID, so buttonPressed routes it to saveAndClosePressed.
        final Button saveAndCloseButton = createButton(pParent, IDialogConstants.OK_ID,
                Messages.getString("DataEntryDialog_Save", RWT.getLocale()), true); //$NON-NLS-1$
        mDataBindingContext.bindValue(SWTObservables.observeEnabled(saveAndCloseButton),
                mPresMod.canSaveObservable());

        // Close is not a default button and is never bound, so it stays enabled.
        createButton(pParent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, false);

    }

    public DataUIContext getDataUIContext() {
        return mDataUIContext;
    }

    /**
     * Package-private access to the presentation model's current row.
     */
    IDataEntryDataRow currentRow() {
        return mPresMod.currentRow();
    }


    /**
     * Sets CANCEL_ID as the return code before closing, so open() returns cancel when the dialog
     * is closed this way.
     */
    void closeDialog() {
        setReturnCode(IDialogConstants.CANCEL_ID);
        close();
    }

    /**
     * The matches dialog is built from the presentation model's current row, not from the
     * pCurrentRow argument.
     */
    public MatchingResult promptMatchingDecision(final IDataEntryDataRow pCurrentRow, final Query pMatchQuery) {
        final DataEntryMatchesDialog matchesDialog = new DataEntryMatchesDialog(getShell(), mPresMod.currentRow(),
                pMatchQuery, mDataEntryDataAccessContext, getDataUIContext(), mPresMod.getCurrentTask(),
                mPresMod.getBOView().getBusinessObject(), mPresMod.getUpdateListener());
        final int returnStatus = matchesDialog.open();
        switch (returnStatus) {
            case DataEntryMatchesDialog.RET_CREATE_ANYWAY:
                return new MatchingResult(MatchingResult.Decision.CREATE_ANYWAY, null);
            case DataEntryMatchesDialog.RET_BACK:
                return new MatchingResult(MatchingResult.Decision.BACK, null);
            case DataEntryMatchesDialog.RET_CANCEL_CREATION:
                return new MatchingResult(MatchingResult.Decision.CANCEL_CREATION, null);
            case DataEntryMatchesDialog.RET_CHECKOUT_EDIT:
                // Only the edit decision carries a row, the one checked out in the matches dialog.
                // The other decisions pass null.
                return new MatchingResult(MatchingResult.Decision.EDIT, matchesDialog.checkoutSelected());
            default:
                // Any other return code, for example a close not mapped to the four constants,
                // raises a RuntimeException.
                throw new RuntimeException("Unexpected case " + returnStatus); //$NON-NLS-1$
        }
    }




}
