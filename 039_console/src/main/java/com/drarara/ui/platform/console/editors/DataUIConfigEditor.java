/*
 * Shows an admin form with three sections where a privileged user edits the console preferences
 * held in a PreferenceStore: export and auto-complete size limits, a server base URL, welcome-page
 * image URLs and a first-login-dialog flag. The constructor copies each stored preference into its
 * own WritableValue, and createFormPageContent then binds each value to a text field or checkbox
 * through one shared DataBindingContext. Every change to a value, or to the aggregate validation
 * status, makes the editor re-query isDirty, which compares each value with the store. doSave
 * writes all values back in one call, and refresh reloads them from the store and pushes them into
 * the widgets. refresh relies on the Binding fields, which are only set once createFormPageContent
 * has run.
 */
package com.drarara.ui.platform.console.editors;

import com.ibm.icu.text.NumberFormat;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToNumberConverter;
import com.drarara.ui.commons.util.databinding.validation.NumberRangeValidator;
import com.drarara.ui.commons.util.databinding.validation.StringToNumberValidator;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.editors.SinglePageFormEditor;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.commons.gallery.ImageLibrariesDialog;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.Objects;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * The preferences page to manage the values stored in {@link PreferenceStore}.
 */
public class DataUIConfigEditor extends SinglePageFormEditor implements IPreferredPerspectivePart, IRefreshable {

    /**
     * Public identifier string for this editor.
     */
    public static final String ID = "com.drarara.ui.platform.console.dataUIConfig";
    
    /**
     * Message key for the form heading text, resolved against the session locale in
     * createFormPageContent.
     */
    private static final String EDITOR_TITLE_KEY = "DataUIConfigEditor_PageTitle";
    
    /**
     * Preference source, fetched once in the constructor; it supplies the initial values, serves
     * as the baseline for every has...Changed check and receives doSave.
     */
    private PreferenceStore preferenceStore;
    
    /**
     * One context holds every binding on the page, so mEditorValidationStatus can see all of them
     * together.
     */
    private DataBindingContext mDataBindingContext = new DataBindingContext();

    /**
     * Takes the most severe status across all bindings in the context, so a single invalid field
     * is enough to make it non-OK.
     */
    private AggregateValidationStatus mEditorValidationStatus = new AggregateValidationStatus(mDataBindingContext, AggregateValidationStatus.MAX_SEVERITY);

    /**
     * Edited copies of the stored preferences; widgets write into these, never into the store
     * directly, until doSave.
     */
    private IObservableValue mCSVExportLimitValueHolder;
    private IObservableValue mExcelExportLimitValueHolder;
    private IObservableValue autoCompleteLimitValueHolder;
    private IObservableValue welcomeHeaderLogoUrlValueHolder;
    private IObservableValue enableFirstLoginDialogValueHolder;
    private IObservableValue faviconUrlValueHolder;
    private IObservableValue serverBaseUrlValueHolder;
    

    /**
     * Kept so refresh and the image buttons can call updateModelToTarget on them; they stay null
     * until createFormPageContent builds the page.
     */
    private Binding mCSVExportLimitBinding;
    private Binding mExcelExportLimitBinding;
    private Binding autoCompleteLimitBinding;
    private Binding welcomeHeaderLogoUrlBinding;
    private Binding enableFirstLoginDialogBinding;
    private Binding faviconUrlBinding;
    private Binding serverBaseUrlBinding;

	/**
	 * Whether the current user holds PLATFORM_ADMIN with READ_WRITE access; it drives the enabled
	 * state of every input and whether doSave writes anything.
	 */
	private boolean privok;

    /**
     * Shared by every value holder and by the validation status, so any edit or validity change
     * makes the editor re-evaluate isDirty.
     */
    private IValueChangeListener mDirtyStateChangeHandler = new IValueChangeListener() {

        @Override
        public void handleValueChange(ValueChangeEvent pEvent) {
            DataUIConfigEditor.this.editorDirtyStateChanged();
        }
    };

