/*
 * Shows a reference attribute as a read-only link, cut to the characters that fit the link's
 * width, and refreshes it when the bound value changes or the control resizes. When the link is
 * selected with a browser model present, it first checks whether the referenced row is an ancestor
 * already displayed in the hierarchy and navigates there. Otherwise, depending on the browsing
 * mode, it opens the target business object view filtered by the row's key, or a modal dialog that
 * shows the row in a read-only FormDataPage.
 */
package com.drarara.mdm.dataui.bo.browsing.fields;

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
import com.drarara.mdm.dataui.bo.form.field.support.BaseCommonFormField;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.ReferenceDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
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
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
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
	 * Renders once on construction and again on each change of the bound value, so the link shows
	 * the current reference before any event arrives.
	 */
	private class ReferenceValueChangeHandler implements IValueChangeListener {
		public ReferenceValueChangeHandler() {
			referenceValueChanged();
		}

		public void handleValueChange(ValueChangeEvent event) {
			referenceValueChanged();
		}
	}

	private class LinkSelectionHandler extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Without a browser model, selecting the link has no effect; referenceValueChanged
			// then also sets plain text instead of link markup.
			if (browserModel != null) {
				// check if the referenced data is one of the displayed parents in the browser model
				HierarchyData data = lookupReferencedFromParents();
				if (data != null) {
					browserModel.setNavigation(data);
				} else {
					// otherwise navigate depending on the browsing mode
					switch (getAttributeDescriptor().getBrowsingMode()) {
					case BUSINESS_OBJECT_VIEW:
						showReferencedInTargetBoViewEditor();
						break;
					case MODAL_DEFAULT_FORM:
						showReferencedInFormViewDialog();
						break;
					case NOT_NAVIGABLE:
						// do not react
						break;
					}
				}
			}
		}
	}

	/**
	 * Read-only page for a single data row. It wraps the row in a ReadOnlyFormModel whose property
	 * access follows the form descriptor's expressions, and renders it through a
	 * HierarchyDataFormContainer with a toolbar for switching between flow and grid layouts.
	 */
	static class FormDataPage extends AbstractDataUIControlManager {
		private final FormModel formModel;
		private final FormViewDescriptor formDescriptor;
		HierarchyDataFormContainer formContainer;
		private DefaultActionGroupToolBar toolbar;
		private ActionGroup displaySettingsActionGroup;

		public FormDataPage(FormViewDescriptor formDescriptor, IEntityDataRow dataRow) {
			final EntityDataRowPropertyAccessStrategy dataRowPropertyAccessStrategy = new EntityDataRowPropertyAccessStrategy(
					formDescriptor.getExpressionDescriptors());
			formModel = new ReadOnlyFormModel(dataRowPropertyAccessStrategy);
			((ReadOnlyFormModel) formModel).setConverterRegistry(getConverterRegistry());
			formModel.setFormObject(dataRow);
			this.formDescriptor = formDescriptor;
		}

		/**
		 * Built lazily and only once. It reads the container's switch actions, so it must not run
		 * before configure has created formContainer.
		 */
		private ActionGroup getDisplaySettingsActionGroup() {
			if (displaySettingsActionGroup == null) {
				displaySettingsActionGroup = getActionConfigurer().configure(
						new ActionGroup("ReferenceFormField_DisplaySettingsActionGroup", true));
				displaySettingsActionGroup.addActionSet(new ActionSet(formContainer.getSwitchToFlowAction(),
						formContainer.getSwitchToGridAction()));
			}
			return displaySettingsActionGroup;
		}

		/**
		 * configure runs on every control creation and builds a new container and toolbar. The
		 * toolbar row and its separator are added only when at least one of the two layout switch
		 * actions is enabled.
		 */
		protected Control doCreateControl(Composite parent) {
			configure();
			Composite pageComposite = new Composite(parent, SWT.NONE);
			GridLayoutFactory.fillDefaults().applyTo(pageComposite);
			if (formContainer.getSwitchToFlowAction().isEnabled() || formContainer.getSwitchToGridAction().isEnabled()) {
				GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.CENTER)
						.applyTo(toolbar.createControl(pageComposite));
				Label contentSeparator = new Label(pageComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
				contentSeparator.setData("org.eclipse.rap.rwt.customVariant", "separatorLine");
				GridDataFactory.fillDefaults().grab(true, false).applyTo(contentSeparator);
			}
			GridDataFactory.fillDefaults().grab(true, true).applyTo(formContainer.createControl(pageComposite));
			return pageComposite;
		}

		private void configure() {
			formContainer = new HierarchyDataFormContainer(formModel, formDescriptor, new BrowsingFormFieldFactory(),
					new DefaultFormFieldLabelFactory(), new MaybeReadbleAttributePredicate(
							getSecurityContext().getDataAccessSecurityProvider()));
			// Stores the flow-versus-grid choice in the business object view preference store each
			// time the container's flowFormPreferred property changes.
			formContainer.addPropertyChangeListener("flowFormPreferred", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					getBusinessObjectViewPreferenceStore().storeFlowFormPreferred(formContainer.isFlowFormPreferred());
				}
			});
			ActionGroup toolbarGroup = new ActionGroup(null);
			toolbarGroup.addActionSet(new ActionSet(getDisplaySettingsActionGroup()));
			toolbar = new DefaultActionGroupToolBar(toolbarGroup, true);
		}

		@Override
		public void dispose() {
			// Null checks cover a page disposed before doCreateControl ever ran configure.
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
	 * Kept so dispose can detach the listener from the observable value; it stays null if
	 * createMainControl never ran.
	 */
	private IValueChangeListener referenceValueChangeHandler = null;
	private Link linkControl;
	private Composite controlComposite;
	private BusinessObjectBrowserModel browserModel;
	private IDataManager dataManager;

	public ReferenceFormField(ReferenceAttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		this(attributeDescriptor, bindingFactory, displayProperties, null, null);
	}

	public ReferenceFormField(ReferenceAttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties, BusinessObjectBrowserModel browserModel, IDataManager dataManager) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		this.browserModel = browserModel;
		this.dataManager = dataManager;
	}

	/**
	 * Builds a criteria filter with one EQUALS criterion per ID attribute of the referenced row,
	 * none of them OR clauses. For example, a key of two attributes gives two criteria. It then
	 * opens the target view's navigation editor with this non-persisted filter's id as the only
	 * one passed.
	 */
	private void showReferencedInTargetBoViewEditor() {
		CriteriaFilter filter = new CriteriaFilter(getAttributeDescriptor().getReferencedView(),
				getSecurityContext().getDataAccessSecurityProvider());
		// Passes an empty select expression list, because below only the row ID, the view's
		// attribute types and the ID values are read.
		IEntityDataRow referencedDataRow = dataManager.getReferenced(((HierarchyData) getFormModel().getFormObject())
				.getDataRow(), getAttributeDescriptor().getReferencePath(), Collections.emptyList(), false);

		// update filter criteria from data row key values
		EntityRowID id = referencedDataRow.getRowID();
		for (String idname : id.getIDAttributeNames()) {
			CriteriaFilter.Criterion criteria = filter.addCriterion();
			criteria.setAttributeQualifiedName(idname);
			criteria.setOrClause(false);
			criteria.setLogicalType(referencedDataRow.getView().getAttribute(idname).getDataTypeInfo()
					.getLogicalType());
			criteria.setOperator(CriteriaFilter.Operator.EQUALS);
			criteria.setValue(referencedDataRow.getValue(idname));
		}
		FilterDefinition filterDefinition = new FilterDefinition(AbstractFilter.getNonPersistedDisplayName(getLocaleContext()
				.getLocale()), filter);
		// open bo view navigation editor
		DatabenchUtil.openBONavigationEditor(getAttributeDescriptor().getDataBrowsingTargetBusinessObjectViewId(),
				filterDefinition, Collections.singleton(filterDefinition.getId()));
	}

	/**
	 * Loads the referenced row with the select expressions that the target view's root node allows
	 * for data browsing under the current security provider. It then shows the row in a large
	 * resizable dialog that holds a FormDataPage and has only an OK button.
	 */
	private void showReferencedInFormViewDialog() {
		final BusinessObjectViewMetadata referencedBoViewMetadata = getBusinessObjectViewMetadataFactory()
				.businessObjectViewMetadata(getAttributeDescriptor().getDataBrowsingTargetBusinessObjectViewId());
		final NodeDescriptor referencedNodeDescriptor = referencedBoViewMetadata.getRootTransitionDescriptor()
				.getTargetNodeDescriptor();
		IEntityDataRow referencedDataRow = dataManager.getReferenced(((HierarchyData) getFormModel().getFormObject())
				.getDataRow(), getAttributeDescriptor().getReferencePath(), ExpressionDescriptorUtil
				.getDataBrowsingQueryableSelectExpressions(referencedNodeDescriptor, getSecurityContext()
						.getDataAccessSecurityProvider()), false);
		final FormDataPage formDataPage = new FormDataPage(referencedNodeDescriptor.getDataBrowsingFormViewDescriptor(),
				referencedDataRow);
		new ResizableDialog(linkControl.getShell(), DialogSizeUtils.LARGE_DIALOG_SIZE) {
			@Override
			protected Control createDialogArea(Composite parent) {
				getShell().setText(ReferenceFormField.this.getDialogTitle());
				Composite dialogArea = (Composite) super.createDialogArea(parent);
				((GridLayout) dialogArea.getLayout()).marginHeight = 0;
				GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogArea);
				GridDataFactory.fillDefaults().grab(true, true).applyTo(formDataPage.createControl(dialogArea));
				return dialogArea;
			}

			protected void createButtonsForButtonBar(Composite parent) {
				createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
			}

			// Disposes the page before closing, so its form container and toolbar go away with the
			// dialog.
			@Override
			public boolean close() {
				formDataPage.dispose();
				return super.close();
			}
		}.open();
	}

	@Override
	protected final Control createMainControl(Composite parent) {
		// The grid has three columns when the descriptor has a publisher ID attribute and two
		// otherwise, with zero spacing between cells.
		controlComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory
				.fillDefaults()
				.spacing(0, 0)
				.numColumns(getAttributeDescriptor().hasPublisherIdAttributeDescriptor() ? 3 : 2)
				.applyTo(controlComposite);
		linkControl = new Link(controlComposite, SWT.NONE);
		WidgetUtil.layoutData(linkControl);
		linkControl.addSelectionListener(new LinkSelectionHandler());

		// Must come after linkControl and controlComposite are assigned, because the handler's
		// constructor immediately calls referenceValueChanged, which uses both.
		referenceValueChangeHandler = new ReferenceValueChangeHandler();
		getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()))
				.addValueChangeListener(referenceValueChangeHandler);

		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(controlComposite);
		return controlComposite;
	}

	/**
	 * Uses link markup via WidgetUtil only when navigation is possible: the field is read-only, a
	 * browser model is present and the mode is navigable. Since isReadOnly returns true here, the
	 * browser model and the mode decide. Otherwise the text is set directly, and the composite is
	 * laid out again after either path.
	 */
	private void referenceValueChanged() {

		if (isReadOnly() && browserModel != null
				&& !BrowsingMode.NOT_NAVIGABLE.equals(getAttributeDescriptor().getBrowsingMode())) {
			WidgetUtil.setLinkText(linkControl, adaptLinkTextToWidth());
		} else {
			linkControl.setText(adaptLinkTextToWidth());
		}
		controlComposite.layout();
	}

	@Override
	protected void handleMainControlResized() {
		super.handleMainControlResized();
		// Recomputes the text after a resize, because the number of characters that fit depends on
		// the link's current width.
		referenceValueChanged();
	}

	/**
	 * A null value gives an empty string. Otherwise toString is cut to at most the character count
	 * TextUtil reports for the link. For example, a 30-character value in a link that fits 12
	 * shows its first 12, and values shorter than the limit are returned whole.
	 */
	private String adaptLinkTextToWidth() {
		Object referenceValue = getAttributeValue(getAttributeDescriptor());
		if (referenceValue == null) {
			return "";
		}
		String textToDisplay = referenceValue.toString();
		int supportedWidth = TextUtil.getSupportedCharInWidth(linkControl);
		long charToDisplay = Math.min(supportedWidth, textToDisplay.length());
		textToDisplay = textToDisplay.substring(0, (int) charToDisplay);
		return textToDisplay;
	}

	/**
	 * Climbs the displayed hierarchy once per many-to-one node in the reference path. Each step
	 * requires that the current data's parent is not the root level and is reached through a
	 * one-to-many node whose reference equals that step's foreign attribute reference; it then
	 * moves to the parent's parent. Any mismatch returns null. After every step matches, the data
	 * reached is the referenced object, and an empty path returns the form object itself.
	 */
	private HierarchyData lookupReferencedFromParents() {
		Assert.assertState(browserModel != null);
		List<IManyToOneNode> referencePath = getAttributeDescriptor().getReferencePath();
		HierarchyData data = (HierarchyData) getFormModel().getFormObject();
		for (IManyToOneNode toOneNode : referencePath) {
			if (browserModel.getHierarchyModel().isRootLevel(data.getParent())) {
				return null;
			} else {
				INavigationNode node = data.getParent().getTransitionDescriptor().getDataAccessNavigationNode();
				if (!(node instanceof IOneToManyNode)) {
					return null;
				}
				IReference ref = ((IOneToManyNode) node).getReference();
				if (!toOneNode.getForeignAttribute().getReference().equals(ref)) {
					return null;
				}
				data = data.getParent().getParent();
			}
		}
		return data;
	}

	@Override
	protected final void openEditableDetailDialog(Control parentShell) {
		// the field is always read-only
	}

	@Override
	protected final void openReadOnlyDetailDialog(Control parentShell) {
		ReferenceDetailDialog dialog = new ReferenceDetailDialog(parentShell, getDialogTitle(),
				getAttributeDescriptor(), getFormModel(), getLocaleContext().getLocale());
		dialog.open();
	}

	@Override
	protected final boolean shouldShowDetailButton() {
		// when read-only, do not show detail button in compact mode
		// or when value is empty
		if (isReadOnly() && (isCompactModeEnabled() || isValueEmpty())) {
			return false;
		}
		return true;
	}

	@Override
	public ReferenceAttributeDescriptor getAttributeDescriptor() {
		return (ReferenceAttributeDescriptor) super.getAttributeDescriptor();
	}

	@Override
	protected boolean canShowClearButton() {
		return false;
	}

	/**
	 * Fixed to true. referenceValueChanged and shouldShowDetailButton branch on it, so overriding
	 * it in a subclass changes the link markup and the detail button rules.
	 */
	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public void dispose() {
		// Removes the handler from the same observable value it was added to in createMainControl,
		// and skips this when that never ran.
		if (referenceValueChangeHandler != null) {
			getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()))
					.removeValueChangeListener(referenceValueChangeHandler);
		}
		super.dispose();
	}
}
