/*
 * Runs the wizard that creates a new filter, or edits a copy of an existing one, for a view,
 * optionally followed by a page that chooses the navigation scope. The constructor splits the
 * caller's filter list into the edited filter and the rest. It remembers the old index and ID so
 * that getFilters can rebuild the list in the same order and updateEnabledFilter can carry the
 * enabled state across an ID change. The edited filter itself lives in the define page, which
 * getFilter reads. A static helper rebuilds a query from the original query plus every enabled
 * filter.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class DefineFilterWizard extends Wizard {

	private static final Class<? extends AbstractFilter> DEFAULT_FILTER_TYPE = FormFilter.class;

	private DefineNavigationScopePage scopePage;

	private IDataAccessContext mDataAccessContext;

	private IView mView;

	private ArrayList<AbstractFilter> mOtherFilters;

	private DefineFilterPage mDefineFilterPage;

	private Object mOriginalId;

	/**
	 * Position of the edited filter in the caller's list, or -1 for a new filter.
	 */
	private int mOldIndex;

	private boolean mIsNewFilter;

	private boolean mScopeToDefine;

	
	/**
	 * @param pFilterToModify  Could be null : could be an existing filter (to modify) or null (a creation) 
	 */
	public DefineFilterWizard(IDataAccessContext pDataAccessContext, IView pView, List<AbstractFilter> pAllFilters, AbstractFilter pFilterToModify, boolean pScopeToDefine) {
		mScopeToDefine = pScopeToDefine;
		this.mDataAccessContext = pDataAccessContext;
		this.mView = pView;
		setWindowTitle(Messages.getString("DefineFilterWizard_Title", RWT.getLocale())); //$NON-NLS-1$
		this.mOtherFilters = new ArrayList<AbstractFilter>(pAllFilters);
		
		AbstractFilter filter = null;
		mIsNewFilter = pFilterToModify == null;
		if (mIsNewFilter) {
			mOldIndex = -1;
			mOriginalId = null;
		} else {
			// The pages receive a clone rather than the caller's instance.
			filter = pFilterToModify.clone();
			// indexOf matches by equals. The filter is then removed so that the used names and the
			// search filter check below consider only the other filters.
			mOldIndex = mOtherFilters.indexOf(pFilterToModify);
			if (mOldIndex == -1) {
				throw new IllegalArgumentException(
						"Bad Usage: Filter to modify should be within the all filters list"); //$NON-NLS-1$
			}
			mOtherFilters.remove(mOldIndex);
			mOriginalId = filter.getFilterID();
			if (mOriginalId == null) {
				throw new IllegalArgumentException(
						"Bad Usage: Filter to modify ID should not be null"); //$NON-NLS-1$
			}
		}
		Set<String> usedFilterNames = AbstractFilterUtils
				.getPersistedFitlerNames(mOtherFilters);
		if (mIsNewFilter) {
			filter = FilterDefinitionViewer.createFilter(mDataAccessContext.getDataAccessSecurityProvider(), getView(), usedFilterNames, DEFAULT_FILTER_TYPE);
		}
		boolean anotherSearchFilterExist = AbstractFilterUtils
				.getSearchFilter(mOtherFilters) != null;
		// When any other filter is a search filter, the edited filter is forced to be persisted,
		// and the page then gets forcePersist true as its save-as flag.
		if (anotherSearchFilterExist) {
			filter.setPersisted(true);
		}
		boolean forcePersist = filter.isPersisted();
		mDefineFilterPage = new DefineFilterPage(getDataAccessContext(), getView(), filter,forcePersist,  usedFilterNames);
		
		scopePage = new DefineNavigationScopePage(this);
	}

	@Override
	public void addPages() {
		addPage(mDefineFilterPage);
		if (mScopeToDefine) {
			addPage(scopePage);
		}
		super.addPages();
	}

	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		// From the define page, the scope page is reachable only for persisted filters. Returning
		// null there ends navigation for unpersisted ones.
		if (getFilter().isPersisted() || !(pPage instanceof DefineFilterPage)) {
			return super.getNextPage(pPage);
		} else {
			return null;
		}
	}

	@Override
	public boolean performFinish() {
		// nothing to do: The created user filter is returned to caller
		return true;
	}

	public AbstractFilter getFilter() {
		return mDefineFilterPage.getFilter();
	}

	public boolean isNewFilter() {
		return mIsNewFilter;
	}

	public IView getView() {
		return mView;
	}

	public ArrayList<AbstractFilter> getFilters() {
		ArrayList<AbstractFilter> list = new ArrayList<AbstractFilter>(mOtherFilters);
		// For an edit, the current filter goes back at its old position, while a new filter goes
		// at the end. For example, editing the second of [A, B, C] gives [A, B', C].
		if (mOldIndex != -1) {
			list.add(mOldIndex, getFilter());
		} else {
			list.add(getFilter());
		}
		return list;
	}

	public void updateEnabledFilter(Set<Object> pEnabledIDs) {
		// Applies only to edits whose ID changed and whose original ID was enabled. The old ID is
		// removed and the new one added, so the caller's set is changed in place.
		if (mOriginalId != null
				&& !mOriginalId.equals(getFilter().getFilterID())
				&& pEnabledIDs.remove(mOriginalId)) {
			pEnabledIDs.add(getFilter().getFilterID());
		}
	}

	/**
	 * Rebuilds the query condition as the original condition (in parentheses when a filter is
	 * enabled) AND-ed with each enabled filter's condition in parentheses. For example, with
	 * original "x=1" and filters F1 and F2 enabled,
	 * the result is "(x=1) and (c1) and (c2)". Returns true only when the bind values or the
	 * condition text actually changed.
	 */
	public static boolean updateQueryCondition(Query pQuery,
			List<AbstractFilter> pFilters, Set<Object> pEnabledIds, Query pOriginalQuery) {
		List<BindValue> newBindValues = new ArrayList<BindValue>();
		StringBuilder conditionBuilder = new StringBuilder();
		// One provider instance is passed to the buildQueryCondition call of every enabled filter.
		IBindNameProvider bindingNameProvider = new DefaultBindNameProvider();
		boolean filterAdded = false;
		if (pOriginalQuery != null) {
			if (StringUtils.hasText(pOriginalQuery.getCondition())) {
				conditionBuilder.append(pOriginalQuery.getCondition());
			}
			for (BindValue binding : pOriginalQuery.getBindValues()) {
				newBindValues.add(new BindValue(binding.getName(), binding
						.getValue()));
			}
		}
		for (AbstractFilter filter : pFilters) {
			if (pEnabledIds.contains(filter.getFilterID())) {
				// The original condition is wrapped in parentheses once, before the first filter
				// is joined. With no original text, the first filter is appended without a leading
				// " and ".
				if (conditionBuilder.length() > 0) {
					if (!filterAdded) {
						conditionBuilder.insert(0, '(').append(')');
					}
					conditionBuilder.append(" and "); //$NON-NLS-1$
				}
				filterAdded = true;
				QueryCondition cond = filter
						.buildQueryCondition(bindingNameProvider);
				conditionBuilder.append('(').append(cond.getCondition())
						.append(')');
				for (Map.Entry<String, Object> binding : cond.getBindings()
						.entrySet()) {
					newBindValues.add(new BindValue(binding.getKey(), binding
							.getValue()));
				}
			}
		}
		// Bind values are compared ignoring order and the condition null-safely. Each setter runs
		// only when its part differs.
		boolean changed = false;
		if (!ListUtil.ignoreOrderEquals(pQuery.getBindValues(), newBindValues)) {
			pQuery.setBindValues(newBindValues);
			changed = true;
		}
		String condition = conditionBuilder.toString();
		if (!ObjectUtils.nullSafeEquals(pQuery.getCondition(), condition)) {
			pQuery.setCondition(condition);
			changed = true;
		}
		return changed;
	}

	public IDataAccessContext getDataAccessContext() {
		return mDataAccessContext;
	}

	public Object getOriginalID() {
		return mOriginalId;
	}
}
