/*
 * A search wizard that opens a business-object view with user filters applied to its table. When
 * the root entity's "GD" view has valid saved filters, an optional first page lets the user enable
 * some of them; the second page defines a new filter. The constructor loads those filters and
 * builds both pages before addPages runs. mPage1 stays null when there are no valid filters, and
 * every page check tests for that.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.bonavigation.BONavigationEditor;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.widgets.UIDataRowTableViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class SearchWizard2 extends Wizard {
    private DataUIContext mDataUIContext;
    private SelectFilterPage mPage1 = null;
    private SearchWizardPage2 mPage2;
    private Object mSearch;
    /**
     * Holds the valid saved filters. performFinish appends any newly defined filter, and the whole
     * list goes to the table.
     */
    List<AbstractFilter> mFilters;

    public SearchWizard2(DataUIContext pDataUIContext, Object pSearch) {
        setWindowTitle(Messages.getString("SearchWizard_WindowTitle", RWT.getLocale()));
        mDataUIContext = pDataUIContext;
        mSearch = pSearch;
        // Invalid saved filters are dropped here, so they neither appear on the first page nor
        // reach the table.
        mFilters = new ArrayList<AbstractFilter>(
                ListUtil.filter(DataPreferenceHelper.loadUserDefinedViewFilters(getView(), mDataUIContext.getDataAccessContext()),
                        new Predicate<AbstractFilter>() {
                            @Override
                            public boolean apply(AbstractFilter pObject) {
                                return pObject.isValid();
                            }
                }));
        if( !mFilters.isEmpty()) {
            mPage1 = new SelectFilterPage(mFilters);
        }
        mPage2 = new SearchWizardPage2(mDataUIContext.getDataAccessContext(), getView());
    }

    @Override
    public IWizardPage getNextPage(IWizardPage pPage) {
        // Once saved filters are selected on the first page, there is no need to define a new one
        if (mPage1!=null && getContainer().getCurrentPage() == mPage1 && !mPage1.getCurrentEnabledIDs().isEmpty()) {
            return null;
        }
        return super.getNextPage(pPage);
    }

    @Override
    public boolean canFinish() {
        // Finishing from the filter-selection page needs at least one enabled filter. From any
        // other page, finishing depends only on the second page being complete.
        if (mPage1 != null && getContainer().getCurrentPage() == mPage1) {
            return !mPage1.getCurrentEnabledIDs().isEmpty();
        }
        return mPage2.isPageComplete();
    }

    @Override
    public void addPages() {
        super.addPages();
        if(mPage1!=null) {
            addPage(mPage1);
        }
        addPage(mPage2);
    }

    public IView getView() {
        // Called from the constructor, so the search object must already be set before this runs.
        return mDataUIContext.getDataAccessContext().getDataAccessModel().getEntityViewMapping(getEntity()).getViewByType("GD");

    }

    private IEntity getEntity() {
        if (mSearch instanceof IBusinessObjectView) {
            return ((IBusinessObjectView) mSearch).getBusinessObject().getRootBOEntity().getEntity();
        } else {
            // Any search object that is not an IBusinessObjectView fails here during construction,
            // because the constructor calls getView.
            throw new AssertionError(mSearch + " unsupported by search");
        }
    }

    @Override
    public boolean performFinish() {
        IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        Set<Object> selected;
        // On the first page, the enabled saved filters form the selection. Otherwise the filter
        // built on the second page is added to the list and becomes the only enabled one.
        if(mPage1!=null && getContainer().getCurrentPage() == mPage1) {
            selected = mPage1.getCurrentEnabledIDs();
        } else {
            AbstractFilter filter = mPage2.getFilter();
            mFilters.add(filter);
            selected = new HashSet<Object>();
            selected.add(filter.getFilterID());
        }
        // The constructor has already rejected other search types through getEntity, so this cast
        // matches what getView accepted.
        IBusinessObjectView boView = (IBusinessObjectView) mSearch;
                BONavigationEditor editor = (BONavigationEditor) DatabenchUtil
                        .openBOView(
                                mDataUIContext,
                                boView,
                                workbenchPage);
                UIDataRowTableViewer tableViewer = (UIDataRowTableViewer) editor
                        .getCurrentPageComponentViewer();
               // The full filter list is passed, but only the IDs in selected are enabled.
               tableViewer.getTableQueryViewer().getFiltersSupport().applyFiltersExternally(mFilters, selected);
        return true;
    }

}