    /**
     * Loads the current preferences and computes the privilege flag before any widget exists, so
     * the bindings start from stored values.
     */
    public DataUIConfigEditor() {
    	preferenceStore = ApplicationContextImpl.instance()
    			.getPreferenceStoreProvider().preferences();
        
        // The numeric holders are typed int while doSave reads them back as Integer; the binding
        // converters produce Integer objects.
        mCSVExportLimitValueHolder = new WritableValue(preferenceStore.getCSVExportMaxSize(), int.class);
        mExcelExportLimitValueHolder = new WritableValue(preferenceStore.getExcelExportMaxSize(), int.class);
        autoCompleteLimitValueHolder = new WritableValue(preferenceStore.getAutoCompleteMaxSize(), int.class);
		welcomeHeaderLogoUrlValueHolder = new WritableValue(preferenceStore.getWelcomeHeaderLogoUrl(), String.class);
		enableFirstLoginDialogValueHolder = new WritableValue(preferenceStore.isFirstLoginDialogEnabled(), Boolean.class);
		faviconUrlValueHolder = new WritableValue(preferenceStore.getFaviconUrl(), String.class);
		serverBaseUrlValueHolder = new WritableValue(preferenceStore.getServerBaseUrl(), String.class);

        mCSVExportLimitValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        mExcelExportLimitValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        autoCompleteLimitValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        welcomeHeaderLogoUrlValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        enableFirstLoginDialogValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        faviconUrlValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        serverBaseUrlValueHolder.addValueChangeListener(mDirtyStateChangeHandler);
        // Listening to the aggregate status as well means that fixing or breaking a field's input
        // updates the dirty state even when the stored value itself does not change.
        mEditorValidationStatus.addValueChangeListener(mDirtyStateChangeHandler);
        
        // Evaluated once per editor instance; a change of rights during the session is not picked
        // up until the editor is opened again.
        SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
		privok= helper.isAuthorized(PlatformPriv.PLATFORM_ADMIN, PlatformAccessType.READ_WRITE);
    }

    public String getPreferredPerspectiveID() {
        return "com.drarara.ui.platform.console.perspective";
    }
    
