/*
 * Manages one titled section of a flow form. Each section has a header, made of an optional
 * expand/collapse icon, a title and a separator line. Below the header is a container holding a
 * label and a control for each top-level field, plus an expand icon and child fields for any field
 * that has children. The constructor flattens the FormFieldHolder list into lookup maps for
 * labels, attribute-to-field lookup, children and initial expanded state, and doCreateControl
 * later builds widgets from those maps. Visibility and expansion are kept as map state. Once the
 * control exists, expansion changes update icons and notify ExpansionListeners. The section only
 * toggles whether its fields container is shown and excluded; the container's layout is supplied
 * from outside.
 */
package com.drarara.mdm.dataui.bo.form;

import static com.drarara.mdm.dataui.bo.form.FlowFormLayoutConstants.LABEL_VALUE_SPACING;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.event.EventListenerSupport;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

class FlowFormSection extends AbstractDataUIControlManager {

	/**
	 * Notified by setExpanded and setFormFieldExpanded; calling fire() returns a proxy that
	 * forwards the call to every registered listener.
	 */
	private EventListenerSupport<ExpansionListener> contentExpandedListeners = new EventListenerSupport<>(
			ExpansionListener.class, ExpansionListener.class.getClassLoader());

	/**
	 * sectionExpansionChanged fires only when the section state actually changes.
	 * fieldExpansionChanged fires on every setFormFieldExpanded call made after control creation,
	 * even when the value is unchanged.
	 */
	public interface ExpansionListener {
		void sectionExpansionChanged(FlowFormSection formSection, boolean expanded);

		void fieldExpansionChanged(FlowFormSection formSection, FormField field, boolean expanded);
	}

	/**
	 * Pairs a top-level field with its child fields and initial expanded state. A holder with no
	 * children leaves the field non-expandable, and its expanded flag is then ignored by the
	 * section constructor.
	 */
	public static final class FormFieldHolder {
		private final FormField formField;
		private final List<FormField> childFormFields;
		private final boolean expanded;

		public FormFieldHolder(FormField formField) {
			this(formField, Collections.emptyList(), false);
		}
		
		public FormFieldHolder(FormField formField, List<FormField> children, boolean expanded) {
			super();
			this.formField = formField;
			this.childFormFields = ListUtil.immutableCopy(children);
			this.expanded = expanded;
		}

		public FormField getFormField() {
			return formField;
		}
		
		public List<FormField> getChildFormFields() {
			return childFormFields;
		}

		public boolean isExpanded() {
			return expanded;
		}
	}
	
	public static final String TARGET_LABEL_PROPERTY_KEY = "targetLabel";//$NON-NLS-1$

	/**
	 * RWT custom variant names that let the theme style the header separator, the title label and
	 * the section composite.
	 */
	private static final String TITLE_SEPARATOR_VARIANT = "formSectionTitleSeparatorLine";//$NON-NLS-1$
	private static final String TITLE_LABEL_VARIANT = "formSectionTitleLabel";//$NON-NLS-1$
	private static final String SECTION_COMPOSITE_VARIANT = "section";//$NON-NLS-1$

	private final String title;
	private final boolean expandable;
	/**
	 * Sections start expanded; only setExpanded changes this, and it requires the section to be
	 * expandable.
	 */
	private boolean expanded = true;
	/**
	 * Stays null until doCreateControl runs; updateSectionExpandedLayoutDefinition relies on that
	 * null check to do nothing before creation.
	 */
	private Composite fieldsContainer;
	private Composite sectionControl;
	private final String description;
	private final Collection<FormField> formFields;
	/**
	 * Holds labels for top-level fields and child fields alike.
	 */
	private final Map<FormField, FormFieldLabel> formFieldLabels;
	/**
	 * Only fields with a non-empty child list become keys, and this key set is what makes a field
	 * expandable.
	 */
	private final Map<FormField, List<FormField>> childrenFormFields;
	/**
	 * A missing entry means the field counts as visible.
	 */
	private final Map<FormField, Boolean> formFieldsVisibility;
	/**
	 * A missing entry means the field counts as collapsed.
	 */
	private final Map<FormField, Boolean> formFieldsExpandedStatus;
	private final List<Control> separators = new ArrayList<>();
	private Label sectionExpandLabel;
	private final Map<FormField, Label> formFieldExpandControls;
	/**
	 * Covers child fields too; if two fields share an attribute descriptor, the one registered
	 * later replaces the earlier one.
	 */
	private final Map<AttributeDescriptor, FormField> formFieldsMap;
	private final FormSectionDescriptor sectionDescriptor;

