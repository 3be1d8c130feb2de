/*
 * Builds the row actions of the data entry dialog's table: enrich and validate, enrich only, and
 * validate only. Each action delegates the work to the DataEntryDialogPM presentation model. The
 * two that validate pass the returned DataProblemsReport to TaskManualDataProblemsDialog together
 * with services taken from the data access context. All three run inside SafeRunner, so an
 * exception from the model or the dialog is handled by the runner rather than escaping the action.
 * New actions are created on each getActions call.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.AbstractViewerActionCompositeFactory;
import com.drarara.ui.platform.data.activity.dataentry.TaskManualDataProblemsDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides the manual enrichment and validation actions of the data entry dialog.
 */
final class DEDialogActionCompositeFactory extends AbstractViewerActionCompositeFactory {

    private DataEntryDialogPM mPresMod;
    private IDataEntryDataAccessContext mDataEntryDataAccessContext;
    private Shell mShell;

    public DEDialogActionCompositeFactory(Shell pShell, DataEntryDialogPM pPresMod, IDataEntryDataAccessContext pDataEntryDataAccessContext) {
        super();
        this.mShell = pShell;
        this.mPresMod = pPresMod;
        this.mDataEntryDataAccessContext = pDataEntryDataAccessContext;
    }

    /**
     * The cast lets a null input through, which yields the empty list, but an input of another
     * type throws ClassCastException. A non-null input always produces the same three actions in a
     * fixed order.
     */
    @Override
    protected List<IAction> getActions(Object pTableDataInput, List<?> pTableSelectedDataRows) {

        DEDialogDataInput input = (DEDialogDataInput) pTableDataInput;
        if (input != null) {
            List<IAction> actions = new ArrayList<>();
            actions.add(createManualEnrichAndValidate());
            actions.add(createManualEnrichment());
            actions.add(createManualValidation());

            return actions;
        } else {
            // The shared immutable empty list; callers must not add to it.
            return Collections.emptyList();
        }
    }

    /**
     * Runs enrichment and validation in one model call and shows its report, passing true as the
     * last argument where validation only passes false.
     */
    private Action createManualEnrichAndValidate() {
        Action action = new Action() {

            @Override
            public void run() {
                SafeRunner.run(new SafeRunnable() {

                    @Override
                    public void run() throws Exception {
                        DataProblemsReport report = mPresMod.runManualEnrichmentAndValidation();
                        TaskManualDataProblemsDialog.showDataRowReport(mShell, mPresMod.getUpdateListener(), mDataEntryDataAccessContext,
                                mDataEntryDataAccessContext.getDataAccessSecurityProvider(), mDataEntryDataAccessContext.getActivityService(),
                                mDataEntryDataAccessContext.getDataEntryTaskService(), mDataEntryDataAccessContext.getDataManager(), report, true,
                                true);
                    }

                });
            }

        };
        action.setText(Messages.getString("DataEntryDialog_EnrichAndValidateRow", RWT.getLocale()));
        // The three actions use distinct ids so that the hosting toolbar or menu can tell them
        // apart.
        action.setId("DE_ENRICH_VALIDATE_ROW");
        action.setImageDescriptor(DataIcons.DATA_ENRICH_VALIDATE.getImageDescriptor());
        // Enablement is taken once, when the action is created; a later change in edition status
        // shows only after getActions builds new actions.
        action.setEnabled(mDataEntryDataAccessContext.isDataEditionOpen());
        return action;
    }

    /**
     * Enrichment alone returns nothing to show, so no problems dialog is opened after it runs.
     */
    private Action createManualEnrichment() {
        Action action = new Action() {

            @Override
            public void run() {
                SafeRunner.run(new SafeRunnable() {

                    @Override
                    public void run() throws Exception {
                        mPresMod.runManualEnrichment();
                    }

                });
            }

        };
        action.setText(Messages.getString("DataEntryDialog_EnrichRow", RWT.getLocale()));
        action.setId("DE_ENRICH_ROW");
        action.setImageDescriptor(DataIcons.DATA_ENRICH.getImageDescriptor());
        action.setEnabled(mDataEntryDataAccessContext.isDataEditionOpen());
        return action;
    }

    /**
     * Runs validation only and shows the resulting report for the current row.
     */
    private Action createManualValidation() {
        Action action = new Action() {

            @Override
            public void run() {
                SafeRunner.run(new SafeRunnable() {

                    @Override
                    public void run() throws Exception {
                        DataProblemsReport report = mPresMod.runManualValidation();
                        TaskManualDataProblemsDialog.showDataRowReport(mShell, mPresMod.getUpdateListener(), mDataEntryDataAccessContext,
                                mDataEntryDataAccessContext.getDataAccessSecurityProvider(), mDataEntryDataAccessContext.getActivityService(),
                                mDataEntryDataAccessContext.getDataEntryTaskService(), mDataEntryDataAccessContext.getDataManager(), report, true,
                                false);

                    }

                });
            }

        };
        action.setText(Messages.getString("DataEntryDialog_ValidateRow", RWT.getLocale()));
        action.setId("DE_VALIDATE_ROW");
        action.setImageDescriptor(DataIcons.DATA_VALIDATE.getImageDescriptor());
        action.setEnabled(mDataEntryDataAccessContext.isDataEditionOpen());
        return action;
    }

}
