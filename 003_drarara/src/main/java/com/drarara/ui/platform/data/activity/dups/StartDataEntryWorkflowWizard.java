package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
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
public class StartDataEntryWorkflowWizard extends AbstractStartWorkflowWizard implements IWizard {

	/**
	 * Creates a new instance.
	 * 
	 * @param pDataUIContext the data UI context.
	 * @param pSelected      the selected workflow.
	 */
	public StartDataEntryWorkflowWizard(DataUIContext pDataUIContext, IDataEntryWorkflow pSelected) {

		// Titles are resolved in the current RWT session locale when the wizard is built, not when
		// it is shown.
		super(pDataUIContext.getDataAccessContext(),
				Messages.getString("StartDataEntryWorkflowWizard_WindowTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("StartDataEntryWorkflowWizard_PageTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("StartDataEntryWorkflowWizard_PageDescription", RWT.getLocale()), //$NON-NLS-1$
				DataIcons.WORKFLOW_DE.getLargeImageDescriptor(), pDataUIContext, pSelected);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param pDataUIContext the data UI context.
	 */
	public StartDataEntryWorkflowWizard(DataUIContext pDataUIContext) {

		// A null selection means no workflow is preselected.
		this(pDataUIContext, null);
	}

	@Override
	protected List<? extends IHumanWorkflow> getWorkflows() {

		// Only data entry workflows of the current application are offered.
		return mDataAccessContext.getApplication().getDataEntryWorkflows();
	}

}
