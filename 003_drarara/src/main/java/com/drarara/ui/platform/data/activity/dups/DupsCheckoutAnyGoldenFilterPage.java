/*
 * Lets the user choose the filter for checking out golden records. The filter is either an
 * existing user-defined filter picked from a combo, which also offers an all-records entry, or a
 * new filter built in an embedded FilterDefinitionViewer. A checkbox bound to mUseExistingFilter
 * switches between the two: it enables the combo, hides the definition area, and decides which
 * status drives the page message and completion. getFilter returns the combo selection or the
 * viewer's filter to match, and saveFilter appends a new persisted filter to the stored user
 * filters. createControl must run before getFilter or saveFilter, since it builds the viewer and
 * loads the filter list.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DupsCheckoutAnyGoldenFilterPage extends WizardPage implements
		IWizardPage {

	private IDataAccessContext mDataAccessContext;
	private IEntity mEntity;
	private DataBindingContext mDataBindingContext;
	/**
	 * Model behind the checkbox; getFilter, saveFilter and the viewer's status override read it to
	 * decide which filter source is active.
	 */
	private WritableValue mUseExistingFilter = new WritableValue(Boolean.FALSE,
			Boolean.class);
	/**
	 * Model behind the combo selection; starts null and is set to the all-records filter in
	 * createControl.
	 */
	private WritableValue mSelectedExistingFilter = new WritableValue(null,
			AbstractFilter.class);
	private FilterDefinitionViewer mFilterDefinitionViewer;
	/**
	 * Filters loaded from preferences in createControl, without the all-records entry; saveFilter
	 * extends a copy of this list.
	 */
	private List<AbstractFilter> mExistingFilters;
	private IView mGoldenView;


	public DupsCheckoutAnyGoldenFilterPage(
			IDataAccessContext pDataAccessContext, IEntity pEntity) {
		super(DupsCheckoutAnyGoldenFilterPage.class.getName());
		this.mDataAccessContext = pDataAccessContext;
		this.mEntity  = pEntity;
		// Every filter on this page is built against the view of type "GI" in the entity's view
		// mapping, resolved once here.
		this.mGoldenView =  mDataAccessContext.getDataAccessModel().getEntityViewMapping(mEntity).getViewByType("GI");
	}

	@Override
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("AnyGoldenFilterDefinitionPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("AnyGoldenFilterDefinitionPage_Description", RWT.getLocale()));
		
		final Composite pageContent = new Composite(pParent, SWT.NONE);
		pageContent.setLayout(new GridLayout(2, false));
		setControl(pageContent);
		
		// Load user filters
		String viewPrefKey = DataPreferenceHelper.getFilterPreferenceKey(mGoldenView, mDataAccessContext);
		// The same preference key is computed again in saveFilter, so filters stored there are the
		// ones loaded here next time.
		this.mExistingFilters = DataPreferenceHelper.loadUserDefinedViewFilters(mGoldenView, mDataAccessContext.getDataAccessSecurityProvider(), viewPrefKey);
		
		// A copy is used so the all-records entry added below stays out of mExistingFilters and is
		// never stored by saveFilter.
		ArrayList<AbstractFilter> filterList = new ArrayList<AbstractFilter>(mExistingFilters);
		
		// Create and add the "All" filter to the filters list.
		ComplexFilter allRecordsFilter = new ComplexFilter(mGoldenView, mDataAccessContext.getDataAccessSecurityProvider());
		allRecordsFilter.setName(Messages.getString("CheckoutGoldenRecordsWizard_AllRecordsFilter", RWT.getLocale()));
		// The condition "1 = 1" holds for every row, so this filter selects all records.
		allRecordsFilter.setCondition("1 = 1");
		filterList.add(0, allRecordsFilter);
		
		// Names already in use, the all-records name included, are handed to createFilter and to
		// the viewer for the new filter.
		Set<String> usedFilterNames = new HashSet<String>();
		for (AbstractFilter existingFilters : filterList) {
			usedFilterNames.add(existingFilters.getName());
		}
		
		final Button useExistingFilterButton = new Button(pageContent, SWT.CHECK);
		useExistingFilterButton.setText(Messages.getString("AnyGoldenFilterDefinitionPage_UseExistingFilter", RWT.getLocale()));
		
		
		ComboViewer existingFiltersCombo = new ComboViewer(pageContent, SWT.BORDER | SWT.READ_ONLY);
		existingFiltersCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		existingFiltersCombo.setContentProvider(ArrayContentProvider.getInstance());
		existingFiltersCombo.setInput(filterList);
		// Preselecting the all-records entry means getFilter returns a filter rather than null as
		// soon as the checkbox is ticked.
		this.mSelectedExistingFilter.setValue(allRecordsFilter);
		
		// Initialize value
		this.mUseExistingFilter.setValue(false);
		
		mDataBindingContext = new DataBindingContext();
		
		AbstractFilter defaultFilter = FilterDefinitionViewer.createFilter(mDataAccessContext.getDataAccessSecurityProvider(), mGoldenView, usedFilterNames, FormFilter.class);
		this.mFilterDefinitionViewer = new FilterDefinitionViewer(mDataBindingContext, mGoldenView, defaultFilter, false, usedFilterNames, mDataAccessContext) {

			@Override
			public void setTitle(String pTitle) {
				if (!(Boolean) mUseExistingFilter.getValue()) {
					// The page keeps its own title.
				}
			}

			@Override
			public void setDescription(String pDescription) {
				if ((Boolean) mUseExistingFilter.getValue()) {
					// The page keeps its own description.
				}
			}


			@Override
			protected void updatePageStatus(IStatus pStatus) {
				// Viewer status is forwarded only while a new filter is being defined; when an
				// existing filter is chosen, the listener below has already set the page to OK.
				if (!(Boolean) mUseExistingFilter.getValue()) {
					DupsCheckoutAnyGoldenFilterPage.this.updatePageStatus(pStatus);
				}
			}
		};
		
		final Composite filterDef = this.mFilterDefinitionViewer.createContent(pageContent);
		GridData filterDefGridData = new GridData(GridData.FILL_BOTH);
		filterDefGridData.horizontalSpan = 2;
		filterDefGridData.widthHint = FilterDefinitionViewer.WIDTH_HINT;
		filterDefGridData.heightHint  = FilterDefinitionViewer.HEIGHT_HINT;
		filterDef.setLayoutData(filterDefGridData);
		
		if (!filterList.isEmpty()) {
			// The checkbox is bound to mUseExistingFilter, the combo selection to
			// mSelectedExistingFilter, and the combo's enabled state to mUseExistingFilter, so the
			// combo is usable only while the checkbox is ticked.
			this.mDataBindingContext.bindValue(SWTObservables.observeSelection(useExistingFilterButton), this.mUseExistingFilter);
			this.mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(existingFiltersCombo), this.mSelectedExistingFilter);
			this.mDataBindingContext.bindValue(SWTObservables.observeEnabled(existingFiltersCombo.getControl()), this.mUseExistingFilter);
			
			// Each toggle hides or shows the definition area, relays the page out and recomputes
			// status. Choosing an existing filter gives OK, while unticking restores the viewer's
			// current status, so an error left in the form blocks the page again.
			this.mUseExistingFilter.addValueChangeListener(new IValueChangeListener() {
				
				@Override
				public void handleValueChange(ValueChangeEvent pEvent) {
					boolean useExisting = (Boolean) mUseExistingFilter.getValue();
					filterDef.setVisible(!useExisting);
					pageContent.layout(true);
					if (useExisting) {
						updatePageStatus(Status.OK_STATUS);
					}
					else {
						updatePageStatus(mFilterDefinitionViewer.getStatus());
					}
				}
			});
		}
		else {
			// With no filters to pick from, both the combo and the checkbox are disabled.
			existingFiltersCombo.getControl().setEnabled(false);
			useExistingFilterButton.setEnabled(false);
		}
		// The listener fires only on changes, so initial visibility is set here; the value is
		// false at this point, so the definition area is shown.
		filterDef.setVisible(!(Boolean) mUseExistingFilter.getValue());
		
	}

	@Override
	public void dispose() {
		// The viewer exists only if createControl has run.
		if (mFilterDefinitionViewer != null) {
			mFilterDefinitionViewer.dispose();
		}
		super.dispose();
	}
	
	/**
	 * OK clears the message, while WARNING and ERROR show the status text at that level; other
	 * severities leave the message as it was. The page is complete unless the severity is ERROR,
	 * so a warning still allows the user to continue.
	 */
	protected void updatePageStatus(IStatus pStatus) {
		if (pStatus.getSeverity() == Status.OK) {
			setMessage(null);
	    } else if (pStatus.getSeverity() == Status.WARNING) {
	      setMessage(pStatus.getMessage(), DialogPage.WARNING);
	    } else if (pStatus.getSeverity() == Status.ERROR) {
	      setMessage(pStatus.getMessage(), DialogPage.ERROR);
	    }
		setPageComplete(pStatus.getSeverity() != Status.ERROR);
	}

	public void saveFilter() {
		// Only a newly defined filter marked persisted is stored. The stored list is the loaded
		// filters plus the new one, without the all-records entry.
		if (!(Boolean) this.mUseExistingFilter.getValue() && this.getFilter().isPersisted()) {
			ArrayList<AbstractFilter> filters = new ArrayList<AbstractFilter>(mExistingFilters);
			filters.add(getFilter());
			String viewPrefKey = DataPreferenceHelper.getFilterPreferenceKey(mGoldenView, mDataAccessContext);
			DataPreferenceHelper.storeUserDefinedFilters(viewPrefKey, filters);
		}
		
	}

	/**
	 * Returns the combo selection when the checkbox is ticked, otherwise the filter being edited
	 * in the viewer.
	 */
	public AbstractFilter getFilter() {
		if ((Boolean) this.mUseExistingFilter.getValue()) {
			return (AbstractFilter) this.mSelectedExistingFilter.getValue();
		}
		else {
			return this.mFilterDefinitionViewer.getFilter();
		}
	}

}