	/**
	 * Title and description are resolved once, here, with the locale current at construction time.
	 */
	public FlowFormSection(FormSectionDescriptor sectionDescriptor, List<FormFieldHolder> formFields, boolean expandable,
			FormFieldLabelFactory labelFactory) {
		this.sectionDescriptor = sectionDescriptor;
		this.title = sectionDescriptor.getDisplayName(getLocaleContext().getLocale());
		this.description = sectionDescriptor.getDescription(getLocaleContext().getLocale());
		this.formFieldsVisibility = new HashMap<>();
		this.formFieldLabels = new HashMap<>();
		this.formFieldsExpandedStatus = new HashMap<>();
		this.formFieldExpandControls = new HashMap<>();
		this.childrenFormFields = new HashMap<>();
		this.formFields = new ArrayList<>();
		this.formFieldsMap = new HashMap<>();
		for (FormFieldHolder holder : formFields) {
			this.formFields.add(holder.getFormField());
			this.formFieldLabels.put(holder.getFormField(), createLabel(labelFactory,holder.getFormField()));
			this.formFieldsMap.put(holder.getFormField().getAttributeDescriptor(), holder.getFormField());
			// The children must be put into childrenFormFields before setFormFieldExpanded is
			// called, because that method asserts the field is expandable. Before control
			// creation, that call only records the state and fires no listeners.
			if (!holder.getChildFormFields().isEmpty()) {
				for (FormField childField : holder.getChildFormFields()) {
					this.formFieldLabels.put(childField, createLabel(labelFactory,childField));
					this.formFieldsMap.put(childField.getAttributeDescriptor(), childField);
				}
				this.childrenFormFields.put(holder.getFormField(), holder.getChildFormFields());
				this.setFormFieldExpanded(holder.getFormField(), holder.expanded);
			}
		}
		this.expandable = expandable;
	}

	public FormSectionDescriptor getSectionDescriptor() {
		return sectionDescriptor;
	}
	private FormFieldLabel createLabel(FormFieldLabelFactory labelFactory, FormField formField) {
		FormFieldLabel label = labelFactory.createFormFieldLabel(formField);
		
		
		return label;
	}

