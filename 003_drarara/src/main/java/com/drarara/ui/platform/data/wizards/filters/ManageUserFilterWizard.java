/*
 * Holds the working data for the filter-management page: a new list of clones of the caller's
 * filters, and a set of the IDs that the caller selected and that match one of those filters. The
 * single ManageUserFilterPage edits this list and set in place, and performFinish accepts them as
 * they are. The caller reads the outcome through getFilters and getCurrentEnabledIDs after the
 * dialog closes. Edits to the list never touch the caller's collection.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to manage (add/edit/delete) Filters.
 * 
 */
public class ManageUserFilterWizard extends Wizard {

	/** List of existing Filters */
	private List<AbstractFilter> mFilters;

	private Set<Object> mCurrentEnabledIDs;
	private final IDataAccessContext mDataAccessContext;
	private final IView mView;
	private boolean mScopeToDefine;

	@Override
	public void addPages() {
		// The page receives these same list and set objects, so its edits land in this wizard's
		// fields.
		addPage(new ManageUserFilterPage(mDataAccessContext, mView, mFilters, mCurrentEnabledIDs,
				mScopeToDefine));
		super.addPages();
	}

	public ManageUserFilterWizard(IDataAccessContext pDataAccessContext, IView pView,
			Collection<AbstractFilter> pExistingFilters, Collection<Object> pSelectedFilters,
			boolean pScopeToDefine) {
		mScopeToDefine = pScopeToDefine;
		this.setWindowTitle(Messages.getString("ManageUserFilterWizard_Title", RWT.getLocale()));
		mDataAccessContext = pDataAccessContext;
		mView = pView;
		mFilters = new ArrayList<AbstractFilter>();
		mCurrentEnabledIDs = new HashSet<Object>();
		for (AbstractFilter filter : pExistingFilters) {
			mFilters.add(filter.clone());
			// Only IDs of existing filters are kept. For example, a selection of {a, x} with
			// filters a and b yields the set {a}.
			if (pSelectedFilters.contains(filter.getFilterID())) {
				mCurrentEnabledIDs.add(filter.getFilterID());
			}
		}
	}

	@Override
	public boolean canFinish() {
		return super.canFinish();
	}

	@Override
	public boolean performFinish() {
		// Nothing to commit, because the results already live in the fields that the page edited.
		return true;
	}

	public List<AbstractFilter> getFilters() {
		return mFilters;
	}

	public Set<Object> getCurrentEnabledIDs() {
		return mCurrentEnabledIDs;
	}
}
