/*
 * Builds a wizard page for editing a job log filter: job name, creator, a set of statuses, an
 * optional relative timeframe, and an optional name under which to save the filter. The filter
 * object passed in is the shared model. bindUiFromModel copies it into the widgets when the page
 * is built or a new filter is set, and bindModelFromUi writes the widgets back when getFilter or
 * the wizard asks for it. Statuses are the exception: they are written into the model as soon as
 * the status dialog is confirmed. The page itself listens to the timeframe checkbox to enable or
 * disable the timeframe controls, and it marks itself incomplete while saving is requested without
 * a name.
 */
package com.drarara.ui.platform.console.wizards;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.ws.admin.JobLogStatus;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.ws.admin.JobLogStatusListType;
import com.drarara.mdm.ws.admin.TimeFrameType;
import com.drarara.mdm.ws.admin.Unit;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.UnitLabelProvider;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class JobLogFilterDialogPage extends WizardPage implements SelectionListener {

    private Text mJobNameText;

    private Text mCreatedByText;
    private Text mStatusText;

    private Text mNumberText;

    private ComboViewer mUnitViewer;
    private Button mBtnFromTimeframe;
    private Button mBtnToTimeframe;

    private Button mBtnTimeframe;

    /**
     * The model being edited; it is changed in place and replaced only through setJobLogFilter.
     */
    private JobLogFilterType mJobLogFilter;

    private Text mTextFilterName;

    private Button mBtnSaveAsPrefered;

    private Label mLabelLast;

    private Composite mCompositeFilterName;

    /**
     * Initial state of the save checkbox and of the filter-name area, as given to the constructor.
     */
    private boolean mToPersist;

    /**
     * Source of the localized status labels shown in the status selection dialog.
     */
    private UIMetaModel mUiMetaModel;

    public JobLogFilterDialogPage(final String pTitle, final String pDescription, final JobLogFilterType pJobLogFilter,
            final UIMetaModel pMetaModel, final boolean pToPersist) {
        super("jobLogFilterPage");
        setTitle(pTitle);
        setDescription(pDescription);
        this.mJobLogFilter = pJobLogFilter;
        this.mToPersist = pToPersist;
        this.mUiMetaModel = pMetaModel;
    }

    @Override
    public void createControl(final Composite parent) {

        // The RAP session locale, used for the message lookups and label providers on this page.
        final Locale locale = RWT.getLocale();

        final Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        final GridLayout contLayout = new GridLayout();
        contLayout.numColumns = 1;
        container.setLayout(contLayout);

        final Composite compositeForm = new Composite(container, SWT.None);
        compositeForm.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        compositeForm.setLayout(layout);

        final Label lblJobName = new Label(compositeForm, SWT.NONE);
        lblJobName.setText(Messages.getString("JobLogFilterDialogPage_JobName", locale));

        this.mJobNameText = NoFormWidgetToolkit.instance().createText(compositeForm, SWT.BORDER);
        this.mJobNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label lblCreatedBy = new Label(compositeForm, SWT.NONE);
        lblCreatedBy.setText(Messages.getString("JobLogFilterDialogPage_CreatedBy", locale));

        this.mCreatedByText = NoFormWidgetToolkit.instance().createText(compositeForm, SWT.BORDER);
        this.mCreatedByText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label lblStatus = new Label(compositeForm, SWT.NONE);
        lblStatus.setText(Messages.getString("JobLogFilterDialogPage_Status", locale));

        final Composite compositeInternalStatus = new Composite(compositeForm, SWT.None);
        compositeInternalStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        final GridLayout gl_compositeInternalStatus = new GridLayout(2, false);
        gl_compositeInternalStatus.verticalSpacing = 0;
        gl_compositeInternalStatus.marginWidth = 0;
        gl_compositeInternalStatus.marginHeight = 0;
        compositeInternalStatus.setLayout(gl_compositeInternalStatus);

        this.mStatusText = NoFormWidgetToolkit.instance().createText(compositeInternalStatus, SWT.BORDER);
        // Read-only because statuses can only be changed through the selection dialog, which keeps
        // this text and the model's status list in step.
        this.mStatusText.setEditable(false);
        this.mStatusText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        this.mStatusText.setBounds(0, 0, 76, 21);

        // Shows the statuses already in the filter as a comma-separated list; with no status list
        // the field stays empty.
        if (this.mJobLogFilter.getStatus() != null) {
            this.mStatusText.setText(StringUtils.join(this.mJobLogFilter.getStatus().getStatus()
                    .toArray(), ","));
        }

        final Button btnStatus = new Button(compositeInternalStatus, SWT.NONE);
        btnStatus.addSelectionListener(new SelectionAdapter() {

            @SuppressWarnings("unchecked")
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Offers every JobLogStatus value, labelled through the JobLog.Status enum
                // definition of the UI meta model and matched against the domain JobLogStatus
                // class.
                final ListSelectionDialog listDialog =
                        new ListSelectionDialog(
                                getShell(),
                                JobLogStatus.values(),
                                ArrayContentProvider.getInstance(),
                                new EnumLabelProvider(
                                        new DomainEnumLabelProvider<>(
                                                (UIEnumDef<com.drarara.mdm.core.domain.JobLogStatus>) JobLogFilterDialogPage.this.mUiMetaModel
                                                        .getComponentDef("JobLog.Status"),
                                                locale),
                                        com.drarara.mdm.core.domain.JobLogStatus.class),
                                Messages.getString("JobLogFilterDialogPage_SelectStatusToFilter", locale));

                JobLogStatusListType list = JobLogFilterDialogPage.this.mJobLogFilter.getStatus();
                if (list != null) {
                    // Pre-checks the statuses already in the filter, so the user edits the current
                    // set rather than starting from nothing.
                    listDialog.setInitialSelections(list.getStatus().toArray());
                }

                final int res = listDialog.open();
                // On cancel the model and the text field are left untouched.
                if (res == Window.OK) {
                    final Object[] selected = listDialog.getResult();
                    // A filter without a status list gets a new one attached; an existing list is
                    // emptied so that the result equals exactly the dialog selection.
                    if (list == null) {
                        list = new JobLogStatusListType();
                        JobLogFilterDialogPage.this.mJobLogFilter.setStatus(list);
                    } else {
                        list.getStatus().clear();
                    }
                    for (final Object object : selected) {
                        final JobLogStatus status = (JobLogStatus) object;
                        // Skips duplicates, so each status appears at most once in the list.
                        if (!list.getStatus().contains(status)) {
                            list.getStatus().add(status);
                        }
                    }
                    // Unlike the other fields, the status is written to the model here at once,
                    // not in bindModelFromUi.
                    JobLogFilterDialogPage.this.mStatusText.setText(StringUtils.join(selected, ","));
                }
            }
        });
        btnStatus.setText("...");

        final Composite grpTimeframe = NoFormWidgetToolkit.instance().createComposite(container, SWT.None);
        grpTimeframe.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        grpTimeframe.setLayout(new GridLayout());

        this.mBtnTimeframe =
                NoFormWidgetToolkit.instance().createButton(grpTimeframe,
                        Messages.getString("JobLogFilterDialogPage_Timeframe", locale), SWT.CHECK);
        // The page handles this checkbox itself, and widgetSelected enables or disables the
        // timeframe controls to match it.
        this.mBtnTimeframe.addSelectionListener(this);

        final Composite compositeRadio = NoFormWidgetToolkit.instance().createComposite(grpTimeframe);
        final GridLayout crl = new GridLayout(2, true);
        crl.marginLeft = 10;
        compositeRadio.setLayout(crl);
        compositeRadio.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        this.mBtnFromTimeframe =
                NoFormWidgetToolkit.instance().createButton(compositeRadio,
                        Messages.getString("JobLogFilterDialogPage_FromTimeframe", locale), SWT.RADIO);
        this.mBtnFromTimeframe.setLayoutData(new GridData());

        this.mBtnToTimeframe =
                NoFormWidgetToolkit.instance().createButton(compositeRadio,
                        Messages.getString("JobLogFilterDialogPage_ToTimeframe", locale), SWT.RADIO);
        this.mBtnToTimeframe.setLayoutData(new GridData());

        final Composite compositeTimeframe = NoFormWidgetToolkit.instance().createComposite(grpTimeframe);
        final GridLayout ctfl = new GridLayout(3, false);
        ctfl.marginLeft = 19;
        compositeTimeframe.setLayout(ctfl);
        compositeTimeframe.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        this.mLabelLast =
                NoFormWidgetToolkit.instance().createLabel(compositeTimeframe,
                        Messages.getString("JobLogFilterDialogPage_Last", locale), SWT.NONE);
        this.mLabelLast.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        this.mNumberText = NoFormWidgetToolkit.instance().createText(compositeTimeframe, SWT.BORDER);
        this.mNumberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        this.mUnitViewer = new ComboViewer(compositeTimeframe, SWT.READ_ONLY);
        this.mUnitViewer.setContentProvider(ArrayContentProvider.getInstance());
        this.mUnitViewer.setLabelProvider(new UnitLabelProvider(locale));
        this.mUnitViewer.setInput(Unit.values());
        // Default unit when the filter has no timeframe; bindUiFromModel overrides it from an
        // existing timeframe.
        this.mUnitViewer.setSelection(new StructuredSelection(Unit.NUMBER));
        this.mUnitViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Composite saveComposite = new Composite(container, SWT.NONE);
        saveComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        saveComposite.setLayout(new FillLayout(SWT.VERTICAL));

        this.mBtnSaveAsPrefered = new Button(saveComposite, SWT.CHECK);
        this.mBtnSaveAsPrefered.setText(Messages.getString("JobLogFilterDialogPage_SaveAsFilter", RWT.getLocale()));

        this.mCompositeFilterName = new Composite(saveComposite, SWT.NONE);
        // The filter-name area starts enabled only when the filter is to be persisted, matching
        // the initial checkbox state set below.
        this.mCompositeFilterName.setEnabled(this.mToPersist);
        final GridLayout cgl = new GridLayout(2, false);
        cgl.marginLeft = 19;
        this.mCompositeFilterName.setLayout(cgl);

        this.mBtnSaveAsPrefered.setSelection(this.mToPersist);
        this.mBtnSaveAsPrefered.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent pE) {
                JobLogFilterDialogPage.this.mCompositeFilterName.setEnabled(JobLogFilterDialogPage.this.mBtnSaveAsPrefered.getSelection());
                // The page is complete when saving is off or a name is given. For example,
                // checking the box while the name is empty blocks finishing until a name is typed.
                setPageComplete(!JobLogFilterDialogPage.this.mBtnSaveAsPrefered.getSelection() ||
                        !Strings.isNullOrEmpty(JobLogFilterDialogPage.this.mTextFilterName.getText()));
            }
        });

        final Label lblFilterName = new Label(this.mCompositeFilterName, SWT.None);
        lblFilterName.setText(Messages.getString("JobLogFilterDialogPage_FilterName", RWT.getLocale()));

        this.mTextFilterName = NoFormWidgetToolkit.instance().createText(this.mCompositeFilterName, SWT.BORDER);
        this.mTextFilterName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Re-evaluates the same completeness rule on each change to the name field.
        this.mTextFilterName.addModifyListener((ModifyListener & Serializable) e -> setPageComplete(!this.mBtnSaveAsPrefered.getSelection() ||
                !Strings.isNullOrEmpty(this.mTextFilterName.getText())));

        // Must run after every widget exists, since it writes into each of them.
        bindUiFromModel();
    }

    /**
     * Copies the model into the widgets. A null job name, creator or name shows as empty text, and
     * the timeframe checkbox is checked exactly when the model has a timeframe. When a timeframe
     * exists, its after flag selects From (true) or To (false), and its number and unit fill the
     * text field and the combo. The final call refreshes the enabled state of the timeframe
     * controls, passing null because widgetSelected ignores its event.
     */
    private void bindUiFromModel() {
        if (this.mJobLogFilter.getJobName() == null) {
            this.mJobNameText.setText(StringUtils.EMPTY);
        } else {
            this.mJobNameText.setText(this.mJobLogFilter.getJobName());
        }
        if (this.mJobLogFilter.getCreatedBy() == null) {
            this.mCreatedByText.setText(StringUtils.EMPTY);
        } else {
            this.mCreatedByText.setText(this.mJobLogFilter.getCreatedBy());
        }
        this.mBtnTimeframe.setSelection(this.mJobLogFilter.getTimeframe() != null);
        if (this.mJobLogFilter.getTimeframe() != null) {
            this.mBtnFromTimeframe.setSelection(this.mJobLogFilter.getTimeframe().isAfter());
            this.mBtnToTimeframe.setSelection(!this.mJobLogFilter.getTimeframe().isAfter());
            this.mNumberText.setText(this.mJobLogFilter.getTimeframe().getNumber().toString());
            this.mUnitViewer.setSelection(new StructuredSelection(this.mJobLogFilter.getTimeframe().getUnit()));
        }
        if (this.mJobLogFilter.getName() == null) {
            this.mTextFilterName.setText(StringUtils.EMPTY);
        } else {
            this.mTextFilterName.setText(this.mJobLogFilter.getName());
        }
        widgetSelected(null);
    }

    /**
     * Writes the widgets back into the shared filter in place. Text that hasText rejects is stored
     * as null rather than as a string. With the timeframe box unchecked the timeframe is removed;
     * otherwise the existing timeframe is reused, or a new one is attached, with after taken from
     * the From radio. A number that does not parse, such as "abc" or an empty field, is stored as
     * 0, while "5" becomes 5. The name is kept only when the save checkbox is checked.
     */
    void bindModelFromUi() {

        /*
         * Model bindings
         */
        String text = this.mJobNameText.getText();
        if (StringUtils.hasText(text)) {
            this.mJobLogFilter.setJobName(this.mJobNameText.getText());
        } else {
            this.mJobLogFilter.setJobName(null);
        }
        text = this.mCreatedByText.getText();
        if (StringUtils.hasText(text)) {
            this.mJobLogFilter.setCreatedBy(this.mCreatedByText.getText());
        } else {
            this.mJobLogFilter.setCreatedBy(null);
        }
        if (!this.mBtnTimeframe.getSelection()) {
            this.mJobLogFilter.setTimeframe(null);
        } else {
            TimeFrameType timeFrameType = this.mJobLogFilter.getTimeframe();
            if (timeFrameType == null) {
                timeFrameType = new TimeFrameType();
                this.mJobLogFilter.setTimeframe(timeFrameType);
            }
            timeFrameType.setAfter(this.mBtnFromTimeframe.getSelection());
            try {
                timeFrameType.setNumber(Integer.parseInt(this.mNumberText.getText()));
            } catch (final NumberFormatException e) {
                timeFrameType.setNumber(0);
            }
            timeFrameType.setUnit((Unit) ((StructuredSelection) this.mUnitViewer.getSelection()).getFirstElement());
        }
        if (isPrefered()) {
            this.mJobLogFilter.setName(this.mTextFilterName.getText());
        } else {
            this.mJobLogFilter.setName(null);
        }
    }

    /**
     * @return the prefered
     */
    public boolean isPrefered() {
        // Reads the live state of the save checkbox, so it is only usable after createControl has
        // run.
        return this.mBtnSaveAsPrefered.getSelection();
    }

    /**
     * @param pPrefered the prefered to set
     */
    public void setPrefered(final boolean pPrefered) {
        this.mBtnSaveAsPrefered.setSelection(pPrefered);
    }

    /**
     * @return the jobLogFilter
     */
    public JobLogFilterType getFilter() {
        // Syncs the widgets into the model first, so each call returns the filter as the UI
        // currently shows it.
        bindModelFromUi();
        return this.mJobLogFilter;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent pE) {
        // nothing to do
    }

    @Override
    public void widgetSelected(final SelectionEvent pE) {
        // Every timeframe control follows the checkbox and is disabled while it is unchecked;
        // bindModelFromUi then drops the timeframe altogether.
        final boolean enabled = this.mBtnTimeframe.getSelection();
        this.mNumberText.setEnabled(enabled);
        this.mUnitViewer.getControl().setEnabled(enabled);
        this.mLabelLast.setEnabled(enabled);
        this.mBtnFromTimeframe.setEnabled(enabled);
        this.mBtnToTimeframe.setEnabled(enabled);
        if (enabled && !this.mBtnToTimeframe.getSelection() && !this.mBtnToTimeframe.getSelection()) {
            this.mBtnFromTimeframe.setSelection(true);
        }
    }

    /**
     * Swaps in another filter object and redraws the page from it, then sets the save checkbox and
     * the name area to pFilterToPersist, whatever their previous state. Requires createControl to
     * have run.
     */
    void setJobLogFilter(final JobLogFilterType pJobLogFilter, final boolean pFilterToPersist) {
        this.mJobLogFilter = pJobLogFilter;
        bindUiFromModel();
        this.mCompositeFilterName.setEnabled(pFilterToPersist);
        this.mBtnSaveAsPrefered.setSelection(pFilterToPersist);
    }
}
