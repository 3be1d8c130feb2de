/*
 * Menu action that opens the checkout wizard for the selected navigation query item and the
 * current task, and keeps its own enabled state up to date. Both setQueryItem and
 * setTaskReadyForAction store their value and then call updateEnabledState. That method works out
 * the target business entity and optional transition from the item definition, then asks
 * checkoutEnabled whether security and the task's workflow allow a checkout. The task observable
 * is read only at those moments and again in run, which launches the wizard inside a SafeRunnable
 * so that a failure is reported rather than propagated.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for checkouts in data entry Checkout action is available if:<br>
 *
 * - Workflow authorizes at least one checkout specification<br>
 * - Logged in User is authorized at least for one checkout BO View<br>
 * - Some conditions on configuration {@link #checkoutEnabled(IActivityTask, IBOEntity, IBOTransition)}<br>
 *
 * <br>
 * {@link #setQueryItem(NavigationQueryItem)}, {@link #setTaskReadyForAction(boolean)} and the selected task in {@link #mCurrentTaskObservable}.
 * should be updated to make us of that action
 */
public class DECheckoutAction extends Action {

    private Shell mShell;
    private IDataEntryDataAccessContext mDataAccessContext;
    /**
     * Starts as true, so a new action is gated only by edition status, item and task until a
     * caller marks the task as not ready.
     */
    private boolean mTaskReadyForAction = true;
    private IDataEntryEditorRowChangeListener mUpdateListener;
    /**
     * Holds the selected IActivityTask; its value is cast and read when enablement is computed and
     * again when the wizard is built.
     */
    private IObservableValue mCurrentTaskObservable;

    private NavigationQueryItem mQueryItem;

    /**
     * The fields must be assigned before setQueryItem runs, because it computes the initial
     * enabled state from mDataAccessContext and mCurrentTaskObservable.
     */
    public DECheckoutAction(Shell pShell, IDataEntryDataAccessContext pDataAccessContext, IObservableValue pCurrentTaskObservable,
            IDataEntryEditorRowChangeListener pUpdateListener, NavigationQueryItem pQueryItem) {
        super();
        this.mShell = pShell;
        this.mDataAccessContext = pDataAccessContext;
        this.mCurrentTaskObservable = pCurrentTaskObservable;
        this.mUpdateListener = pUpdateListener;
        setText(Messages.getString("DECheckoutAction_Text", RWT.getLocale()));
        setQueryItem(pQueryItem);
    }

    public void setQueryItem(NavigationQueryItem pQueryItem) {
        this.mQueryItem = pQueryItem;
        updateEnabledState();
    }

    /**
     * A null item, a closed data edition or a task not ready each disable the action without
     * consulting security or the workflow.
     */
    private void updateEnabledState() {
        if (mDataAccessContext.isDataEditionOpen() && mTaskReadyForAction && mQueryItem != null) {
            // The cast assumes every navigation item handled here carries a BOQueryItemDef; any
            // other definition type throws ClassCastException.
            BOQueryItemDef itemDef = (BOQueryItemDef) mQueryItem.getItemDef();
            IBOEntity boEntity = null;
            IBOTransition intoBOTransition = null;
            // With a transition, the transition's target entity is checked together with that
            // transition; without one, the root entity of the view's business object is checked
            // with a null transition.
            if (itemDef.getBOTransition() != null) {
                boEntity = itemDef.getBOTransition().getTargetBOEntity();
                intoBOTransition = itemDef.getBOTransition();
            } else {
                boEntity = itemDef.getBOView().getBusinessObject().getRootBOEntity();
            }

            IActivityTask task = (IActivityTask) mCurrentTaskObservable.getValue();
            setEnabled(checkoutEnabled(task, boEntity, intoBOTransition));

        } else {
            setEnabled(false);
        }
    }

    /**
     * Checks run in this order: a null task refuses; a security refusal wins over any workflow
     * setting; master or rejects checkout alone is enough. Golden checkout further depends on the
     * task service. For example, a workflow with only golden checkout enabled, whose service
     * reports it unsupported, leaves the action disabled.
     */
    private boolean checkoutEnabled(IActivityTask pTask, IBOEntity pBoEntity, IBOTransition pIntoBOTransition) {
        if (pTask == null) {
            return false;
        }

        // check data rights firsts
        if (!mDataAccessContext.getApplicationSecurityProvider().isCheckoutAuthorized(pBoEntity, pIntoBOTransition)) {
            return false;
        }

        // Assumes the task's human workflow is a data entry workflow; any other kind throws
        // ClassCastException.
        IDataEntryWorkflow deWorkflow = (IDataEntryWorkflow) pTask.getHumanWorkflow();

        if (deWorkflow.isMasterCheckoutEnabled()) {
            return true;
        }

        if (deWorkflow.isRejectsCheckoutEnabled()) {
            return true;
        }

        if (deWorkflow.isGoldenCheckoutEnabled()) {
            return mDataAccessContext.getDataEntryTaskService()
                    .isGoldenCheckoutSupported(pTask, pBoEntity.getBusinessObject(), pIntoBOTransition);
        }

        return false;
    }

    public void setTaskReadyForAction(boolean pTaskReadyForAction) {
        this.mTaskReadyForAction = pTaskReadyForAction;
        updateEnabledState();
    }

    @Override
    public void run() {
        SafeRunnable.run(new SafeRunnable() {

            @Override
            public void run() throws Exception {
                // The item definition and parent row are read at click time, so the wizard
                // reflects the latest setQueryItem call. The parent row must be an IEntityDataRow.
                BOQueryItemDef itemDef = (BOQueryItemDef) mQueryItem.getItemDef();
                DECheckoutWizard checkoutWizard = new DECheckoutWizard(mDataAccessContext,
                        (IActivityTask) mCurrentTaskObservable.getValue(), mUpdateListener, itemDef.getBOView(), itemDef.getBOTransition(),
                        (IEntityDataRow) mQueryItem.getParentItemDataRow());
                new WizardDialog(mShell, checkoutWizard).open();
            }
        });
    }
}
