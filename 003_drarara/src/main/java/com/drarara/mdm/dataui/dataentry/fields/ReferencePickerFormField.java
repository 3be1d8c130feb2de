/*
 * Edits a reference attribute by showing the referenced record's display name in a non-editable
 * text, and when the user clicks it, swapping in typed-ID editors: a publisher combo plus a golden
 * id or source id text. Clear and detail buttons sit to the right. The detail button opens a
 * read-only dialog, or a dialog hosting a business-object browser; picking a data row there writes
 * its publisher, source and golden ids into the form model and closes the dialog. A single shared
 * listener on those id properties re-queries the display name through the load's data entry task
 * service. createMainControl must run before any editing change, because setEditing and
 * editingChanged use the switching helper it creates.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.browsing.AbstractBusinessObjectBrowser;
import com.drarara.mdm.dataui.bo.browsing.BaseBusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectNavigationListener;
import com.drarara.mdm.dataui.bo.browsing.fields.BrowsingFormFieldFactory;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.form.field.ClearableFormField;
import com.drarara.mdm.dataui.bo.form.field.DetailableFormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractFormField;
import com.drarara.mdm.dataui.bo.form.field.support.ControlSwitchingHelper;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.ReferenceDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DefaultBusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.conversion.converters.PublisherToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToPublisherConverter;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.ControlKeyboardFocusSupport;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A Form Field for Reference Attributes
 */

@SuppressWarnings("restriction")
public class ReferencePickerFormField extends AbstractFormField implements ClearableFormField, DetailableFormField {

    /**
     * Browser shown inside the editable detail dialog. Its contextual actions are limited to
     * search plus a "more" group, lineage is not offered, and data access is narrowed to the
     * field's load whenever loadId is set.
     */
    private class RefPickerBrowser extends AbstractBusinessObjectBrowser {

        /**
         * Each group is built on first request and cached, so later calls return the same instance
         * and the action configurer contributes its actions only once.
         */
        private ActionGroup userSettingsActionGroup;
        private ActionGroup contextualActionGroup;
        private ActionGroup moreActionGroup;

        public RefPickerBrowser(BusinessObjectBrowserModel browserModel, ExportDataService exportDataService, FormFieldFactory formFieldFactory,
                FormFieldLabelFactory formFieldLabelFactory) {
            super(browserModel, exportDataService, formFieldFactory, formFieldLabelFactory);
        }

        @Override
        protected ActionGroup getContextualActionGroup() {
            // The contextual group holds two action sets: the inherited search actions and the
            // "more" group built below.
            if (contextualActionGroup == null) {
                contextualActionGroup = new ActionGroup(null);
                contextualActionGroup.addActionSet(new ActionSet(getSearchActionGroup()));
                contextualActionGroup.addActionSet(new ActionSet(getMoreActionGroup()));

            }
            return contextualActionGroup;
        }

        private ActionGroup getMoreActionGroup() {
            if (moreActionGroup == null) {
                moreActionGroup = new ActionGroup("RefPickerBrowser_MoreActionGroup", true);
                // The "more" group starts with sorting and table-column selection, before the
                // configurer adds anything.
                moreActionGroup.addActionSet(new ActionSet(getSortNavigationAction(), getChooseTableAttributesAction()));

                // contribute additional actions
                getActionConfigurer().configure(moreActionGroup, new Object[0]);
            }
            return moreActionGroup;
        }

        @Override
        public boolean isShowLineageAvailable() {
            return false;
        }

        @Override
        protected ActionGroup getUserSettingsActionGroup() {
            if (userSettingsActionGroup == null) {
                userSettingsActionGroup = createUserSettingsActionGroup();
            }
            return userSettingsActionGroup;
        }

        /**
         * The settings group only offers the page-size action. The group actually used is the
         * configurer's return value, not necessarily the instance built here.
         */
        private ActionGroup createUserSettingsActionGroup() {
            final ActionGroup settings = new ActionGroup(getUserSettingsActionGroupId(), true);
            settings.addActionSet(new ActionSet(getUpdatePageSizeAction()));
            return getActionConfigurer().configure(settings, new Object[0]);
        }

        @Override
        protected IDataAccessContext getDataAccessContext() {
            // Without a load, the inherited context is used as is; with one, reads are scoped to
            // that load, matching the dataManager the enclosing field created for the same loadId.
            if (loadId == null) {
                return super.getDataAccessContext();
            } else {
                return super.getDataAccessContext().getLoadDataAccessContext(loadId);
            }
        }

    }

    /**
     * Browser model that forces selection boxes and hierarchy display off; its setters ignore
     * their arguments, so neither flag can be turned on later.
     */
    private class RefPickerBrowserModel extends BaseBusinessObjectBrowserModel {

