/*
 * Renders a reference attribute as an SWT Link whose text is the value's string, cut to the number
 * of characters the link's width can hold and refreshed on each value change and resize. Clicking
 * the link first tries to find the referenced row among the current row's ancestors in the browser
 * hierarchy and navigate there. Otherwise, depending on the attribute's browsing mode, it either
 * shows the referenced row in a modal read-only form (FormDataPage) or opens the target business
 * object view filtered to that row. Navigation needs the browser model and data manager, which
 * only the five-argument constructor supplies.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.form.ReadOnlyFormModel;
import com.drarara.mdm.dataui.bo.BrowsingMode;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ExpressionDescriptorUtil;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.binding.EntityDataRowPropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFormContainer;
import com.drarara.mdm.dataui.bo.form.MaybeReadbleAttributePredicate;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ReferenceFormField extends BaseCommonFormField {

    /**
     * Leaves browserModel and dataManager null, so clicks on the link do nothing and the text is
     * always set with plain setText.
     */
    public ReferenceFormField(final ReferenceAttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties) {
        this(attributeDescriptor, bindingFactory, displayProperties, null, null);
    }

    /**
     * browserModel and dataManager are assigned after super returns and before any control exists,
     * so they are in place when createMainControl first renders the text.
     */
    public ReferenceFormField(final ReferenceAttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties,
            final BusinessObjectBrowserModel browserModel,
            final IDataManager dataManager) {
        super(attributeDescriptor, bindingFactory, displayProperties, false, true);
        this.browserModel = browserModel;
        this.dataManager = dataManager;
    }

    /**
     * Read-only page that shows one data row in a HierarchyDataFormContainer, with an optional
     * toolbar for switching between flow and grid layout; formContainer and toolbar exist only
     * after doCreateControl has run configure.
     */
    static class FormDataPage extends AbstractDataUIControlManager {

        private final FormModel formModel;
        private final FormViewDescriptor formDescriptor;
        HierarchyDataFormContainer formContainer;
        private ActionGroupToolBar toolbar;
        private ActionGroup displaySettingsActionGroup;

        public FormDataPage(final FormViewDescriptor formDescriptor, final IEntityDataRow dataRow) {
            // The converter registry is set before the row is attached, so conversions are
            // available as soon as the model has an object.
            this.formModel = new ReadOnlyFormModel(new EntityDataRowPropertyAccessStrategy(formDescriptor.getExpressionDescriptors()));
            ((ReadOnlyFormModel) formModel).setConverterRegistry(getConverterRegistry());
            formModel.setFormObject(dataRow);
            this.formDescriptor = formDescriptor;
        }

        /**
         * Built lazily on first call and then reused; it reads the switch actions from
         * formContainer, so it must only be called after configure has created the container.
         */
        private ActionGroup getDisplaySettingsActionGroup() {
            if (displaySettingsActionGroup == null) {
                displaySettingsActionGroup = (ActionGroup) getActionConfigurer()
                        .configure(new ActionGroup("ReferenceFormField_DisplaySettingsActionGroup", true));
                displaySettingsActionGroup.addActionSet(new IAction[] {formContainer.getSwitchToFlowAction(), formContainer.getSwitchToGridAction()});
            }
            return displaySettingsActionGroup;
        }

        @Override
        protected Control doCreateControl(final Composite parent) {
            configure();
            final Composite pageComposite = new Composite(parent, SWT.NONE);
            GridLayoutFactory.fillDefaults().applyTo(pageComposite);
            // The toolbar and separator are added only when at least one layout switch action is
            // enabled; otherwise the page holds only the form.
            if (formContainer.getSwitchToFlowAction().isEnabled() || formContainer.getSwitchToGridAction().isEnabled()) {
                //Add toolbar and separator
                GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.CENTER)
                        .applyTo(toolbar.createControl(pageComposite));
                final Label contentSeparator = new Label(pageComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
                contentSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
                GridDataFactory.fillDefaults().grab(true, false).applyTo(contentSeparator);
            }
            GridDataFactory.fillDefaults().grab(true, true).applyTo(formContainer.createControl(pageComposite));
            return pageComposite;
        }

        /**
         * Creates a new container on each call and stores a flow/grid choice in the view
         * preference store whenever the container fires "flowFormPreferred", so the user's choice
         * is kept.
         */
        private void configure() {
            formContainer = new HierarchyDataFormContainer(formModel, formDescriptor, new SimpleFormFieldFactory(),
                    new DefaultFormFieldLabelFactory(), new MaybeReadbleAttributePredicate(getDataAccessModelSecurityProvider()));
            formContainer.addPropertyChangeListener("flowFormPreferred",
                    new PropertyChangeListener() {
                        @Override
                        public void propertyChange(final PropertyChangeEvent evt) {
                            getBusinessObjectViewPreferenceStore()
                                    .storeFlowFormPreferred(formContainer.isFlowFormPreferred());

                        }
                    });
            final ActionGroup toolbarGroup = new ActionGroup(null);
            toolbarGroup.addActionSet(new IAction[] {getDisplaySettingsActionGroup()});
            toolbar = new ActionGroupToolBar(toolbarGroup, true);
        }

        /**
         * Null checks cover a page that was disposed without its control ever being created.
         */
        @Override
        public void dispose() {
            if (formContainer != null) {
                formContainer.dispose();
            }
            if (toolbar != null) {
                toolbar.dispose();
            }
            super.dispose();
        }
    }

    /**
     * With no browser model the click is ignored; an ancestor match takes precedence over the
     * browsing mode, and NOT_NAVIGABLE or any other mode ends without action.
     */
    private class LinkSelectionHandler extends SelectionAdapter {
        @Override
        public void widgetSelected(final SelectionEvent e) {

            //ToOne reference might be navigated in parent levels.
            if (browserModel != null) {
                final HierarchyData referenced = lookupReferencedFromParents();
                if (referenced != null) {
                    browserModel.setNavigation(referenced);
                } else {
                    switch (getAttributeDescriptor().getBrowsingMode()) {
                    case NOT_NAVIGABLE:
                        return;
                    case MODAL_DEFAULT_FORM:
                        showReferencedInFormViewDialog();
                        break;
                    case BUSINESS_OBJECT_VIEW:
                        showReferencedInTargetBoViewEditor();
                        break;
                    default:
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loads the referenced row with no extra select expressions, adds one EQUALS criterion per ID
     * attribute, each marked as not an OR clause (a two-attribute key gives two criteria), then
     * opens the target view's editor with this unsaved, locale-named filter. The form object must
     * be a HierarchyData, and dataManager must be set.
     */
    @SuppressWarnings("restriction")
    private void showReferencedInTargetBoViewEditor() {
        final CriteriaFilter filter = new CriteriaFilter(getAttributeDescriptor().getReferencedView(), getDataAccessModelSecurityProvider());
        final IEntityDataRow referencedDataRow = dataManager.getReferenced(((HierarchyData) getFormModel().getFormObject()).getDataRow(), getAttributeDescriptor().getReferencePath(),
                Collections.emptyList(), false);
        final EntityRowID rowId = referencedDataRow.getRowID();
        for (final String idAttributeQualifiedName : rowId.getIDAttributeNames()) {
            final CriteriaFilter.Criterion criteria = filter.addCriterion();
            criteria.setAttributeQualifiedName(idAttributeQualifiedName);
            criteria.setOrClause(false);
            criteria.setOperator(CriteriaFilter.Operator.EQUALS);
            criteria.setValue(referencedDataRow.getValue(idAttributeQualifiedName));
        }
        final FilterDefinition filterDefinition = new FilterDefinition(
                AbstractFilter.getNonPersistedDisplayName(getLocaleContext().getLocale()), filter);
        DatabenchUtil.openBONavigationEditor(getAttributeDescriptor().getDataBrowsingTargetBusinessObjectViewId(),
                filterDefinition);
    }

    /**
     * The referenced row is fetched with the queryable select expressions of the target view's
     * root node, as allowed by the security provider, so the form can show those columns; the page
     * is shown in a large resizable dialog that has only an OK button.
     */
    @SuppressWarnings("restriction")
    private void showReferencedInFormViewDialog() {
        final BusinessObjectViewMetadata referencedBoViewMetadata = getBusinessObjectViewMetadataFactory()
                .businessObjectViewMetadata(getAttributeDescriptor().getDataBrowsingTargetBusinessObjectViewId());
        final NodeDescriptor referencedNodeDescriptor = referencedBoViewMetadata.getRootTransitionDescriptor().getTargetNodeDescriptor();

        final IEntityDataRow referencedDataRow = dataManager.getReferenced(((HierarchyData) getFormModel().getFormObject()).getDataRow(), getAttributeDescriptor().getReferencePath(),
                ExpressionDescriptorUtil.getDataBrowsingQueryableSelectExpressions(referencedNodeDescriptor, getDataAccessModelSecurityProvider()), false);
        final FormDataPage formDataPage = new FormDataPage(referencedNodeDescriptor.getDataBrowsingFormViewDescriptor(), referencedDataRow);
        new ResizableDialog(linkControl.getShell(), DialogSizeUtils.LARGE_DIALOG_SIZE) {

            @Override
            protected Control createDialogArea(final Composite parent) {
                // The dialog is titled like this field's detail dialog.
                getShell().setText(ReferenceFormField.this.getDialogTitle());
                final Composite dialogArea = (Composite) super.createDialogArea(parent);
                // Ensure that the toolbar and the form are grabbed vertically
                ((GridLayout) dialogArea.getLayout()).marginHeight = 0;
                GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogArea);
                GridDataFactory.fillDefaults().grab(true, true).applyTo(formDataPage.createControl(dialogArea));
                return dialogArea;
            }

            @Override
            protected void createButtonsForButtonBar(final Composite parent) {
                createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
            }

            @Override
            public boolean close() {
                // The page owns its form container and toolbar, so it is disposed whenever the
                // dialog closes, whatever button or shell action closed it.
                formDataPage.dispose();
                return super.close();
            }
        }.open();
    }

    /**
     * Its constructor renders the current value at once, so the link is filled before any change
     * event; it must therefore be created after linkControl and controlComposite.
     */
    private class ReferenceValueChangeHandler implements IValueChangeListener {

        public ReferenceValueChangeHandler() {
            referenceValueChanged();
        }

        @Override
        public void handleValueChange(final ValueChangeEvent event) {
            referenceValueChanged();
        }
    }

    /**
     * Stays null until createMainControl runs; dispose uses that to tell whether the listener was
     * ever registered.
     */
    private IValueChangeListener referenceValueChangeHandler = null;
    private Link linkControl;
    private Composite controlComposite;
    private BusinessObjectBrowserModel browserModel;
    private IDataManager dataManager;

    @Override
    protected final Control createMainControl(final Composite parent) {
        controlComposite = new Composite(parent, SWT.NONE);
        // A third column is reserved when the attribute has a publisher ID descriptor.
        GridLayoutFactory.fillDefaults().spacing(0, 0)
                .numColumns(getAttributeDescriptor().hasPublisherIdAttributeDescriptor() ? 3 : 2)
                .applyTo(controlComposite);
        linkControl = new Link(controlComposite, SWT.NONE);
        WidgetUtil.layoutData(linkControl);
        linkControl.addSelectionListener(new LinkSelectionHandler());
        // Created after the link so that its constructor's first rendering has a control to write
        // to.
        referenceValueChangeHandler = new ReferenceValueChangeHandler();
        getFormModel().getObservableValue(getAttributePropertyName()).addValueChangeListener(referenceValueChangeHandler);
        // The height hint pins the field to a single text line.
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(controlComposite);
        return controlComposite;
    }

    /**
     * Null values blank the link; a read-only, navigable field with a browser model sets its text
     * through WidgetUtil.setLinkText, and any other case uses plain setText. The composite is laid
     * out again because the text length may have changed.
     */
    private void referenceValueChanged() {
        final Object referenceValue = getAttributeValue();
        if (referenceValue == null) {
            linkControl.setText("");
        }
        else if (isReadOnly() && browserModel != null && !BrowsingMode.NOT_NAVIGABLE.equals(getAttributeDescriptor().getBrowsingMode())) {
            WidgetUtil.setLinkText(linkControl, adaptLinkTextToWidth());
        }
        else {
            linkControl.setText(adaptLinkTextToWidth());
        }
        controlComposite.layout();
    }

    @Override
    protected void handleMainControlResized() {
        super.handleMainControlResized();
        // Truncation depends on the current width, so the text is recomputed after every resize.
        referenceValueChanged();
    }

    /**
     * Cuts the string to the character count TextUtil reports for the link's width and adds no
     * ellipsis; for example a limit of 10 turns "Customer 12345" into "Customer 1", while a limit
     * above the length keeps the whole string.
     */
    private String adaptLinkTextToWidth() {
        final Object referenceValue = getAttributeValue();
        if (referenceValue == null) {
            return "";
        }
        String textToDisplay = referenceValue.toString();
        final int supportedWidth = TextUtil.getSupportedCharInWidth(linkControl);
        // Roughly reduce the text depending on the supported chars in the available width
        final long charToDisplay = Math.min(supportedWidth, textToDisplay.length());
        textToDisplay = textToDisplay.substring(0, (int) charToDisplay);
        return textToDisplay;
    }

    /**
     * Walks the reference path one to-one hop at a time and climbs two hierarchy levels per hop.
     * The climb goes on only if the parent is not the root level and its navigation node is a
     * one-to-many node over the same reference as the hop's foreign attribute. Any mismatch
     * returns null; an empty path returns the form object itself.
     */
    @SuppressWarnings("restriction")
    private HierarchyData lookupReferencedFromParents() {
        // LinkSelectionHandler only calls this after checking browserModel, which the loop needs
        // to read the hierarchy model.
        Assert.assertState(browserModel != null);
        final List<IManyToOneNode> referencePath = getAttributeDescriptor().getReferencePath();
        HierarchyData data = (HierarchyData) getFormModel().getFormObject();
        for (final IManyToOneNode toOneNode : referencePath) {
            if (browserModel.getHierarchyModel().isRootLevel(data.getParent())) {
                return null;
            }
            final INavigationNode node = data.getParent().getTransitionDescriptor().getDataAccessNavigationNode();
            if (!(node instanceof IOneToManyNode)) {
                return null;
            }
            final IReference ref = ((IOneToManyNode) node).getReference();
            if (!toOneNode.getForeignAttribute().getReference().equals(ref)) {
                return null;
            }
            data = data.getParent().getParent();
        }
        return data;
    }

    /**
     * Reference fields are not edited in a dialog, so the editable variant shows the same
     * read-only dialog.
     */
    @Override
    protected final void openEditableDetailDialog(final Control parentShell) {
        openReadOnlyDetailDialog(parentShell);
    }

    @Override
    protected final void openReadOnlyDetailDialog(final Control parentShell) {
        // The dialog receives the form model itself, not a copy of the value, together with the
        // field's title and locale.
        final ReferenceDetailDialog dialog = new ReferenceDetailDialog(parentShell,
                getDialogTitle(), getAttributeDescriptor(), getFormModel(), getLocaleContext().getLocale());
        dialog.open();
    }

    /**
     * The detail button is shown unconditionally, whether or not a value is set.
     */
    @Override
    protected final boolean shouldShowDetailButton() {
        return true;
    }

    /**
     * Narrows to the descriptor type both constructors require.
     */
    @Override
    public ReferenceAttributeDescriptor getAttributeDescriptor() {
        return (ReferenceAttributeDescriptor) super.getAttributeDescriptor();
    }

    @Override
    protected final void doClearField() {
        // nothing to do here ATM
    }

    /**
     * The observable is looked up again by property name, so the listener is removed from the same
     * value it was added to in createMainControl.
     */
    @Override
    public void dispose() {
        if (referenceValueChangeHandler != null) {
            getFormModel().getObservableValue(getAttributePropertyName()).removeValueChangeListener(referenceValueChangeHandler);
        }
        super.dispose();
    }
}
