/*
 * Lets the user either pick a saved duplicates filter or define a new one for golden records with
 * duplicates, and reports the chosen filter through getFilter. createControl loads saved filters
 * from preferences and adds an extra "all records" entry with a null condition. It binds a check
 * box and a combo to two WritableValues through a DataBindingContext, and builds a definition area
 * whose two stacked composites are switched by a radio group. Page completeness follows an
 * AggregateValidationStatus that is rebuilt whenever the mode or the visible composite changes.
 * getFilter and saveFilter read widgets built by createControl, so they must run after it.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.platform.runtime.activity.dups.GoldenWithDupsFilter;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class DupsCheckoutGoldenWithDupsFilterPage extends WizardPage implements IWizardPage {

    private IDataAccessContext mDataAccessContext;
    private IEntity mEntity;
    private DataBindingContext mDataBindingContext;

    /**
     * Constants key mFilterDefsCompositeMap and are the values of the filter type radio group.
     * Their declaration order must match the two labels built in createFilterDefComposite: simple
     * first, then complex.
     */
    static enum WithDupsFilterType {
        USING_CRITERIA,
        ADVANCED
    }

    /**
     * Model for both the check box selection and the combo enablement. It starts false, so the
     * page opens in new-filter mode with the combo disabled.
     */
    private WritableValue mUseExistingFilter=new WritableValue(false,Boolean.class);
    /**
     * Model for the combo selection. createControl presets it to the "all records" entry before
     * binding.
     */
    private WritableValue mSelectedExistingFilter=new WritableValue(null, DupsFilter.class);

    /**
     * Saved filters exactly as loaded, without the "all records" entry. saveFilter writes them
     * back together with the new filter.
     */
    private List<DupsFilter> mExistingFilters;

    /**
     * One instance that getNewFilter overwrites on every call, so repeated calls return the same
     * object with the latest widget values.
     */
    private DupsFilter mNewFilter = new DupsFilter();
    private SaveAsWidgetComposite mSaveFilterComposite;

    private StackLayout mFilterDefStackLayout;
    private HashMap<Object, WithDupsFilterDefComposite> mFilterDefsCompositeMap;

    /**
     * Composite currently on top of the stack, set only by updateFilterDefTopComposite. It is null
     * until the first filter type selection made at the end of createFilterDefComposite.
     */
    private WithDupsFilterDefComposite mCurrentDefComposite;

    /**
     * Recreated on every updatePageAggregateStatus call, and the previous instance is disposed
     * first.
     */
    private AggregateValidationStatus mPageValidationStatus;

    private SemQLModelAttributeLabelProvider mSemQLLabelProvider;
    private IDupsTaskService mDupsTaskService;

    private RadioButtonGroup mFilterTypeRadioGroup;
    private RadioButtonGroup mMasterConditionTypeRadioGroup;

    /**
     * Only stores collaborators and builds the attribute label provider from the context's
     * logical, built-in metadata and data access label providers. No widgets exist until
     * createControl.
     */
    public DupsCheckoutGoldenWithDupsFilterPage(IDataAccessContext pDataAccessContext, IDupsTaskService pDupsTaskService, IEntity pEntity) {
        super(DupsCheckoutGoldenWithDupsFilterPage.class.getName());
        mDataAccessContext = pDataAccessContext;
        mEntity = pEntity;
        mSemQLLabelProvider = new SemQLModelAttributeLabelProvider(
                mDataAccessContext.getLogicalModel().getLabelProvider(),
                mDataAccessContext.getBuiltInMetadataRegistry().getLabelProvider(),
                mDataAccessContext.getDataAccessModel().getLabelProvider());
        mDupsTaskService = pDupsTaskService;
    }

    @Override
    public void createControl(Composite pParent) {
        setTitle(Messages.getString("GoldenWithDupsFilterDefinitionPage_Title",RWT.getLocale())); //$NON-NLS-1$
        setDescription(Messages.getString("GoldenWithDupsFilterDefinitionPage_Description",RWT.getLocale())); //$NON-NLS-1$
        Composite pageContent = new Composite(pParent, SWT.NONE);
        pageContent.setLayout(new GridLayout(2,false));
        setControl(pageContent);

        // Load saved filters
        String prefKey = DataPreferenceHelper.getDupsFilterPreferenceKey(mEntity, mDataAccessContext);
        mExistingFilters = DataPreferenceHelper.loadDupsFilter(prefKey).getFilters();

        // Copy, so adding the "all records" entry below leaves mExistingFilters, which is what
        // gets persisted, unchanged.
        List<DupsFilter> filterList = new ArrayList<DupsFilter>(mExistingFilters);

        // Add a filter with no condition
        DupsFilter allRecordsFilter = new DupsFilter();
        allRecordsFilter.setName(Messages.getString("CheckoutGoldenRecordsWizard_AllRecordsFilter",RWT.getLocale())); //$NON-NLS-1$
        allRecordsFilter.setCondition(null);
        filterList.add(allRecordsFilter);

        // Create the filter selection combo
        Button useExistingFilterButton = new Button(pageContent,SWT.CHECK);
        useExistingFilterButton.setText(Messages.getString("GoldenWithDupsFilterDefinitionPage_UseExistingFilter",RWT.getLocale()));//$NON-NLS-1$

        final ComboViewer existingFiltersCombo = new ComboViewer(pageContent, SWT.READ_ONLY | SWT.BORDER);
        existingFiltersCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        existingFiltersCombo.setContentProvider(ArrayContentProvider.getInstance());
        existingFiltersCombo.setInput(filterList);
        // By default we select "All records" filter
        mSelectedExistingFilter.setValue(allRecordsFilter);
        mUseExistingFilter.setValue(false);

        mDataBindingContext = new DataBindingContext();

        // Filter definition composite - common for the Golden records
        Set<String> usedFilterNames=new HashSet<String>();
        // Names include the "all records" entry, so the generated default name for a new filter
        // avoids it as well as the saved names.
        for (DupsFilter existingFilters : filterList) {
            usedFilterNames.add(existingFilters.getName());
        }

        // Must run before the final updatePageAggregateStatus call, because that method
        // dereferences mCurrentDefComposite and mSaveFilterComposite, which are both set up here.
        final Composite filterDef = createFilterDefComposite(pageContent, usedFilterNames);
        GridData filterDefGridData = new GridData(GridData.FILL_BOTH);
        filterDefGridData.horizontalSpan = 2;
        filterDefGridData.widthHint = FilterDefinitionViewer.WIDTH_HINT;
        filterDefGridData.heightHint = FilterDefinitionViewer.HEIGHT_HINT;
        filterDef.setLayoutData(filterDefGridData);

        // Binding filter usage and filter definition widgets visibility
        if (!filterList.isEmpty()) {
            mDataBindingContext.bindValue(SWTObservables.observeSelection(useExistingFilterButton), mUseExistingFilter);
            mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(existingFiltersCombo), mSelectedExistingFilter);
            // Binds the combo's enabled state to the same model as the check box, so the combo is
            // usable only while the check box is checked.
            mDataBindingContext.bindValue(SWTObservables.observeEnabled(existingFiltersCombo.getControl()), mUseExistingFilter);

            // Switching mode hides or shows the definition area and rebuilds validation, so errors
            // in hidden widgets stop blocking the page.
            mUseExistingFilter.addValueChangeListener(new IValueChangeListener() {
                @Override
                public void handleValueChange(ValueChangeEvent pEvent) {
                    filterDef.setVisible(!isUseExistingFilter());
                    updatePageAggregateStatus();
                }
            });

        } else {
            existingFiltersCombo.getControl().setEnabled(false);
            useExistingFilterButton.setEnabled(false);
        }
        // Applies the initial visibility, because the listener above fires only on later changes.
        filterDef.setVisible(!(Boolean)mUseExistingFilter.getValue());

        updatePageAggregateStatus();
    }

    public boolean isUseExistingFilter() {
        return (Boolean) mUseExistingFilter.getValue();
    }

    /**
     * Disposes the previous aggregate so its listener stops updating the page. In existing-filter
     * mode an empty list aggregates to OK, which marks the page complete. Otherwise the statuses
     * of the visible definition composite and the save-as widget are merged, and MAX_SEVERITY
     * reports the worst of them.
     */
    private void updatePageAggregateStatus() {
        if (mPageValidationStatus != null) {
            mPageValidationStatus.dispose();
        }
        IObservableList list = null;
        if (!isUseExistingFilter()) {
            list= new MultiList(new IObservableList[]{
                    mCurrentDefComposite.getValidationStatusProviders(),
                    mSaveFilterComposite.getValidationStatusProviders()});
        } else {
            list = new WritableList();
        }

        mPageValidationStatus = new AggregateValidationStatus(list, AggregateValidationStatus.MAX_SEVERITY);

        mPageValidationStatus.addValueChangeListener(new IValueChangeListener() {
            @Override
            public void handleValueChange(ValueChangeEvent pEvent) {
                updatePageStatus();
            }
        });
        updatePageStatus();
    }

    /**
     * OK clears the message, and WARNING or ERROR shows the status message at that level. Other
     * severities leave the current message as it is. Only ERROR marks the page incomplete, so a
     * page with a warning can still finish.
     */
    private void updatePageStatus() {
        if (mPageValidationStatus != null && !mPageValidationStatus.isDisposed()) {
            IStatus status = mPageValidationStatus.getValue();
            if (status.getSeverity() == IStatus.OK) {
                setMessage(null);
            } else if (status.getSeverity() == IStatus.WARNING) {
                setMessage(status.getMessage(), WARNING);
            } else if (status.getSeverity() == IStatus.ERROR) {
                setMessage(status.getMessage(), ERROR);
            }
            setPageComplete(status.getSeverity() != IStatus.ERROR);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Checks for null because createControl may never have run, leaving both fields unset.
        if (mDataBindingContext != null) {
            mDataBindingContext.dispose();
        }
        if (mPageValidationStatus != null) {
            mPageValidationStatus.dispose();
        }
    }

    private Composite createFilterDefComposite(Composite pPageContent, Set<String> usedFilterNames) {

        Composite filterDefContainer = new Composite(pPageContent, SWT.NONE);
        filterDefContainer.setLayout(new GridLayout(2, false));

        Group filterTypeSelectionComposite = new Group(filterDefContainer, SWT.NONE);

        mFilterTypeRadioGroup = new RadioButtonGroup();

        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        filterTypeSelectionComposite.setLayout(layout);
        filterTypeSelectionComposite.setText(Messages.getString("DefineFilterPage_FilterType",RWT.getLocale())); //$NON-NLS-1$

        WithDupsFilterType[] values = WithDupsFilterType.values();
        String labels[] = new String[] {
                Messages.getString("DefineFilterPage_SearchSimple",RWT.getLocale()), //$NON-NLS-1$
                Messages.getString("DefineFilterPage_SearchComplex",RWT.getLocale()) //$NON-NLS-1$
        };

        // labels and values are paired by index, so labels needs one entry per WithDupsFilterType
        // constant, in declaration order.
        for (int i = 0; i < values.length; i++) {
            Button button = new Button(filterTypeSelectionComposite, SWT.RADIO);
            button.setText(labels[i]);
            mFilterTypeRadioGroup.registerButton(button, values[i]);
        }

        filterTypeSelectionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Group conditionTypeGroup = new Group(filterDefContainer, SWT.NONE);

        mMasterConditionTypeRadioGroup = new RadioButtonGroup();

        RowLayout layout1 = new RowLayout(SWT.HORIZONTAL);
        conditionTypeGroup.setLayout(layout1);
        conditionTypeGroup.setText(Messages.getString("GoldenWithDupsFilterDefPage_ConditionTypeGroup_Text",RWT.getLocale())); //$NON-NLS-1$

        GoldenWithDupsFilter.MasterConditionType[] values1 = GoldenWithDupsFilter.MasterConditionType.values();

        for (int i = 0; i < values1.length; i++) {
            Button button = new Button(conditionTypeGroup, SWT.RADIO);
            // The message key is built from the constant name, for example ANY gives
            // "GoldenWithDupsFilterDefPage_ConditionTypeGroup_ANY".
            String label = Messages.getString("GoldenWithDupsFilterDefPage_ConditionTypeGroup_"+values1[i].name(),RWT.getLocale()); //$NON-NLS-1$
            button.setText(label);
            mMasterConditionTypeRadioGroup.registerButton(button, values1[i]);
        }

        mMasterConditionTypeRadioGroup.setSelectedValue(GoldenWithDupsFilter.MasterConditionType.ANY);

        conditionTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite stackedLayoutComposite = new Composite(filterDefContainer, SWT.NONE);

        mFilterDefStackLayout = new StackLayout();
        stackedLayoutComposite.setLayout(mFilterDefStackLayout);

        mFilterDefsCompositeMap = new HashMap<Object, WithDupsFilterDefComposite>();
        // Both definition composites are created at once under the stacked parent. StackLayout
        // shows only its topControl, so each keeps its own state while hidden.
        mFilterDefsCompositeMap.put(WithDupsFilterType.USING_CRITERIA, new WithDupsFilterUsingCriteriaDefComposite(stackedLayoutComposite,
                mDupsTaskService, mSemQLLabelProvider));
        mFilterDefsCompositeMap.put(WithDupsFilterType.ADVANCED, new WithDupsAdvancedFilterDefComposite(stackedLayoutComposite,
                mDataAccessContext,mDupsTaskService.getMasterFilteringAttributeProvider(), mSemQLLabelProvider));

        // Passes the old selection so updateFilterDefTopComposite can tell when the switch is from
        // criteria to advanced.
        mFilterTypeRadioGroup.observeSelection().addValueChangeListener(new IValueChangeListener() {

            @Override
            public void handleValueChange(ValueChangeEvent pEvent) {
                updateFilterDefTopComposite((WithDupsFilterType) pEvent.diff.getOldValue());
            }
        });

        GridData stackedLayoutCompData = new GridData(GridData.FILL_BOTH);
        stackedLayoutCompData.horizontalSpan=2;
        stackedLayoutComposite.setLayoutData(stackedLayoutCompData);

        String filterName = FilterDefinitionViewer.computeNewFilterName(usedFilterNames);

        // Created before the filter type is selected below, because that selection reaches
        // updatePageAggregateStatus, which reads this field.
        mSaveFilterComposite = new SaveAsWidgetComposite(filterDefContainer, usedFilterNames, false,filterName);
        GridData saveAsGridData = new GridData(GridData.FILL_HORIZONTAL);
        saveAsGridData.horizontalSpan=2;
        mSaveFilterComposite.setLayoutData(saveAsGridData);

        // Selecting the criteria type goes through the listener above, which puts that composite
        // on top and initialises mCurrentDefComposite.
        mFilterTypeRadioGroup.setSelectedValue(WithDupsFilterType.USING_CRITERIA);

        return filterDefContainer;

    }

    /**
     * Only a criteria-to-advanced switch copies the current condition into the advanced composite.
     * Switching back copies nothing, so the criteria composite shows whatever it held before.
     */
    protected void updateFilterDefTopComposite(WithDupsFilterType pOldValue) {

        WithDupsFilterType newValue = (WithDupsFilterType) mFilterTypeRadioGroup.getSelectedValue();
        WithDupsFilterDefComposite compositeToBringTop = mFilterDefsCompositeMap.get(newValue);

        if(pOldValue==WithDupsFilterType.USING_CRITERIA&&newValue==WithDupsFilterType.ADVANCED){
            WithDupsAdvancedFilterDefComposite advanced = (WithDupsAdvancedFilterDefComposite) compositeToBringTop;
            advanced.setCondition(mCurrentDefComposite.getCondition());
        }

        mFilterDefStackLayout.topControl = compositeToBringTop;
        compositeToBringTop.setFocus();
        // The parent must be laid out again for StackLayout to display the new topControl.
        compositeToBringTop.getParent().layout();
        mCurrentDefComposite=compositeToBringTop;

        // Validation is rebuilt because the status providers belong to the composite that is now
        // on top.
        updatePageAggregateStatus();
    }

    public void saveFilter() {
        // Save the filter for later reuse
        if (!isUseExistingFilter() && mSaveFilterComposite.isSaveAsChecked()) {
            SavedDupsFilters savedDupsFilters = new SavedDupsFilters();
            for (DupsFilter dupFilter : mExistingFilters) {
                savedDupsFilters.addFilter(dupFilter);
            }
            savedDupsFilters.addFilter(getNewFilter());
            // Store filter
            String prefKey = DataPreferenceHelper.getDupsFilterPreferenceKey(mEntity, mDataAccessContext);
            DataPreferenceHelper.storeDupsFilter(prefKey, savedDupsFilters);
        }

    }

    public DupsFilter getFilter() {
        // In existing-filter mode the combo selection is returned as is, which may be the "all
        // records" entry with a null condition.
        if ((Boolean) mUseExistingFilter.getValue()) {
            return (DupsFilter) mSelectedExistingFilter.getValue();
        }
        return getNewFilter();
    }

    private DupsFilter getNewFilter() {
        mNewFilter.setName(mSaveFilterComposite.getFilterName());
        mNewFilter.setCondition(mCurrentDefComposite.getCondition());
        // Converts between the two enums by constant name. valueOf throws IllegalArgumentException
        // if ConditionType has no constant with the selected name.
        mNewFilter.setMasterConditionType(DupsPairsCondition.ConditionType.valueOf(
                ((GoldenWithDupsFilter.MasterConditionType) mMasterConditionTypeRadioGroup.getSelectedValue()).name()));
        return mNewFilter;
    }

}