    /**
     * Builds the General section, a two-column grid holding the label and text field for the
     * server base URL.
     */
    private void createGeneralSection(IManagedForm managedForm) {

        Section section = managedForm
        		.getToolkit()
        		.createSection(
                        managedForm.getForm().getBody(),
                        Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
        section.setText(com.drarara.ui.platform.console.i18n.Messages.getString("DataUIConfigEditor_GeneralSectionTitle", RWT.getLocale()));
        section.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
        section.setExpanded(true);

        final Composite composite = managedForm.getToolkit().createComposite(
                section);
        section.setClient(composite);
        composite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
        final Label serverBaseUrlLabel = managedForm
        		.getToolkit()
        		.createLabel(
                        composite,
                        com.drarara.ui.platform.console.i18n.Messages.getString(
                                "DataUIConfigEditor_ServerBaseUrlPrefLabel", RWT.getLocale()));
        DrararaFormColors.customizeFormLabel(serverBaseUrlLabel);
        serverBaseUrlLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
    	final Text serverBaseUrlText = managedForm
    			.getToolkit()
    			.createText(composite, "");
        serverBaseUrlText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
        // The binding also enables or disables the field according to privok.
        this.serverBaseUrlBinding = createServerBaseUrlBinding(serverBaseUrlText, serverBaseUrlValueHolder);

    }

    
    /**
     * Builds the Limits section with three label and text rows for the CSV export, Excel export
     * and auto-complete limits, all bound to integer holders.
     */
    private void createLimitsSection(IManagedForm pManagedForm) {

        Section section = pManagedForm
        		.getToolkit()
        		.createSection(
                        pManagedForm.getForm().getBody(),
                        Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
        section.setText(com.drarara.ui.platform.console.i18n.Messages.getString("DataUIConfigEditor_Limits", RWT.getLocale()));
        section.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
        section.setExpanded(true);

        final Composite composite = pManagedForm.getToolkit().createComposite(
                section);
        section.setClient(composite);
        composite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
        final Label csvExportLabel = pManagedForm
        		.getToolkit()
        		.createLabel(
                        composite,
                        com.drarara.ui.platform.console.i18n.Messages.getString(
                                "DataUIConfigEditor_CSVExportSizePrefLabel", RWT.getLocale()));
        DrararaFormColors.customizeFormLabel(csvExportLabel);
        csvExportLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
    	final Text csvExportText = pManagedForm
    			.getToolkit()
    			.createText(composite, "");
        csvExportText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
        // CSV and Excel limits share one binding factory, so both get the same parsing and the
        // range 1 to Integer.MAX_VALUE.
        mCSVExportLimitBinding = createExportLimitBinding(csvExportText, mCSVExportLimitValueHolder);
        
    	final Label excelExportLabel = pManagedForm
    			.getToolkit()
    			.createLabel(composite , 
    					com.drarara.ui.platform.console.i18n.Messages
    					.getString("DataUIConfigEditor_ExcelExportSizePrefLabel", RWT.getLocale()));
    	DrararaFormColors.customizeFormLabel(excelExportLabel);
    	excelExportLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
    	final Text excelExportText = pManagedForm
    			.getToolkit().createText(composite, "");
    	excelExportText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
    	mExcelExportLimitBinding = createExportLimitBinding(excelExportText, mExcelExportLimitValueHolder);
    	
    	final Label autoCompleteLimitLabel = pManagedForm
    			.getToolkit()
    			.createLabel(composite,
    					com.drarara.ui.platform.console.i18n.Messages
    					.getString("DataUIConfigEditor_AutoCompleteSizePrefLabel", 
    							RWT.getLocale()));
    	DrararaFormColors.customizeFormLabel(autoCompleteLimitLabel);
    	autoCompleteLimitLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
    	final Text autoCompleteLimitText = pManagedForm
    			.getToolkit().createText(composite, "");
    	autoCompleteLimitText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
    	// Bound through its own factory, which currently applies the same conversion and range
    	// rules as createExportLimitBinding.
    	autoCompleteLimitBinding = createAutoCompleteLimitBinding(autoCompleteLimitText,
    			autoCompleteLimitValueHolder);
    }

	/**
	 * Binds a text field to an integer holder: text is parsed with the session locale's number
	 * format, checked, then range-checked before it reaches the holder. For example "abc" fails
	 * the after-get check and "0" parses but fails the range check; in both cases the holder keeps
	 * its last valid value and the field is decorated with the error.
	 */
	private Binding createAutoCompleteLimitBinding(final Text autoCompleteLimitText,
			IObservableValue autoCompleteLimitValueHolder2) {
    	
    	// The same parser drives both directions, so a displayed number uses the same locale
    	// format that is accepted on input.
    	NumberParser parser = new NumberParser(NumberFormat.getNumberInstance(RWT.getLocale()), Integer.class);
        // Validator: 1 <= value <= INT_MAX
        final UpdateValueStrategy updateModelStrategy = new UpdateValueStrategy();
        updateModelStrategy.setConverter(new StringToNumberConverter(parser));
        updateModelStrategy.setAfterGetValidator(new StringToNumberValidator(parser, RWT.getLocale()));
        updateModelStrategy.setAfterConvertValidator(new NumberRangeValidator(RWT.getLocale(), 1, Integer.MAX_VALUE));
        
        final UpdateValueStrategy updateTargetStrategy = new UpdateValueStrategy();
        updateTargetStrategy.setConverter(new NumberToStringConverter(parser));
        
        // SWT.Modify makes every keystroke attempt a model update, so the dirty state and the
        // error decoration follow typing live.
        final Binding binding = mDataBindingContext.bindValue(
                WidgetProperties.text(SWT.Modify).observe(autoCompleteLimitText), autoCompleteLimitValueHolder2, updateModelStrategy, updateTargetStrategy);
        
        // Shows the binding's validation status as a decoration at the field's top-left corner.
        ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP);
		autoCompleteLimitText.setEnabled(privok);
        return binding;
	}

	/**
	 * Builds the Welcome page section in a three-column grid: each URL row has a label, a text
	 * field and a button that opens the image library; the first-login flag uses a label and a
	 * checkbox.
	 */
	private void createWelcomePageSection(IManagedForm pManagedForm) {

        Section section = pManagedForm
        		.getToolkit()
        		.createSection(
        				pManagedForm.getForm().getBody(),
        				Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
        section.setText(com.drarara.ui.platform.console.i18n.Messages.getString("DataUIConfigEditor_WelcomePageSectionTitle", RWT.getLocale()));
        section.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
        section.setExpanded(true);

        final Composite composite = pManagedForm.getToolkit().createComposite(
        		section);
        section.setClient(composite);
        composite.setLayout(UIComponentLayoutFactory.createSectionLayout(3, 5));
        
        final Label welcomeHeaderLogoLabel = pManagedForm
        		.getToolkit()
        		.createLabel(
        				composite,
        				com.drarara.ui.platform.console.i18n.Messages.getString(
        						"DataUIConfigEditor_WelcomeHeaderLogoLabel", RWT.getLocale()));
        DrararaFormColors.customizeFormLabel(welcomeHeaderLogoLabel);
        welcomeHeaderLogoLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
        final Text welcomeHeaderLogoText = pManagedForm
        		.getToolkit()
        		.createText(composite, "");
        welcomeHeaderLogoText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
        final Button editWelcomeButton = pManagedForm
        		.getToolkit()
        		.createButton(
        				composite,
        				"",
        				SWT.PUSH);
        editWelcomeButton.setImage(CommonIcons.IMAGELIBS.getImage());
        editWelcomeButton.setToolTipText(com.drarara.ui.commons.mda.i18n.Messages.getString("UIInterpretedValueViewer_EditImgTooltip", RWT.getLocale()));
        editWelcomeButton.addSelectionListener(new SelectionAdapter() {
        	
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// The dialog opens preselected on the URL currently in the holder, which may be an
        		// unsaved edit.
        		final ImageLibrariesDialog dialog = new ImageLibrariesDialog(
        				composite.getShell(),
        				(String) welcomeHeaderLogoUrlValueHolder.getValue(),
        				ApplicationContextImpl.instance().getImageRepository());
        		final int retCode = dialog.open();
        		// Any return code other than OK, such as cancelling, leaves the URL untouched.
        		if (retCode == Window.OK) {
        			welcomeHeaderLogoUrlValueHolder.setValue(dialog.getImageUrl());
        			// Pushes the chosen URL into the text field so that it shows the new value.
        			welcomeHeaderLogoUrlBinding.updateModelToTarget();
        		}
        	}
        	
		});
	    // Created after the button listener is registered; the listener reads the field only when
	    // clicked, by which time it has been set.
	    this.welcomeHeaderLogoUrlBinding = createImageUrlBinding(welcomeHeaderLogoText, welcomeHeaderLogoUrlValueHolder);
        
        final Label faviconLabel = pManagedForm
        		.getToolkit()
        		.createLabel(
        				composite,
        				com.drarara.ui.platform.console.i18n.Messages.getString(
        						"DataUIConfigEditor_FaviconLabel", RWT.getLocale()));
        DrararaFormColors.customizeFormLabel(faviconLabel);
        faviconLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
        final Text faviconText = pManagedForm
        		.getToolkit()
        		.createText(composite, "");
        faviconText.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
        final Button editFaviconButton = pManagedForm
        		.getToolkit()
        		.createButton(
        				composite,
        				"",
        				SWT.PUSH);
        editFaviconButton.setImage(CommonIcons.IMAGELIBS.getImage());
        editFaviconButton.setToolTipText(com.drarara.ui.commons.mda.i18n.Messages.getString("UIInterpretedValueViewer_EditImgTooltip", RWT.getLocale()));
        editFaviconButton.addSelectionListener(new SelectionAdapter() {
        	
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		final ImageLibrariesDialog dialog = new ImageLibrariesDialog(
        				composite.getShell(),
        				(String) faviconUrlValueHolder.getValue(),
        				ApplicationContextImpl.instance().getImageRepository());
        		final int retCode = dialog.open();
        		if (retCode == Window.OK) {
        			faviconUrlValueHolder.setValue(dialog.getImageUrl());
        			faviconUrlBinding.updateModelToTarget();
        		}
        	}
        	
		});
	    this.faviconUrlBinding = createImageUrlBinding(faviconText, faviconUrlValueHolder);
        
	    final Label enableFirstLoginLabel = pManagedForm
        		.getToolkit()
        		.createLabel(
        				composite,
        				com.drarara.ui.platform.console.i18n.Messages.getString(
        						"DataUIConfigEditor_EnableFirstLoginLabel", RWT.getLocale()));
	    DrararaFormColors.customizeFormLabel(enableFirstLoginLabel);
	    enableFirstLoginLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
	    final Button editEnableFirstLoginButton = pManagedForm
        		.getToolkit()
        		.createButton(
        				composite,
        				"",
        				SWT.CHECK);
	    	// The checkbox gets no validation or decoration, only the privilege-based enabled
	    	// state.
	    	this.enableFirstLoginDialogBinding = createCheckboxBinding(editEnableFirstLoginButton, enableFirstLoginDialogValueHolder);
	    	
    }

