/*
 * Wizard page that lets the user pick data branches for a new purge schedule from a two-list
 * picker, offering every DataBranch except those already given to the page. A work unit opened at
 * construction supplies the branches and the class label, and is closed in dispose. The wizard
 * reads the chosen branches from getTargetList.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.ui.commons.util.widgets.elempicker.DoubleListElementsPicker;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.DataBranchLabelProvider;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

public class DefinePurgeSchedulerDataBranchPage extends WizardPage {
	private static final String WU = "CONSOLE_WIZARD";

	private DoubleListElementsPicker<DataBranch> mPicker;
	/**
	 * Field initializers run before the constructor body, so the work unit exists when the
	 * constructor asks it for the class label.
	 */
	private WorkUnitMgr mWorkUnitManager = ManagedServices.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
	private IWorkUnit mWorkUnit = this.mWorkUnitManager.createWorkUnit(WU, null);
	private List<DataBranchID> mUsedDataEdition;

	protected DefinePurgeSchedulerDataBranchPage(List<DataBranchID> pUsedDataEdition) {
		super("PurgeSchedulerDataEdition");
		final Comparator<DataBranch> comparator = new Comparator<DataBranch>() {

			@Override
			public int compare(DataBranch pFirst, DataBranch pSecond) {
				// Orders by location name, then by numeric branch ID, so ("A", 2) comes before
				// ("A", 10), which comes before ("B", 1).
				final int res = pFirst.getDataLocation().getName().compareTo(pSecond.getDataLocation().getName());
				if (res == 0) {
					return Long.valueOf(pFirst.getBranchID()).compareTo(Long.valueOf(pSecond.getBranchID()));
				} else {
					return res;
				}
			}
		};
		final Locale locale = RWT.getLocale();
		final String label = mWorkUnit.getMetadataProvider().getMetaModel().getClassLabel(DataBranch.class, locale);
		// The same label and comparator serve both the source and the target list.
		this.mPicker = new DoubleListElementsPicker<DataBranch>(label, label, comparator, comparator, new DataBranchLabelProvider());
		this.mUsedDataEdition = pUsedDataEdition;
		this.setTitle(Messages.getString("DefinePurgeSchedulerDataEditionPage_Title", locale));
		this.setDescription(Messages.getString("DefinePurgeSchedulerDataEditionPage_Description", locale));
	}

	@Override
	public void createControl(Composite pParent) {
		final Composite pickerControl = mPicker.createContent(pParent);
		this.setControl(pickerControl);
		// The source gets the filtered branches and the target starts empty, so only branches the
		// user moves across come back from getTargetList.
		mPicker.setInput(ListUtil.filter(this.mWorkUnit.getObjects(DataBranch.class, null), new Predicate<DataBranch>() {
			@Override
			public boolean apply(DataBranch pObject) {
				for (final DataBranchID daeid : mUsedDataEdition) {
					// A branch is left out only when both its ID and its location name match a
					// used entry; each branch scans the whole used list.
					if (daeid.getDataBranchID() == pObject.getBranchID() && daeid.getDataLocationName().equals(pObject.getDataLocation().getName())) {
						return false;
					}
				}
				return true;
			}
		}), Collections.emptyList());
	}

	@Override
	public void dispose() {
		if (this.mWorkUnit != null) {
			this.mWorkUnit.close();
		}
		super.dispose();
	}

	public List<DataBranch> getTargetList() {
		return mPicker.getTargetList();
	}
}
