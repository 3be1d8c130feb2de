package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.AbstractStartWorkflowWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Start Workflow wizard.
 */
public class StartDupsWorkflowWizard extends AbstractStartWorkflowWizard implements IWizard {

	/**
	 * Creates a new instance.
	 * 
	 * @param pDataUIContext the data UI context.
	 * @param pSelected      the selected workflow.
	 */
	public StartDupsWorkflowWizard(DataUIContext pDataUIContext, IDupsWorkflow pSelected) {

		// Titles are resolved in the current RWT session locale at construction time.
		super(pDataUIContext.getDataAccessContext(),
				Messages.getString("StartDupsWorkflowWizard_WindowTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("StartDupsWorkflowWizard_PageTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("StartDupsWorkflowWizard_PageDescription", RWT.getLocale()), //$NON-NLS-1$
				DataIcons.WORKFLOW_DUPS.getLargeImageDescriptor(), pDataUIContext, pSelected);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param pDataUIContext the data UI context.
	 */
	public StartDupsWorkflowWizard(DataUIContext pDataUIContext) {

		// A null selection means no workflow is preselected.
		this(pDataUIContext, null);
	}

	@Override
	protected List<? extends IHumanWorkflow> getWorkflows() {

		// Only duplicate management workflows of the current application are offered.
		return mDataAccessContext.getApplication().getDupsWorkflows();
	}

}