    /**
     * Does nothing without privok, so an unprivileged editor stays dirty and nothing reaches the
     * store.
     */
    public void doSave(IProgressMonitor pMonitor) {
    	if (this.privok) {
    		// Arguments are positional: three Integers, three Strings, then a Boolean. Swapping
    		// two of the same type would still compile but store values under the wrong
    		// preferences.
    		preferenceStore.storePreferences((Integer) mCSVExportLimitValueHolder.getValue(),
    			(Integer) mExcelExportLimitValueHolder.getValue(),
    			(Integer) autoCompleteLimitValueHolder.getValue(),
    			(String) welcomeHeaderLogoUrlValueHolder.getValue(),
    			(String) faviconUrlValueHolder.getValue(),
    			(String) serverBaseUrlValueHolder.getValue(),
    			(Boolean) enableFirstLoginDialogValueHolder.getValue());
			// Once stored, every holder equals the store again, so isDirty now returns false and
			// the save state is cleared.
			editorDirtyStateChanged();
    	}
    }

    /**
     * Throws away unsaved edits by reloading each holder from the store and pushing it into its
     * widget. Each setValue fires the dirty handler, and afterwards isDirty returns false because
     * holders and store agree.
     */
    @Override
    public void refresh() {
        mCSVExportLimitValueHolder.setValue(preferenceStore.getCSVExportMaxSize());
        mCSVExportLimitBinding.updateModelToTarget();
        mExcelExportLimitValueHolder.setValue(preferenceStore.getExcelExportMaxSize());
        mExcelExportLimitBinding.updateModelToTarget();
        autoCompleteLimitValueHolder.setValue(preferenceStore.getAutoCompleteMaxSize());
		autoCompleteLimitBinding.updateModelToTarget();
		welcomeHeaderLogoUrlValueHolder.setValue(preferenceStore.getWelcomeHeaderLogoUrl());
		welcomeHeaderLogoUrlBinding.updateModelToTarget();
		faviconUrlValueHolder.setValue(preferenceStore.getFaviconUrl());
		faviconUrlBinding.updateModelToTarget();
		enableFirstLoginDialogValueHolder.setValue(preferenceStore.isFirstLoginDialogEnabled());
		enableFirstLoginDialogBinding.updateModelToTarget();
		serverBaseUrlValueHolder.setValue(preferenceStore.getServerBaseUrl());
		serverBaseUrlBinding.updateModelToTarget();
    }
    
