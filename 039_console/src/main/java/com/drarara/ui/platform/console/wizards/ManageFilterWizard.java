/*
 * Wraps the filter management page in a wizard that works on a copy of the adapter's filter list,
 * so nothing is written back unless Finish is pressed.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.platform.console.dsql.IFilterGenericAdapter;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class ManageFilterWizard<T> extends Wizard {
	private List<T> mFilters;
	private ManageFilterPage<T> mPage;
	private IFilterGenericAdapter<T> mFilterTool;
	@Override
	public void addPages() {
		mPage = new ManageFilterPage<>(mFilters,mFilterTool);
		addPage(mPage);
		super.addPages();
	}
	public ManageFilterWizard(IFilterGenericAdapter<T> pTools) {
		setWindowTitle(Messages.getString("ManageFilterWizard_Title",RWT.getLocale()));
		mFilters = new ArrayList<>(pTools.getFilters());
		mFilterTool = pTools;
	}

	@Override
	public boolean performFinish() {
		// Pending flags and names must reach the filter objects before the list is handed over and
		// stored; a null quick filter leaves the adapter's quick filter as it was.
		mPage.commit();
		mFilterTool.setFilters(mFilters);
		if(mPage.getQuickFilter() != null) {
			mFilterTool.setQuickFilter(mPage.getQuickFilter());
		}
		mFilterTool.storeFilter();
		return true;
	}
}