	/**
	 * True when every top-level field's value is empty, which includes a section with no fields;
	 * child field values are not checked.
	 */
	public boolean isSectionValuesEmpty() {
		for (FormField formField : getFormFields()) {
			if (!formField.isValueEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disposes each top-level field before the inherited disposal.
	 */
	@Override
	public void dispose() {
		for (FormField formField : formFields) {
			formField.dispose();
		}
		super.dispose();
	}

	/**
	 * The field must have children. The map is filled in doCreateControl, so this returns null
	 * before the control exists.
	 */
	public Control getFormFieldExpandControl(FormField formField) {
		Assert.assertArgumentCondition(isFormFieldExpandable(formField));
		return formFieldExpandControls.get(formField);
	}

	/**
	 * Builds a one-column grid with the header composite on top and the fields container below it.
	 * The header grid has two columns: the expand icon and the title on one row, then the
	 * separator spanning both columns.
	 */
	@Override
	protected Control doCreateControl(Composite parent) {
		sectionControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(sectionControl);
		sectionControl.setData(RWT.CUSTOM_VARIANT, SECTION_COMPOSITE_VARIANT);
		{
			Composite sectionTitleComposite = new Composite(sectionControl, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(sectionTitleComposite);
			GridLayoutFactory.fillDefaults().numColumns(2).spacing(LABEL_VALUE_SPACING, 2)
					.applyTo(sectionTitleComposite);
			{
				{
					// Clicking the icon toggles the section, which re-applies the layout data and
					// notifies listeners through setExpanded.
					if (isExpandable()) {
						sectionExpandLabel = new Label(sectionTitleComposite, SWT.NONE);

						sectionExpandLabel.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
						sectionExpandLabel.addMouseListener(new MouseAdapter() {
							@Override
							public void mouseUp(MouseEvent e) {
								setExpanded(!isExpanded());
							}
						});
						GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, true)
								.applyTo(sectionExpandLabel);
					}
					Label titleLabel = new Label(sectionTitleComposite, SWT.LEFT);
					titleLabel.setText(title);
					titleLabel.setToolTipText(description);
					titleLabel.setData(RWT.CUSTOM_VARIANT, TITLE_LABEL_VARIANT);
					{
						GridDataFactory titleData = GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT,
								SWT.DEFAULT);
						// Without an expand icon, the title spans both header columns and is
						// indented 6 pixels horizontally instead.
						if (isExpandable()) {
							titleData.span(1, 1);
						} else {
							titleData.indent(6, 0).span(2, 1);
						}
						titleData.applyTo(titleLabel);
					}
				}

				{
					Label titleSeparator = new Label(sectionTitleComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
					titleSeparator.setData(RWT.CUSTOM_VARIANT, TITLE_SEPARATOR_VARIANT);
					// The separator fills the width and sits at the bottom of its row; it grabs
					// spare vertical space so extra header height goes above the line.
					GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.BOTTOM).minSize(0, 0)
							.grab(false, true).applyTo(titleSeparator);
				}
			}

		}

		// No layout is set here; FlowFormSectionsContainer assigns one right after createControl
		// returns.
		fieldsContainer = new Composite(sectionControl, SWT.NONE);

		// Widgets are added to the container in this order: label, field control, expand icon,
		// then each child's label and control. Child controls are created only for expandable
		// fields, and this order is the container's child order.
		for (FormField formField : formFields) {
			getLabelFor(formField).createControl(fieldsContainer);
			formField.createControl(fieldsContainer);
			if (isFormFieldExpandable(formField)) {
				Label formFieldExpandControl = new Label(fieldsContainer, SWT.NONE);
				
				formFieldExpandControl.addMouseListener(new MouseAdapter() {
					
					@Override
					public void mouseUp(MouseEvent e) {
						setFormFieldExpanded(formField, !isFormFieldExpanded(formField));
					}
				});
				formFieldExpandControl.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				formFieldExpandControls.put(formField, formFieldExpandControl);
				// Shows the icon matching the expanded state recorded in the constructor.
				updateFormFieldExpandControl(formField);
				for (FormField child: getChildrenFormFields(formField)) {
					getLabelFor(child).createControl(fieldsContainer);
					child.createControl(fieldsContainer);
				}
			}
		}
		// Applies an expanded state that may have been changed before creation, since the earlier
		// call returned early while fieldsContainer was null.
		updateSectionExpandedLayoutDefinition();
		return sectionControl;
	}

	public Composite getFieldsContainer() {
		return fieldsContainer;
	}

	/**
	 * Requires the control to exist. Each separator is also kept in a list so that
	 * getFieldSeparators can return it.
	 */
	public Control addFieldSeparator() {
		Assert.assertState(isControlCreated(), " control should be created");//$NON-NLS-1$
		Label ctrl = new Label(fieldsContainer, SWT.SEPARATOR | SWT.HORIZONTAL);
		ctrl.setData(RWT.CUSTOM_VARIANT, "formSectionFieldSeparatorLine");//$NON-NLS-1$	
		separators.add(ctrl);
		return ctrl;
	}

	public List<Control> getFieldSeparators() {
		return Collections.unmodifiableList(separators);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Collection<FormField> getFormFields() {
		return formFields;
	}


	/**
	 * Returns an empty list for non-expandable fields and for fields this section does not know.
	 */
	public Collection<FormField> getChildrenFormFields(FormField formField) {
		List<FormField> res = childrenFormFields.get(formField);
		if (res != null) {
			return res;
		}
		return Collections.emptyList();
	}

	/**
	 * Only records the flag; no widget is hidden here.
	 */
	public void setFormFieldVisible(FormField formField, boolean visible) {
		formFieldsVisibility.put(formField, visible);
	}

	public boolean isFormFieldVisible(FormField formField) {
		Boolean visible = formFieldsVisibility.get(formField);
		if (visible == null) {
			return true;
		}
		return visible;
	}

	public boolean isFormFieldExpandable(FormField formField) {
		return !getChildrenFormFields(formField).isEmpty();
	}

	/**
	 * False for non-expandable fields and for expandable fields whose state was never set.
	 */
	public boolean isFormFieldExpanded(FormField formField) {
		if (!isFormFieldExpandable(formField)) {
			return false;
		}
		Boolean expanded = formFieldsExpandedStatus.get(formField);
		if (expanded == null) {
			return false;
		}
		return expanded;
	}

	public void addExpansionListener(FlowFormSection.ExpansionListener listener) {
		contentExpandedListeners.addListener(listener);
	}

	public void removeExpansionListener(FlowFormSection.ExpansionListener listener) {
		contentExpandedListeners.removeListener(listener);
	}

	/**
	 * The assertion rejects fields without children. Before creation the state is only stored.
	 * After creation the icon is refreshed and listeners are fired, even when the value did not
	 * change.
	 */
	public void setFormFieldExpanded(FormField formField, boolean expanded) {
		Assert.assertArgumentCondition(isFormFieldExpandable(formField));
		formFieldsExpandedStatus.put(formField, expanded);
		if (isControlCreated()) {
			updateFormFieldExpandControl(formField);
			contentExpandedListeners.fire().fieldExpansionChanged(this, formField, expanded);
		}
	}
	
	/**
	 * Needs the expand label from doCreateControl, so this must only be called for expandable
	 * fields after creation.
	 */
	private void updateFormFieldExpandControl(FormField formField) {
		Label fieldExpandControl = formFieldExpandControls.get(formField);
		if (isFormFieldExpanded(formField)) {
			fieldExpandControl.setImage(DataIcons.COLLAPSE.getImage());
		} else {
			fieldExpandControl.setImage(DataIcons.EXPAND.getImage());
		}
	}

	/**
	 * The assertion runs even when the value is unchanged. An unchanged value triggers no layout
	 * update and no event.
	 */
	public void setExpanded(boolean expanded) {
		Assert.assertState(isExpandable(), new StringBuilder("FlowFormSection '").append(title).append("' not expandable").toString());//$NON-NLS-1$ //$NON-NLS-2$
		if (this.expanded != expanded) {
			this.expanded = expanded;
			updateSectionExpandedLayoutDefinition();
			contentExpandedListeners.fire().sectionExpansionChanged(this, expanded);
		}
	}

	/**
	 * Collapsing both hides the container and excludes it from the grid layout, so the section
	 * shrinks to its header. Expanding restores the container and makes it grab space in both
	 * directions.
	 */
	private void updateSectionExpandedLayoutDefinition() {

		if (fieldsContainer != null) {


			if (expanded) {
				fieldsContainer.setVisible(true);
				GridDataFactory.fillDefaults().grab(true, true).exclude(false).applyTo(fieldsContainer);
			} else {
				fieldsContainer.setVisible(false);
				GridDataFactory.fillDefaults().exclude(true).applyTo(fieldsContainer);
			}

			if (sectionExpandLabel != null) {
				if (isExpanded()) {
					sectionExpandLabel.setImage(DataIcons.COLLAPSE.getImage());
				} else {
					sectionExpandLabel.setImage(DataIcons.EXPAND.getImage());
				}
			}
		}
	}

	public boolean isExpandable() {
		return expandable;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Returns null for fields that were not passed to the constructor.
	 */
	public FormFieldLabel getLabelFor(FormField formField) {
		return formFieldLabels.get(formField);
	}

	@Override
	public String toString() {
		return new StringBuilder("Section [title=").append(title).append(']').toString(); //$NON-NLS-1$
	}

	/**
	 * Must be called after control creation, because fieldsContainer is null before then.
	 */
	public void setFormFieldsContainerLayout(Layout fieldsContainerLayout) {
		this.fieldsContainer.setLayout(fieldsContainerLayout);
	}

	public FormField getFormField(AttributeDescriptor attributeDescriptor) {
		return formFieldsMap.get(attributeDescriptor);
	}

	/**
	 * Returns the HashMap key view, so iteration order is not the section's field order.
	 */
	public Collection<FormField> getExpandableFormFields() {
		return this.childrenFormFields.keySet();
	}

}