    /**
     * Save As is not supported, as isSaveAsAllowed returns false.
     */
    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Shared factory for the CSV and Excel limit fields; see createAutoCompleteLimitBinding for
     * how a typed value is parsed and checked.
     */
    private Binding createExportLimitBinding(Text pTextControl, IObservableValue pObservableValue) {

        NumberParser parser = new NumberParser(NumberFormat.getNumberInstance(RWT.getLocale()), Integer.class);
        // Validator: 1 <= value <= INT_MAX
        final UpdateValueStrategy updateModelStrategy = new UpdateValueStrategy();
        updateModelStrategy.setConverter(new StringToNumberConverter(parser));
        updateModelStrategy.setAfterGetValidator(new StringToNumberValidator(parser, RWT.getLocale()));
        updateModelStrategy.setAfterConvertValidator(new NumberRangeValidator(RWT.getLocale(), 1, Integer.MAX_VALUE));
        
        final UpdateValueStrategy updateTargetStrategy = new UpdateValueStrategy();
        updateTargetStrategy.setConverter(new NumberToStringConverter(parser));
        
        final Binding binding = mDataBindingContext.bindValue(WidgetProperties.text(SWT.Modify)
				.observe(pTextControl), pObservableValue, updateModelStrategy, updateTargetStrategy);
        
        ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP);
        // Disabling here means an unprivileged user can see the limits but not edit them.
        pTextControl.setEnabled(this.privok);
        return binding;
    }
    
    /**
     * Binds an image URL text field with no conversion. The same MandatoryStringValidator checks
     * the text going to the model and the stored value coming from the model, so an empty URL in
     * either direction is flagged.
     */
    private Binding createImageUrlBinding(Text pTextControl, IObservableValue pObservableValue) {
    	final MandatoryStringValidator mandatoryStringValidator = new MandatoryStringValidator();
    	final UpdateValueStrategy updateModelStrategy = new UpdateValueStrategy();
    	// A blank entry fails validation and is not copied into the holder, so the holder keeps
    	// its last non-blank URL.
    	updateModelStrategy.setAfterGetValidator(mandatoryStringValidator);
		final UpdateValueStrategy updateTargetStrategy = new UpdateValueStrategy();
		updateTargetStrategy.setAfterGetValidator(mandatoryStringValidator);
        
		final Binding binding = mDataBindingContext.bindValue(WidgetProperties.text(SWT.Modify)
				.observe(pTextControl), pObservableValue, updateModelStrategy, updateTargetStrategy);
        
        ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP);
        pTextControl.setEnabled(this.privok);
        return binding;
    }

    /**
     * Same rules as createImageUrlBinding, applied to the server base URL field.
     */
    private Binding createServerBaseUrlBinding(final Text textControl, IObservableValue observableValue) {
    	final MandatoryStringValidator mandatoryStringValidator = new MandatoryStringValidator();
    	final UpdateValueStrategy updateModelStrategy = new UpdateValueStrategy();
    	updateModelStrategy.setAfterGetValidator(mandatoryStringValidator);
		final UpdateValueStrategy updateTargetStrategy = new UpdateValueStrategy();
		updateTargetStrategy.setAfterGetValidator(mandatoryStringValidator);
        
		final Binding binding = this.mDataBindingContext.bindValue(
				WidgetProperties.text(SWT.Modify).observe(textControl), 
				observableValue, updateModelStrategy, updateTargetStrategy);
		
		ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP);
		textControl.setEnabled(this.privok);
        return binding;
	}

	/**
	 * Default strategies copy the checkbox selection straight to the Boolean holder and back, with
	 * no conversion or validation.
	 */
	private Binding createCheckboxBinding(Button button, IObservableValue observableValue) {
        final Binding binding = mDataBindingContext.bindValue(
	        	WidgetProperties.selection().observe(button), observableValue);
        button.setEnabled(this.privok);
        return binding;
	}

    
    /**
     * Each has...Changed check compares a holder with the value currently in the store, not with
     * the value loaded at construction, so a store change made elsewhere also counts as a
     * difference.
     */
    private boolean hasCSVExportLimitChanged() {
        return  ! ObjectUtils.nullSafeEquals(mCSVExportLimitValueHolder.getValue(), preferenceStore.getCSVExportMaxSize());
    }

    private boolean hasExcelExportLimitChanged() {
        return  ! ObjectUtils.nullSafeEquals(mExcelExportLimitValueHolder.getValue(), preferenceStore.getExcelExportMaxSize());
    }
    
    private boolean hasWelcomeHeaderLogoUrlChanged() {
    	return ! ObjectUtils.nullSafeArrayEquals(welcomeHeaderLogoUrlValueHolder.getValue(), preferenceStore.getWelcomeHeaderLogoUrl());
    }
    
    private boolean hasFaviconUrlChanged() {
		return ! ObjectUtils.nullSafeArrayEquals(faviconUrlValueHolder.getValue(), preferenceStore.getFaviconUrl());
	}
    
    private boolean hasServerBaseUrlChanged() {
    	return ! ObjectUtils.nullSafeArrayEquals(serverBaseUrlValueHolder.getValue(), 
    			preferenceStore.getServerBaseUrl());
	}
    
    private boolean hasEnableFirstLoginDialogChanged() {
		return ! Objects.deepEquals(enableFirstLoginDialogValueHolder.getValue(), preferenceStore.isFirstLoginDialogEnabled());
	}

	/**
	 * The editor counts as dirty only if at least one value differs from the store and every
	 * binding is valid. For example, typing "0" into a limit leaves the holder unchanged and makes
	 * the status an error, so isDirty returns false and Save is not offered while that error
	 * remains.
	 */
	@Override
    public boolean isDirty() {
		// The || chain stops at the first changed value, so the order affects only how many
		// comparisons run, not the result.
		final boolean hasDirtyValue =
			hasWelcomeHeaderLogoUrlChanged() 
			|| hasFaviconUrlChanged()
			|| hasExcelExportLimitChanged() 
			|| hasCSVExportLimitChanged() 
			|| hasServerBaseUrlChanged() 
			|| hasAutoCompleteLimitChanged()
			|| hasEnableFirstLoginDialogChanged();
		final IStatus status = mEditorValidationStatus.getValue();
		if (hasDirtyValue && status.isOK()) {
			return true;
		}
		return false;
    }
    
    private boolean hasAutoCompleteLimitChanged() {
		return ! Objects.equals(autoCompleteLimitValueHolder.getValue(),
				preferenceStore.getAutoCompleteMaxSize());
	}

    /**
     * Creates the page content. 
     */
    @Override
    protected void createFormPageContent(IManagedForm pManagedForm) {
        pManagedForm.getForm().getToolBarManager();

        // Heading text comes from EDITOR_TITLE_KEY in the session locale.
        pManagedForm.getForm().setText(com.drarara.ui.platform.console.i18n.Messages.getString(EDITOR_TITLE_KEY, RWT.getLocale()));
        pManagedForm.getToolkit().decorateFormHeading(pManagedForm.getForm().getForm());

        GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(pManagedForm.getForm().getBody());
        // Adds the workbench's standard Save command to the form toolbar; whether it runs here
        // depends on isDirty.
        pManagedForm.getForm().getToolBarManager().add(new CommandContributionItem(
        		new CommandContributionItemParameter(
                		PlatformUI.getWorkbench(),
                		null,
                		IWorkbenchCommandConstants.FILE_SAVE,
                		CommandContributionItem.STYLE_PUSH)));
        // RefreshAction receives this editor, which implements IRefreshable through refresh.
        pManagedForm.getForm().getToolBarManager()
                .add(new RefreshAction(this));
        // Forces the toolbar to rebuild now that both items are added.
        pManagedForm.getForm().getToolBarManager().update(true);
        
        // All bindings are created by these three calls, so refresh only works after this method
        // has run; the calls also set the top-to-bottom order of the sections.
        createGeneralSection(pManagedForm);

        createLimitsSection(pManagedForm);

		createWelcomePageSection(pManagedForm);
    }
    
    /**
     * Rejects null and any String that StringUtils.hasText reports as having no text, both with
     * the same localized message; any other non-String value passes.
     */
    private class MandatoryStringValidator implements IValidator {
    	
    	@Override
    	public IStatus validate(Object value) {
			if (value == null) {
				return ValidationStatus.error(com.drarara.ui.platform.console.i18n.Messages
						.getString("DataUIConfigEditor_NotNullValidation", RWT.getLocale()));
			} else if (value instanceof String) {
				final boolean notNull = StringUtils.hasText((String) value); 
				if (notNull) {
					return ValidationStatus.ok();
				} else {
					return ValidationStatus.error(com.drarara.ui.platform.console.i18n.Messages
							.getString("DataUIConfigEditor_NotNullValidation", RWT.getLocale()));
				}
			}
			// Reached only for a non-null value that is not a String.
			return ValidationStatus.ok();
		}
    	
    }
    
}
