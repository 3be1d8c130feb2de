/*
 * Builds a task overview as two equal-width columns. The left column shows the assigned from, to,
 * date and comments fields. The right column shows the performed status and, unless the activity
 * is PENDING, the performer, claim and comments fields. Each field is a text control bound to a
 * model property, with its read-only flag set on that property's field metadata. Only the
 * performed comments take their flag from the model value "performedCommentsReadonly", and a
 * listener added in the constructor copies later changes of that value into the metadata.
 */
package com.drarara.mdm.dataui.activity.overview;

import com.drarara.mdm.dataui.activity.ActivityExtendedStatus;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.dataentry.ResponsiveControlLayout;
import com.drarara.mdm.dataui.form.AbstractForm;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.ui.commons.util.forms.DrararaFormColors;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TaskDetailsArea extends AbstractForm {

	/**
	 * Ignores the event's contents and delegates to taskCommentsEditableChanged, which rereads the
	 * current value from the model.
	 */
	private class taskCommentsReadOnlyChangeHandler implements IValueChangeListener {

		@Override
		public void handleValueChange(final ValueChangeEvent event) {
			taskCommentsEditableChanged();
		}
	}

	private final IValueChangeListener currentCommentsReadOnlyChangeHandler = new taskCommentsReadOnlyChangeHandler();

	/**
	 * Decides at control creation whether the performer, claim and comments rows are built; it
	 * must be non-null by then, since equals is called on it.
	 */
	private ActivityExtendedStatus activityExtendedStatus;

	/**
	 * Handed to every section layout as the minimum width of a value control.
	 */
	private static final int MIN_WIDTH_FOR_VALUE = 150;

	/**
	 * The listener is added before any control exists, so metadata updates happen even if controls
	 * are never built or the status is PENDING and no comments field exists.
	 */
	public TaskDetailsArea(final FormModel formModel, final ActivityExtendedStatus activityExtendedStatus) {
		super(formModel);

		this.activityExtendedStatus = activityExtendedStatus;

		formModel.getObservableValue("performedCommentsReadonly")
				.addValueChangeListener(currentCommentsReadOnlyChangeHandler);

	}

	/**
	 * Copies the latest "performedCommentsReadonly" value into the "performedComments" metadata,
	 * so the flag tracks the model rather than the value seen when the controls were built.
	 */
	private void taskCommentsEditableChanged() {

		getFormModel().getFieldMetadata("performedComments")
				.setReadOnly((Boolean) getFormModel().getObservableValue("performedCommentsReadonly").getValue());

	}

	/**
	 * Each column is a title label, a separator, and a composite whose ResponsiveControlLayout
	 * receives label/value pairs in display order, with separators between them. The left column
	 * grabs space both ways, the right only horizontally.
	 */
	@Override
	protected Control doCreateControl(Composite parent) {
		Composite taskComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(taskComposite);

		// Assigned Task structure
		Composite leftContent = new Composite(taskComposite, SWT.NONE);
		leftContent.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(leftContent);

		Label assigned = new Label(leftContent, SWT.NONE);
		assigned.setData(RWT.CUSTOM_VARIANT, "formSectionTitleLabel");
		assigned.setText(getMessage("ActivityOverview_Assigned"));
		GridDataFactory.fillDefaults().applyTo(assigned);

		createSeparator(leftContent);

		Composite leftComposite = new Composite(leftContent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(leftComposite);
		ResponsiveControlLayout leftLayout = createResponsiveLayout(leftComposite);
		leftComposite.setLayout(leftLayout);

		Control labelControl = createLabelControl(leftComposite, "ActivityOverview_From");
		Control valueControl = createValueControl(leftComposite, "assignedFrom", true);
		leftLayout.registerField(labelControl, valueControl);

		createSeparator(leftComposite);

		labelControl = createLabelControl(leftComposite, "ActivityOverview_To");
		valueControl = createValueControl(leftComposite, "assignedTo", true);
		leftLayout.registerField(labelControl, valueControl);

		createSeparator(leftComposite);

		labelControl = createLabelControl(leftComposite, "ActivityOverview_AssignedDate");

		valueControl = createValueControl(leftComposite, "assignedDate", true);
		leftLayout.registerField(labelControl, valueControl);

		createSeparator(leftComposite);

		labelControl = createLabelControl(leftComposite, "ActivityOverview_AssignedComments");
		valueControl = createMultiline(leftComposite, "assignedComments", true);
		leftLayout.registerField(labelControl, valueControl, 3);

		// Performed task structure
		Composite rightContent = new Composite(taskComposite, SWT.NONE);
		rightContent.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(rightContent);

		Label performed = new Label(rightContent, SWT.NONE);
		performed.setData(RWT.CUSTOM_VARIANT, "formSectionTitleLabel");
		performed.setText(getMessage("ActivityOverview_Performed"));

		createSeparator(rightContent);

		Composite rightComposite = new Composite(rightContent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(rightComposite);
		ResponsiveControlLayout rightLayout = createResponsiveLayout(rightComposite);
		rightComposite.setLayout(rightLayout);

		labelControl = createLabelControl(rightComposite, "ActivityOverview_PerformedStatus");
		valueControl = createValueControl(rightComposite, "performedStatus", true);
		rightLayout.registerField(labelControl, valueControl);

		createSeparator(rightComposite);

		// For a PENDING activity only the status row exists; the later rows are never created, not
		// merely hidden.
		if (!activityExtendedStatus.equals(ActivityExtendedStatus.PENDING)) {

			labelControl = createLabelControl(rightComposite, "ActivityOverview_PerformedBy");
			valueControl = createValueControl(rightComposite, "performedBy", true);
			rightLayout.registerField(labelControl, valueControl);

			createSeparator(rightComposite);

			labelControl = createLabelControl(rightComposite, "ActivityOverview_PerformedClaimed");
			valueControl = createValueControl(rightComposite, "performedClaimed", true);
			rightLayout.registerField(labelControl, valueControl);

			createSeparator(rightComposite);

			labelControl = createLabelControl(rightComposite, "ActivityOverview_PerformedComments");
			// The Boolean is unboxed into a boolean parameter, so a null model value throws
			// NullPointerException here.
			valueControl = createMultiline(rightComposite, "performedComments",
					(Boolean) getFormModel().getObservableValue("performedCommentsReadonly").getValue());
			rightLayout.registerField(labelControl, valueControl, 3);

			createSeparator(rightComposite);
		}

		return taskComposite;
	}

	/**
	 * Each section needs its own layout instance, because fields are registered on the layout
	 * object itself.
	 */
	private ResponsiveControlLayout createResponsiveLayout(Composite parent) {
		ResponsiveControlLayout layout = new ResponsiveControlLayout();
		layout.setMaximumNumberOfColumns(1);
		layout.setMinimumWidthForValue(MIN_WIDTH_FOR_VALUE);
		layout.setMargin(new ResponsiveControlLayout.Margin(0, 0, 2, 2));
		return layout;
	}

	private Label createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		separator.setData(RWT.CUSTOM_VARIANT, "activityOverviewSeparator");
		return separator;
	}

	private Control createLabelControl(final Composite parent, final String labelKey) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(getMessage(labelKey));
		DrararaFormColors.customizeFormLabel(label);
		return label;
	}

	/**
	 * Wraps the multi-line text in a grid composite so the text can fill it both ways. The
	 * wrapper, not the text, is returned, so the section layout positions the wrapper.
	 */
	private Control createMultiline(final Composite parent, final String propertyName, final boolean readOnly) {
		Composite wrap = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(wrap);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrap);

		Binding boundText = getBindingFactory().createBoundText(propertyName, wrap, SWT.MULTI);
		getFormModel().getFieldMetadata(propertyName).setReadOnly(readOnly);

		Text text = (Text) boundText.getControl();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
		WidgetUtil.layoutMultiText(text);

		return wrap;
	}

	/**
	 * Creates a single-line bound text directly in the parent and returns it for registration with
	 * the section layout.
	 */
	private Control createValueControl(final Composite parent, final String propertyName, final boolean readOnly) {
		Binding boundText = getBindingFactory().createBoundText(propertyName, parent);
		getFormModel().getFieldMetadata(propertyName).setReadOnly(readOnly);

		return boundText.getControl();
	}

}