        public RefPickerBrowserModel(final BusinessObjectHierarchyModel businessObjectHierarchyModel) {
            // Passes the enclosing field's filter registry, view metadata factory, preference
            // store, converters, security provider and locale context, so the browser formats and
            // secures data the same way the form does.
            super(ReferencePickerFormField.this.getFilterDefinitionRegistry(), new SingletonFilterDefinitionRegistry(),
                    ReferencePickerFormField.this.getBusinessObjectViewMetadataFactory(),
                    ReferencePickerFormField.this.getBusinessObjectViewPreferenceStore(), ReferencePickerFormField.this.getConverterRegistry(),
                    ReferencePickerFormField.this.getDataAccessSecurityProvider(), ReferencePickerFormField.this.getLocaleContext());
            // The hierarchy model is installed immediately after the base constructor, before the
            // model is handed to any browser.
            setHierarchyModel(businessObjectHierarchyModel);
        }

        @Override
        public boolean isShowSelectionBox() {
            return false;
        }

        /**
         * Argument ignored so isShowSelectionBox keeps returning false.
         */
        @Override
        public void setShowSelectionBox(boolean showSelectionBox) {
        }

        @Override
        public boolean isShowHierarchy() {
            return false;
        }

        /**
         * Argument ignored so isShowHierarchy keeps returning false.
         */
        @Override
        public void setShowHierarchy(boolean showHierarchy) {
        }
    }

    /**
     * No widget update on enablement changes; canClearField and canShowDetails read isEnabled at
     * the moment they are asked.
     */
    @Override
    protected void enabledChanged() {
    }

    /**
     * Dirty state changes do not alter any of this field's widgets.
     */
    @Override
    protected void dirtyChanged() {
    }

    private IValueChangeListener attributeValueChangeHandler;
    /**
     * Raw editing flag set by clicks, key handling and focus tracking. isEditing only honours it
     * when id typing is allowed and the field is not read-only.
     */
    private boolean editing = false;
    /**
     * Null when no load is given; it is passed on to the export service and browsing field factory
     * of the picking browser.
     */
    private final IDataManager dataManager;
    /**
     * The load with which the reference picker is associated. Can be <code>null</code>.
     */
    private final Long loadId;
    /**
     * Top-level composite whose grid holds the main control and the optional clear and detail
     * buttons; relaid out whenever a button is shown or hidden.
     */
    private Composite fieldContainer;
    private Control mainControl;
    private Button clearButton;
    private Button detailButton;
    /**
     * Created in createMainControl; switches between the display text and the editing composite.
     */
    private ControlSwitchingHelper controlSwitchingHelper;
    /**
     * Defaults to on. openEditableDetailDialog turns it off for good when the form object is not
     * an IEntityDataRow.
     */
    private boolean referencePickerFilteringEnabled = true;

    /**
     * Each binding stays null unless its id attribute exists. sourceIdBinding is also null
     * whenever a golden id exists, and publisherBinding is null when there is no logical model.
     * dispose relies on these nulls.
     */
    private Binding sourceIdBinding;
    private Binding publisherBinding;
    private Binding goldenIdBinding;
    /**
     * One listener instance is shared by all id properties, so the same object can be detached
     * from each of them in dispose.
     */
    private final IValueChangeListener referenceValueChangeHandler = new ReferenceValueChangeHandler();
    /**
     * Lazily filled cache of child property names, see getPropertyNames.
     */
    private Set<String> propertyNames;
    private Text displayNameText;
    private ControlKeyboardFocusSupport editingControlFocusSupport;

    /**
     * loadId may be null. In that case no data manager is created and the browser gets a null
     * dataManager.
     */
    public ReferencePickerFormField(final ReferenceAttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory,
            final Map<String, String> displayProperties, final Long loadId) {
        super(attributeDescriptor, bindingFactory, displayProperties);
        // getReferenceNode depends on this: the reference path must hold exactly one many-to-one
        // node.
        Assert.assertArgumentCondition(attributeDescriptor.getReferencePath().size() == 1, "attributeDescriptor reference path must contain one and only one element");
        this.dataManager = loadId != null ? getDataManagerFactory().createDataManager(loadId) : null;
        this.loadId = loadId;
        // Registers a pair of converters between IPublisher and String on the publisher id
        // property. The combo offers IPublisher items, while doGetActualDisplayName reads the
        // attribute value as a String.
        if (attributeDescriptor.hasPublisherIdAttributeDescriptor()) {
            // register converter for publishers
            getFormModel().registerPropertyConverter(getAttributePropertyName(attributeDescriptor.getPublisherIdAttributeDescriptor()),
                    new PublisherToStringConverter(), new StringToPublisherConverter(getLogicalModel()));
        }
    }

