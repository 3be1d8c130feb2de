/*
 * Builds the wizard's first page, where the user picks the data source whose tables will be
 * reverse-engineered. When the control is created it asks the provider for data sources available
 * for database reverse engineering, fills a read-only combo with their names and preselects the
 * first one. The combo's selection is bound both ways to the selectedDataSourceName property, so
 * later pages read the choice through getSelectedDataSourceName. If no data source is available,
 * an error label is shown above an empty combo.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ReverseWizardPage1 extends WizardPage {
    /**
     * Filled only in createControl, so it is null until the page's control has been created.
     */
    private String[] mDataSourceNames;
    private String mSelectedDataSourceName;

    private DataBindingContext mDataBindingContext;
    private final PlatformDataSourceProvider platformDataSourceProvider;

    public ReverseWizardPage1(final PlatformDataSourceProvider pPlatformDataSourceProvider) {
        // The page name is the class's simple name.
        super(ReverseWizardPage1.class.getSimpleName());
        platformDataSourceProvider = pPlatformDataSourceProvider;
    }

    /**
     * Sets title and description, then builds two nested grid composites. The outer one becomes
     * the page control, and the inner one is a two-column label-and-field grid.
     */
    public void createControl(final Composite pParent) {
        setTitle(Messages.getString("ReverseWizardPage1_ReverseTablesToMDM", RWT.getLocale())); //$NON-NLS-1$
        setDescription(Messages.getString("ReverseWizardPage1_SelectDSToReverseEngineer", RWT.getLocale())); //$NON-NLS-1$

        // A new binding context is created on every call, and it holds the only binding on this
        // page.
        mDataBindingContext = new DataBindingContext();

        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        topContent.setLayout(new GridLayout(1, false));
        setControl(topContent);

        Composite pageContent = new Composite(topContent, SWT.NONE);
        pageContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        pageContent.setLayout(new GridLayout(2, false));

        // Retrieve all the available data source names
        mDataSourceNames = platformDataSourceProvider
                .getAvailablePlatformDataSources(
                        PlatformDataSourceUsage.DATABASE_REVERSE_ENGINEERING)
                .stream()
                .map(PlatformDataSourceName::getStringName)
                .toArray(i -> new String[i]);


        // With no data sources, the error label spans both columns of the grid; the label and
        // combo below are still created, so the page keeps the same layout.
        if (mDataSourceNames.length == 0) {
            // The following lable is created to show error message.
            CLabel errorMessage = new CLabel(pageContent, SWT.WRAP);

            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 2;
            errorMessage.setLayoutData(gridData);
            errorMessage.setText(Messages.getString("ReverseWizardPage1_NoRepository", RWT.getLocale())); //$NON-NLS-1$
            errorMessage.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
        }

        Label lblDataEd = new Label(pageContent, SWT.LEFT);
        lblDataEd.setText(Messages.getString("ReverseWizardPage1_DataSourceToReverse", RWT.getLocale())); //$NON-NLS-1$
        lblDataEd.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
        // Preselecting before binding lets the initial binding copy this value into the combo, so
        // the first name shows as selected; with no names the value stays null.
        if (mDataSourceNames.length > 0) {
            mSelectedDataSourceName = mDataSourceNames[0];
        }
        ComboViewer dataEdCombo = new ComboViewer(pageContent, SWT.READ_ONLY);
        dataEdCombo.setContentProvider(ArrayContentProvider.getInstance());
        dataEdCombo.setInput(mDataSourceNames);
        dataEdCombo.setLabelProvider(new LabelProvider());
        dataEdCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The binding reaches this page through its public getter and setter by the name
        // selectedDataSourceName, so renaming them breaks the link without a compile error.
        mDataBindingContext.bindValue((IObservableValue) ViewersObservables.observeSingleSelection(
                dataEdCombo), PojoProperties.value("selectedDataSourceName").observe(this)); //$NON-NLS-1$
    }

    /**
     * Returns the combo's current choice; it is null if there were no data sources or the page
     * control was never created.
     */
    public String getSelectedDataSourceName() {
        return mSelectedDataSourceName;
    }

    public void setSelectedDataSourceName(final String pSelectedDataSourceName) {
        mSelectedDataSourceName = pSelectedDataSourceName;
    }

}
