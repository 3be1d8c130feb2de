/*
 * Wizard that writes purge scheduler settings into a properties dictionary, either for new data
 * branches or for ones already scheduled. The used-branch list plays two roles: in new mode it
 * lists branches the picker page must hide, and in edit mode it lists the branches whose settings
 * are rewritten. addPages picks the pages for the mode, and performFinish reads the time page once
 * and writes four settings per branch through PurgeSchedulerConfigurationHelper.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import java.util.Dictionary;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class DefinePurgeSchedulerWizard extends Wizard {
	/**
	 * Set only by which public constructor is used; the edit constructor sets it to true.
	 */
	private boolean mEditExisting = false;
	private DefinePurgeSchedulerDataBranchPage mDataEditionChooserPage;
	private DefinePurgeSchedulerTimePage mDefineTimePage;
	/**
	 * Passed in by the caller and handed to every helper call in performFinish.
	 */
	private Dictionary<String, ?> mProperties;
	private List<DataBranchID> mUsedDataEdition;
	private String mCurrentCron;
	private boolean mCurrentPurge;
	private boolean mCurrentActive;
	private int mCurrentType;

	/**
	 * Private constructor
	 */
	private DefinePurgeSchedulerWizard(Dictionary<String, ?> pProperties, List<DataBranchID> pUsedDataEdition, boolean pEditExisting) {
		mEditExisting = pEditExisting;
		this.setWindowTitle(Messages.getString("DefinePurgeSchedulerWizard_Title", RWT.getLocale()));
		mProperties = pProperties;
		mUsedDataEdition = pUsedDataEdition;
	}

	/**
	 * Add a new scheduler
	 */
	public DefinePurgeSchedulerWizard(Dictionary<String, ?> pProperties, List<DataBranchID> pUsedDataEdition) {
		this(pProperties, pUsedDataEdition, false);
	}

	/**
	 * Edit an existing scheduler
	 */
	public DefinePurgeSchedulerWizard(Dictionary<String, ?> pProperties, List<DataBranchID> pUsedDataEdition, boolean pActive, String pCron,
			boolean pPurge, int pType) {
		// Stores the current settings after the shared constructor so addPages can preset the time
		// page with them.
		this(pProperties, pUsedDataEdition, true);
		mCurrentCron = pCron;
		mCurrentPurge = pPurge;
		mCurrentActive = pActive;
		mCurrentType = pType;
	}

	@Override
	public void addPages() {
		// In edit mode the branch page is never created, so mDataEditionChooserPage stays null and
		// only the time page is shown.
		if (!mEditExisting) {
			mDataEditionChooserPage = new DefinePurgeSchedulerDataBranchPage(this.mUsedDataEdition);
			this.addPage(mDataEditionChooserPage);
			mDefineTimePage = new DefinePurgeSchedulerTimePage();
		} else {
			mDefineTimePage = new DefinePurgeSchedulerTimePage(mCurrentActive, mCurrentCron, mCurrentPurge, mCurrentType);
		}
		this.addPage(mDefineTimePage);
	}

	@Override
	public boolean performFinish() {
		final boolean purge = mDefineTimePage.isPurgeRepositoryLogs();
		final boolean active = mDefineTimePage.isActive();
		// The cron text and type come from the viewer that the time page built in createControl.
		final String cronSyntax = mDefineTimePage.getCronViewer().getCronSyntax();
		final int type = mDefineTimePage.getCronViewer().getType();

		if (!mEditExisting) {
			// Each selected branch gets the same four settings, keyed by its location name and
			// branch ID; an empty selection writes nothing.
			for (final DataBranch dataEdition : this.mDataEditionChooserPage.getTargetList()) {
				PurgeSchedulerConfigurationHelper.setPurgeRepositoryLogs(purge, dataEdition.getDataLocation().getName(), dataEdition.getBranchID(),
						mProperties);
				PurgeSchedulerConfigurationHelper.setCronSyntax(cronSyntax, dataEdition.getDataLocation().getName(), dataEdition.getBranchID(),
						mProperties);
				PurgeSchedulerConfigurationHelper.setActive(active, dataEdition.getDataLocation().getName(), dataEdition.getBranchID(), mProperties);
				PurgeSchedulerConfigurationHelper.setType(type, dataEdition.getDataLocation().getName(), dataEdition.getBranchID(), mProperties);
			}
		} else {
			for (final DataBranchID dataEdition : mUsedDataEdition) {
				PurgeSchedulerConfigurationHelper.setPurgeRepositoryLogs(purge, dataEdition.getDataLocationName(), dataEdition.getDataBranchID(),
						mProperties);
				PurgeSchedulerConfigurationHelper.setCronSyntax(cronSyntax, dataEdition.getDataLocationName(), dataEdition.getDataBranchID(),
						mProperties);
				PurgeSchedulerConfigurationHelper.setActive(active, dataEdition.getDataLocationName(), dataEdition.getDataBranchID(), mProperties);
				PurgeSchedulerConfigurationHelper.setType(type, dataEdition.getDataLocationName(), dataEdition.getDataBranchID(), mProperties);
			}
		}
		// Always returns true, so the wizard closes after writing.
		return true;
	}
}