    /**
     * One column for the main control plus one for each allowed button. Outside compact mode with
     * the default detail button this gives 3; in compact mode it gives 2, since the clear button
     * is not created.
     */
    private int getGridLayoutNumColumns() {
        int numColumns = 1;

        if (canShowClearButton()) {
            numColumns++;
        }

        if (canShowDetailButton()) {
            numColumns++;
        }
        return numColumns;
    }

    @Override
    protected final Control createFormFieldContent(Composite parent) {
        // Create the top level composite
        this.fieldContainer = new Composite(parent, SWT.NONE);
        // Zero spacing keeps the buttons flush against the main control.
        GridLayoutFactory.fillDefaults().numColumns(getGridLayoutNumColumns()).spacing(0, 0).applyTo(fieldContainer);

        // Create the content of the top level composite
        this.mainControl = createMainControl(fieldContainer);
        // A resize re-evaluates whether the detail button should show and relays out the
        // container.
        mainControl.addControlListener(new ControlAdapter() {

            @Override
            public void controlResized(ControlEvent e) {
                handleMainControlResized();
            }
        });

        // Buttons are only created when allowed; otherwise the fields stay null, and the getters
        // assert instead of returning them.
        if (canShowClearButton()) {
            this.clearButton = createClearButton(fieldContainer);
            WidgetUtil.layoutData(clearButton, getLineHeight());
        }

        if (canShowDetailButton()) {
            this.detailButton = createDetailButton(fieldContainer);
            WidgetUtil.layoutData(detailButton, getLineHeight());
        }

        return fieldContainer;
    }

    /**
     * Nulls every writable child-attribute property and leaves read-only ones untouched. When the
     * id properties are among them, the shared listener fires and the display name is refreshed.
     */
    protected void doClearField() {
        for (final String property : getPropertyNames()) {
            if (!getFormModel().getFieldMetadata(property).isReadOnly()) {
                getFormModel().getObservableValue(property).setValue(null);
            }
        }
    }

    private Button createDetailButton(Composite parent) {
        Button detailButton = new Button(parent, SWT.PUSH);
        // RAP custom variant used by the theme to style this button as a form-field button.
        detailButton.setData("org.eclipse.rap.rwt.customVariant", "formFieldButton");
        detailButton.setToolTipText(Messages.getString("FormFieldDetailButton_Tooltip", getLocaleContext().getLocale()));
        detailButton.addSelectionListener(new DetailButtonSelectionHandler());
        return detailButton;
    }

    private Button createClearButton(Composite parent) {
        Button clearButton = new Button(parent, SWT.PUSH);
        clearButton.setData("org.eclipse.rap.rwt.customVariant", "formFieldButton");
        clearButton.setImage(DataIcons.DATA_CLEAR.getImage());
        clearButton.setToolTipText(Messages.getString("FormFieldClearButton_Tooltip", getLocaleContext().getLocale()));
        clearButton.addSelectionListener(new ClearButtonSelectionHandler());
        return clearButton;
    }

    /**
     * Hides the detail button and also excludes it from the grid, so its cell collapses and the
     * main control takes the space. A relayout is required for the exclusion to take effect;
     * nothing happens if the button was never created.
     */
    private void updateDetailButton() {

        boolean showDetailButton = shouldShowDetailButton();
        if (detailButton != null) {
            GridData detailButtonGridData = (GridData) detailButton.getLayoutData();
            detailButtonGridData.exclude = !showDetailButton;
            detailButton.setVisible(showDetailButton);
            fieldContainer.layout();
        }
    }

    /**
     * Overridable resize hook; by default it only refreshes the detail button.
     */
    protected void handleMainControlResized() {
        updateDetailButton();
    }

    /**
     * Clearing needs all three conditions: a clear button is allowed (not compact mode), the field
     * is enabled, and the field is not read-only.
     */
    @Override
    public final boolean canClearField() {
        if (canShowClearButton() && isEnabled() && !isReadOnly()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike clearing, read-only does not block details; a read-only field opens the read-only
     * dialog instead of the picker.
     */
    @Override
    public final boolean canShowDetails() {
        if (canShowDetailButton() && shouldShowDetailButton() && isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without side effects when details are unavailable. The detail button serves as
     * the parent control for either dialog.
     */
    @Override
    public final boolean showDetails() {
        if (!canShowDetails()) {
            return false;
        }

        if (isReadOnly()) {
            openReadOnlyDetailDialog(detailButton);
        } else {
            openEditableDetailDialog(detailButton);
        }
        return true;
    }

    /**
     * Guarded entry point used by the clear button and by external callers alike, so both follow
     * the same rules.
     */
    @Override
    public final boolean clearField() {
        if (!canClearField()) {
            return false;
        }

        doClearField();
        return true;
    }

    /**
     * Overridable; the clear button is suppressed in compact mode.
     */
    protected boolean canShowClearButton() {
        return !isCompactModeEnabled();
    }

    /**
     * Overridable; always allowed here.
     */
    protected boolean canShowDetailButton() {
        return true;
    }

    /**
     * Asserts that the button exists by configuration. The field can still be null if content has
     * not been created yet.
     */
    protected Button getClearButton() {
        Assert.assertState(canShowClearButton(), "FormField [" + this + "] does not have Clear button");
        return clearButton;
    }

    protected Button getDetailButton() {
        Assert.assertState(canShowDetailButton(), "FormField [" + this + "] does not have Detail button");

        return detailButton;
    }

    /**
     * Focus goes to the detail button rather than the display text; nothing is focused when
     * subclasses disable the detail button.
     */
    @Override
    protected void doRequestFocus() {
        if (canShowDetailButton()) {
            getDetailButton().setFocus();
        }
    }

    /**
     * Built once from the child attributes and wrapped as unmodifiable. Names that appear twice
     * collapse into one entry.
     */
    @Override
    public Set<String> getPropertyNames() {
        if (propertyNames == null) {
            final Set<String> propertyNames = new HashSet<>();
            for (final AttributeDescriptor child : getAttributeDescriptor().getChildAttributes()) {
                propertyNames.add(getAttributePropertyName(child));
            }
            this.propertyNames = Collections.unmodifiableSet(propertyNames);
        }
        return propertyNames;
    }

    /**
     * Specifies if the reference value of this field can be filtered by the reference picking filter.
     * 
     * @param enabled
     *            <code>true</code> to enable filtering of the reference picking by the reference picking filter.
     */
    public void setReferencePickerFilteringEnabled(boolean enabled) {
        // Enabling requires the form object to be an IEntityDataRow, because the picker condition
        // is built from the form object as a data row; disabling is always accepted.
        Assert.assertArgumentCondition(!enabled || getFormModel().getFormObject() instanceof IEntityDataRow);
        this.referencePickerFilteringEnabled = enabled;
    }

    public boolean isReferencePickerFilteringEnabled() {
        return referencePickerFilteringEnabled;
    }

    /**
     * An IllegalArgumentException from the lookup shows an empty name instead of propagating out
     * of listeners and key handlers.
     */
    private void referenceValueChanged() {
        try {
            displayNameText.setText(doGetActualDisplayName());
        } catch (final IllegalArgumentException e) {
            displayNameText.setText("");
        }
    }

    /**
     * Same one-node rule as the constructor assertion. An empty or longer path fails here with an
     * IllegalStateException.
     */
    private IManyToOneNode getReferenceNode() {
        List<IManyToOneNode> path = getAttributeDescriptor().getReferencePath();

        if (path.isEmpty() || path.size() > 1) {
            throw new IllegalStateException("Unsupported reference path defined for " + this);
        } else {
            return path.get(0);
        }
    }

    /**
     * Two lookup modes. With a publisher attribute, a fuzzy match uses the publisher id and source
     * id as Strings; otherwise an exact match uses the golden id. Both pass the select expression,
     * and a null result becomes "".
     */
    private String doGetActualDisplayName() throws IllegalArgumentException {
        String displayName = null;
        if (getAttributeDescriptor().hasPublisherIdAttributeDescriptor()) {
            displayName = getDataEntryTaskService().queryReferencedFuzzyMatchingDisplayName(getReferenceNode(),
                    (String) getAttributeValue(getAttributeDescriptor().getPublisherIdAttributeDescriptor()),
                    (String) getAttributeValue(getAttributeDescriptor().getSourceIdAttributeDescriptor()),
                    getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString());
        } else {
            displayName = getDataEntryTaskService().queryReferencedExactIdMatchingDisplayName(getReferenceNode(),
                    getAttributeValue(getAttributeDescriptor().getGoldenIdAttributeDescriptor()),
                    getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString());

        }

        return displayName != null ? displayName : "";
    }

    /**
     * Display-name lookups and picker conditions always go through the load-specific data access
     * context for loadId.
     */
    private IDataEntryTaskService getDataEntryTaskService() {
        return getDataAccessContext().getLoadDataAccessContext(loadId).getDataEntryTaskService();
    }

    /**
     * Asks the form model to revert each id property this reference actually has; this is used
     * when Escape cancels typing.
     */
    private void revert() {
        if (getAttributeDescriptor().hasPublisherIdAttributeDescriptor()) {
            getFormModel().revert(getPublisherIdPropertyName());
        }
        if (getAttributeDescriptor().hasSourceIdAttributeDescriptor()) {
            getFormModel().revert(getSourceIdPropertyName());
        }
        if (getAttributeDescriptor().hasGoldenIdAttributeDescriptor()) {
            getFormModel().revert(getGoldenIdPropertyName());
        }
    }

    /**
     * Key handling is only installed when id typing is allowed. The RAP cancelKeys and activeKeys
     * data make Enter and Escape reach the server-side key listener.
     */
    private void configureTextEditingControl(Text text) {
        text.setData("org.eclipse.rap.rwt.customVariant", "formField");
        if (getAttributeDescriptor().isIdTypingAllowed()) {
            text.setData("org.eclipse.rap.rwt.cancelKeys", new String[] { "RETURN", "ENTER", "ESCAPE" });
            text.setData("org.eclipse.rap.rwt.activeKeys", new String[] { "RETURN", "ENTER", "ESCAPE" });
            text.addKeyListener(new KeyAdapter() {

                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter (CR or LF) refreshes the display name and leaves editing; Escape
                    // reverts the ids first and then leaves editing. Other keys keep editing.
                    switch (e.character) {
                        case SWT.CR:
                        case SWT.LF:
                            referenceValueChanged();
                            ReferencePickerFormField.this.setEditing(false);
                            break;
                        case SWT.ESC:
                            revert();
                            ReferencePickerFormField.this.setEditing(false);
                            break;
                    }

                }

            });
        }
    }

    /**
     * Builds two stacked children, the display text and the editing composite, and gives them a
     * fixed line-height hint. Only one of them is visible at a time, through
     * controlSwitchingHelper.
     */
    protected final Control createMainControl(final Composite parent) {
        final Composite mainControl = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(mainControl);
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(mainControl);

        /*
         * Contains the display name of the reference
         */
        displayNameText = new Text(mainControl, SWT.NONE);
        displayNameText.setEditable(false);
        displayNameText.setData("org.eclipse.rap.rwt.customVariant", "formField");
        displayNameText.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                // A click asks for editing. isEditing still reports false when typing is not
                // allowed or the field is read-only, so the display text stays visible in those
                // cases.
                setEditing(true);
            }
        });
        // The display text grabs all space of the main control so it fills the field when not
        // editing.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(displayNameText);

        /*
         * Reference picker composite (only for input)
         */
        final Composite editingComposite = new Composite(mainControl, SWT.NONE);
        // Two columns when a publisher attribute exists, so the combo sits left of the id text.
        // The count stays 2 even if the combo is skipped for lack of a logical model.
        GridLayoutFactory.fillDefaults().numColumns(getAttributeDescriptor().hasPublisherIdAttributeDescriptor() ? 2 : 1).applyTo(editingComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(editingComposite);

        // The combo needs the logical model to list publishers; without one, no combo, binding or
        // listener is created.
        if (getAttributeDescriptor().hasPublisherIdAttributeDescriptor() && getLogicalModel() != null) {
            /*
             * Contains the publisher combo
             */
            publisherBinding = getBindingFactory().createBoundCombo(getPublisherIdPropertyName(), editingComposite, SWT.READ_ONLY, getLogicalModel().getPublishers(),
                    IPublisher.class, new PublisherLabelProvider());
            GridDataFactory.fillDefaults().grab(true, true).applyTo(publisherBinding.getControl());
            getFormModel().getObservableValue(getPublisherIdPropertyName()).addValueChangeListener(referenceValueChangeHandler);
        }

        // The golden id wins. The source id text is only created when there is no golden id,
        // although the source id still gets validation decoration and revert.
        if (getAttributeDescriptor().hasGoldenIdAttributeDescriptor()) {
            /*
             * Contains the golden id text
             */
            goldenIdBinding = getBindingFactory().createBoundText(getGoldenIdPropertyName(), editingComposite);
            configureTextEditingControl((Text) goldenIdBinding.getControl());
            GridDataFactory.fillDefaults().grab(true, true).applyTo(goldenIdBinding.getControl());
            getFormModel().getObservableValue(getGoldenIdPropertyName()).addValueChangeListener(referenceValueChangeHandler);
        } else if (getAttributeDescriptor().hasSourceIdAttributeDescriptor()) {

            /*
             * Contains the source id text
             */
            sourceIdBinding = getBindingFactory().createBoundText(getSourceIdPropertyName(), editingComposite);
            configureTextEditingControl((Text) sourceIdBinding.getControl());
            GridDataFactory.fillDefaults().grab(true, true).applyTo(sourceIdBinding.getControl());
            getFormModel().getObservableValue(getSourceIdPropertyName()).addValueChangeListener(referenceValueChangeHandler);
        }

        // The helper switches between the display text and the editing composite inside
        // mainControl.
        controlSwitchingHelper = new ControlSwitchingHelper(displayNameText, editingComposite, mainControl);

        // Keyboard focus tracking on the editing composite: each change of focusManagedControl
        // sets editing to the event's new Boolean value.
        editingControlFocusSupport = new ControlKeyboardFocusSupport(editingComposite);
        editingControlFocusSupport.addPropertyChangeListener("focusManagedControl", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ReferencePickerFormField.this.setEditing((Boolean) evt.getNewValue());
            }
        });

        // Validation markers are only attached when the form model can validate. Each id property
        // present decorates the whole main control, not its own widget.
        if (getFormModel() instanceof ValidatingFormModel) {
            if (getAttributeDescriptor().hasGoldenIdAttributeDescriptor()) {
                new ValidationDecorator((ValidatingFormModel) getFormModel()).decorate(getGoldenIdPropertyName(), mainControl);
            }
            if (getAttributeDescriptor().hasSourceIdAttributeDescriptor()) {
                new ValidationDecorator((ValidatingFormModel) getFormModel()).decorate(getSourceIdPropertyName(), mainControl);
            }
            if (getAttributeDescriptor().hasPublisherIdAttributeDescriptor()) {
                new ValidationDecorator((ValidatingFormModel) getFormModel()).decorate(getPublisherIdPropertyName(), mainControl);
            }

        }

        // Initial sync: fills the display name and picks the visible child. This must come after
        // controlSwitchingHelper is created, since editingChanged uses it.
        referenceValueChanged();
        editingChanged();
        return mainControl;
    }

    private String getSourceIdPropertyName() {
        return getAttributePropertyName(getAttributeDescriptor().getSourceIdAttributeDescriptor());
    }

    private String getGoldenIdPropertyName() {
        return getAttributePropertyName(getAttributeDescriptor().getGoldenIdAttributeDescriptor());
    }

    private String getPublisherIdPropertyName() {
        return getAttributePropertyName(getAttributeDescriptor().getPublisherIdAttributeDescriptor());
    }

    /**
     * The export service and form-field factory share the field's dataManager, which is null when
     * no load was given.
     */
    private AbstractBusinessObjectBrowser createReferencePickingBrowser(BusinessObjectBrowserModel model) {
        return new RefPickerBrowser(model, new ExportDataService(getDataAccessSecurityProvider(), dataManager), new BrowsingFormFieldFactory(model,
                dataManager), new DefaultFormFieldLabelFactory());
    }

    /**
     * Hierarchy rooted at the picking BO view, with an empty set for its root target node;
     * getReferencePickingBOView must not be null here.
     */
    private BusinessObjectBrowserModel createRefencePickingBrowserModel() {
        return new RefPickerBrowserModel(new DefaultBusinessObjectHierarchyModel(getReferencePickingBOView(),
                Collections.singletonMap(getReferencePickingBOView().getRootTransitionDescriptor().getTargetNodeDescriptor(), Collections.emptySet()),
                false, getBusinessObjectViewPreferenceStore(), dataManager, getDataAccessSecurityProvider(), getLocaleContext()) {

            @Override
            protected Query createFetchDataRowsQuery(HierarchyLevel level, Set<FilterDefinition> filterCriteria) {

                // The extra condition applies only at the root level, only while filtering is
                // enabled, and only when the attribute defines a non-blank picking filter; every
                // other case uses the base query unchanged.
                if (isRootLevel(level) && ReferencePickerFormField.this.isReferencePickerFilteringEnabled()
                        && StringUtils.hasText(ReferencePickerFormField.this.getAttributeDescriptor().getReferencePickingFilter())) {

                    // A mutable copy lets the condition be appended without changing the query the
                    // base class built.
                    Query query = super.createFetchDataRowsQuery(level, filterCriteria).makeMutableCopy();

                    IDataEntryDataRow dataRow = (IDataEntryDataRow) ReferencePickerFormField.this.getFormModel().getFormObject();

                    // The condition is built from the current form row, the single reference node
                    // and the filter text, so the choices depend on the row being edited.
                    query.appendCondition(ReferencePickerFormField.this.getDataEntryTaskService().buildPickerCondition(dataRow,
                            ReferencePickerFormField.this.getReferenceNode(), ReferencePickerFormField.this.getAttributeDescriptor().getReferencePickingFilter()));

                    return query;

                } else {
                    return super.createFetchDataRowsQuery(level, filterCriteria);
                }
            }
        });

    }

    /**
     * The BO View to use to open the browser. Can be <code>null</code> if the Reference Picker doesn't target a BO View.
     */
    private BusinessObjectViewMetadata getReferencePickingBOView() {
        // Returns null when no target view id is configured. readOnlyChanged then disables the
        // detail button of an editable field.
        if (getAttributeDescriptor().getReferencePickingTargetBusinessObjectViewId() == null) {
            return null;
        }
        return getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(getAttributeDescriptor().getReferencePickingTargetBusinessObjectViewId());
    }

    /**
     * Filtering is switched off before building the model when the form object is not an
     * IEntityDataRow, because re-enabling it would fail the assertion. The flag stays off
     * afterwards.
     */
    protected final void openEditableDetailDialog(Control parentShell) {
        if (isReferencePickerFilteringEnabled() && !(getFormModel().getFormObject() instanceof IEntityDataRow)) {
            logger.warn("Unable to apply reference picking filter based on formObject that is not instanceof IEntityDataRow. ReferencePickerFiltering is forced to be disabled");
            setReferencePickerFilteringEnabled(false);
        }

        final BusinessObjectBrowserModel browserModel = createRefencePickingBrowserModel();
        final AbstractBusinessObjectBrowser browser = createReferencePickingBrowser(browserModel);

        // dialog hosting the reference picking browser
        final Dialog dialog = new Dialog(parentShell.getShell()) {

            @Override
            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(ReferencePickerFormField.this.getDialogTitle());
            }

            @Override
            protected Control createDialogArea(Composite parent) {
                Composite dialogArea = (Composite) super.createDialogArea(parent);
                Control browserControl = browser.createControl(dialogArea);
                GridDataFactory.fillDefaults().grab(true, true).applyTo(browserControl);
                return dialogArea;
            }

            @Override
            protected boolean isResizable() {
                return true;
            }
        };

        // Only navigation to a data element counts as a pick; navigation to other hierarchy
        // elements leaves the dialog open.
        browserModel.addBusinessObjectNavigationListener(new BusinessObjectNavigationListener() {

            @Override
            public void navigationChanged(HierarchyElement navigation) {
                if (navigation instanceof HierarchyData) {
                    setReferenceValue(((HierarchyData) navigation).getDataRow());
                    // closed once the browser's own listeners of this navigation have run (closing
                    // disposes the browser that they update)
                    parentShell.getDisplay().asyncExec(dialog::close);
                }
            }
        });

        dialog.open();
    }

    /**
     * Shows the current reference values from the form model without offering a pick.
     */
    protected final void openReadOnlyDetailDialog(Control parentShell) {
        final ReferenceDetailDialog dialog = new ReferenceDetailDialog(parentShell, getDialogTitle(), getAttributeDescriptor(), getFormModel(), getLocaleContext().getLocale());
        dialog.open();
    }

    /**
     * True only when id typing is allowed, the field is writable and the raw flag is set.
     */
    protected boolean isEditing() {
        if (getAttributeDescriptor().isIdTypingAllowed() && !isReadOnly() && editing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always triggers editingChanged, even when the flag is unchanged, so the visible child and
     * focus are re-applied.
     */
    protected void setEditing(boolean editing) {
        this.editing = editing;
        editingChanged();
    }

    /**
     * Shows the display text when not editing and the editing composite otherwise. On entering
     * editing, focus goes to the golden id text, or else the source id text.
     */
    private void editingChanged() {
        controlSwitchingHelper.update(!isEditing());

        if (isEditing()) {
            if (getAttributeDescriptor().hasGoldenIdAttributeDescriptor()) {
                goldenIdBinding.getControl().setFocus();
            } else if (getAttributeDescriptor().hasSourceIdAttributeDescriptor()) {
                sourceIdBinding.getControl().setFocus();
            }
        }
    }

    /**
     * Recomputes button state when read-only toggles. Becoming read-only hides the clear button,
     * switches the detail icon to the plain picker, and ends editing.
     */
    @Override
    protected void readOnlyChanged() {
        boolean layout = false;
        boolean showDetailButton = shouldShowDetailButton() && canShowDetailButton();
        if (detailButton != null) {
            GridData detailButtonGridData = (GridData) detailButton.getLayoutData();

            detailButtonGridData.exclude = !showDetailButton;
            detailButton.setVisible(showDetailButton);
            detailButton.setImage(isReadOnly() ? CommonIcons.PICKER.getImage() : DataIcons.DATA_PICKER.getImage());
            layout = true;
        }

        boolean showClearButton = !isReadOnly() && canShowClearButton();
        if (clearButton != null) {
            GridData clearButtonGridData = (GridData) clearButton.getLayoutData();
            clearButtonGridData.exclude = !showClearButton;
            clearButton.setVisible(showClearButton);
            layout = true;

        }
        // Relayout only when at least one button exists, since exclusion changes need it.
        if (layout) {
            fieldContainer.layout();
        }

        if (isReadOnly()) {
            setEditing(false);
        }
        // A writable field can only pick when a picking BO view is configured; a read-only field
        // can always open its detail dialog.
        getDetailButton().setEnabled(isReadOnly() || getReferencePickingBOView() != null);
    }

    /**
     * The detail button is hidden only in the combination of read-only and compact mode.
     */
    protected final boolean shouldShowDetailButton() {
        if (isReadOnly() && isCompactModeEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Safe cast because the constructor only accepts a ReferenceAttributeDescriptor.
     */
    @Override
    public ReferenceAttributeDescriptor getAttributeDescriptor() {
        return (ReferenceAttributeDescriptor) super.getAttributeDescriptor();
    }

    /**
     * Each binding's presence mirrors where the shared listener was added, so the listener is
     * removed only from properties it was attached to. Super dispose comes last.
     */
    @Override
    public void dispose() {
        if (publisherBinding != null) {
            publisherBinding.dispose();
            getFormModel().getObservableValue(getPublisherIdPropertyName()).removeValueChangeListener(referenceValueChangeHandler);
        }
        if (sourceIdBinding != null) {
            sourceIdBinding.dispose();
            getFormModel().getObservableValue(getSourceIdPropertyName()).removeValueChangeListener(referenceValueChangeHandler);
        }
        if (goldenIdBinding != null) {
            goldenIdBinding.dispose();
            getFormModel().getObservableValue(getGoldenIdPropertyName()).removeValueChangeListener(referenceValueChangeHandler);
        }
        if (editingControlFocusSupport != null) {
            editingControlFocusSupport.dispose();
        }
        if (attributeValueChangeHandler != null) {
            getFormModel().getObservableValue(getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString()).removeValueChangeListener(
                    attributeValueChangeHandler);
        }
        super.dispose();
    }

    /**
     * Copies publisher, source and golden ids from the row, using the attribute names of the row's
     * own view; a null row sets each present id to null. The display name is refreshed explicitly
     * afterwards.
     */
    public void setReferenceValue(IEntityDataRow dataRow) {
        if (getAttributeDescriptor().hasPublisherIdAttributeDescriptor()) {
            getFormModel().getObservableValue(getPublisherIdPropertyName())
                    .setValue(dataRow != null ? dataRow.getValue(AttributeNames.publisherIdName(dataRow.getView())) : null);
        }

        if (getAttributeDescriptor().hasSourceIdAttributeDescriptor()) {
            getFormModel().getObservableValue(getSourceIdPropertyName()).setValue(dataRow != null ? dataRow.getValue(AttributeNames.sourceIdName(dataRow.getView())) : null);
        }

        if (getAttributeDescriptor().hasGoldenIdAttributeDescriptor()) {
            getFormModel().getObservableValue(getGoldenIdPropertyName()).setValue(dataRow != null ? dataRow.getValue(AttributeNames.goldenIdName(dataRow.getView())) : null);
        }

        referenceValueChanged();
    }

    /**
     * Security provider passed to browser models and the export service.
     */
    private IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
        return getSecurityContext().getDataAccessSecurityProvider();
    }

    /**
     * Routes clicks through showDetails, so the same availability checks apply as for programmatic
     * calls.
     */
    private class DetailButtonSelectionHandler extends SelectionAdapter {

        @Override
        public void widgetSelected(SelectionEvent e) {
            showDetails();
        }
    }

    /**
     * Routes clicks through clearField, which rechecks enablement and read-only state.
     */
    private class ClearButtonSelectionHandler extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            clearField();
        }
    }

    /**
     * IPublisher items are labelled by the logical model in the current locale; any other element
     * falls back to its default text.
     */
    private class PublisherLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            if (element instanceof IPublisher) {
                return getLogicalModel().getLabelProvider().getLabel(element, getLocaleContext().getLocale());
            }

            return super.getText(element);
        }
    }

    /**
     * Every change of an id property refreshes the display name.
     */
    private class ReferenceValueChangeHandler implements IValueChangeListener {

        @Override
        public void handleValueChange(ValueChangeEvent event) {
            referenceValueChanged();
        }
    }

}
