/*
 * Shows one activity in a dialog with two halves. The left half holds its label, priority and
 * start comments; the right half holds its workflow, ID, start date and initiator. Whether the
 * left fields can be edited depends on the activity's check against the security context's model
 * security provider. When they are editable and OK is pressed, the new label, priority and
 * comments are persisted through the activity service before the dialog closes. Cancel only
 * closes.
 */
package com.drarara.mdm.dataui.activity.overview;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.dataentry.ResponsiveControlLayout;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ActivityInfoDialog extends ResizableDialog {

	/**
	 * Minimum value width given to both responsive layouts.
	 */
	private final static int MIN_WIDTH_FOR_VALUE = 150;

	private IActivity activity;
	private final String title;
	private Text activityLabel;
	/**
	 * Created only when the properties are editable; otherwise it stays null and the priority is
	 * shown as read-only text.
	 */
	private ComboViewer priorityCombo;
	private Text activityStartComments;

	public ActivityInfoDialog(final Shell parentShell, final IActivity activity, final String title) {
		super(parentShell, DialogSizeUtils.MEDIUM_DIALOG_SIZE);
		this.title = title;
		this.activity = activity;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// This uses the title field; the Label named title declared below shadows it for the rest
		// of the method.
		getShell().setText(title);
		final Composite contentComposite = new Composite(parent, SWT.NONE);
		// Two equal-width columns: the title area spans both, then the left and right content
		// composites take one column each.
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(contentComposite);

		// Preferred size of 850 by 192 for the whole content, which may still grow with the
		// dialog.
		GridDataFactory.fillDefaults().hint(new Point(850, 192)).grab(true, true).applyTo(contentComposite);

		final Composite titleArea = new Composite(contentComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 5).numColumns(2).applyTo(titleArea);
		GridDataFactory.fillDefaults().span(2, 1).hint(ThemingConstants.TITLE_AREA_PREFSIZE).grab(true, false)
				.applyTo(titleArea);
		final Label title = new Label(titleArea, SWT.NONE);
		title.setText(getMessage("ActivityInfo_Title", activity.getActivityLabel()));
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).align(SWT.BEGINNING, SWT.CENTER).applyTo(title);
		title.setData(RWT.CUSTOM_VARIANT, "activityOverviewTitle");
		final Label separator = new Label(titleArea, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setData(RWT.CUSTOM_VARIANT, "activityOverviewSeparator");
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(separator);


		final Composite leftContent = new Composite(contentComposite, SWT.NONE);
		leftContent.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(leftContent);

		final Composite leftLayoutComposite = new Composite(leftContent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(leftLayoutComposite);
		final ResponsiveControlLayout leftLayout = createResponsiveLayout(leftLayoutComposite);
		leftLayoutComposite.setLayout(leftLayout);

		final Locale locale = getLocaleContext().getLocale();
		final IModelLabelProvider modelLabelProvider = getLogicalModel().getLabelProvider();
		// Evaluated once here, it decides editability for the label, priority and comments.
		// buttonPressed repeats the same check before reading these controls.
		final boolean propertiesEditable = isPropertiesEditable(activity);

		{
			final Control labelControl = createLabelControl(leftLayoutComposite,
					getMessage("ActivityInfo_ActivityLabel", locale));
			activityLabel = createValueControl(leftLayoutComposite, activity.getActivityLabel());
			activityLabel.setEditable(propertiesEditable);
			leftLayout.registerField(labelControl, activityLabel);
		}

		{
			Control labelControl;
			labelControl = createLabelControl(leftLayoutComposite,
					Messages.getString("ActivityInfo_Priority", RWT.getLocale()));

			if (propertiesEditable) {
				priorityCombo = new ComboViewer(leftLayoutComposite, SWT.READ_ONLY);
				priorityCombo.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				priorityCombo.setLabelProvider(new LabelProvider() {

					@Override
					public String getText(final Object pElement) {
						return ActivityLabelUtils.getEnumLabel((Enum<?>) pElement, RWT.getLocale());
					}
				});
				// The default ViewerComparator sorts by the label provider's text, so priorities
				// are listed alphabetically by their localized labels, not in enum order.
				priorityCombo.setComparator(new ViewerComparator());
				priorityCombo.setContentProvider(ArrayContentProvider.getInstance());
				priorityCombo.setInput(ActivityPriority.values());
				// Preselects the activity's current priority so that OK without a change keeps it.
				priorityCombo.setSelection(new StructuredSelection(activity.getActivityPriority()));
				leftLayout.registerField(labelControl, priorityCombo.getControl());
			} else {
				// Read-only branch: the priority becomes plain text produced through the model
				// label provider.
				final Control valueControl = createValueControl(leftLayoutComposite,
						ActivityLabelUtils.getLabelForValue(modelLabelProvider, activity.getActivityPriority(), locale));
				leftLayout.registerField(labelControl, valueControl);
			}
		}

		Control labelControl;
		labelControl = createLabelControl(leftLayoutComposite,
				getMessage("ActivityInfo_ActivityStartupComments", locale));
		activityStartComments = createMultiline(leftLayoutComposite, propertiesEditable,
				activity.getActivityStartComments());
		// createMultiline puts the Text inside a wrapper composite, so the wrapper, which is the
		// direct child of the layout composite, is what gets registered.
		leftLayout.registerField(labelControl, activityStartComments.getParent(), 3);

		final Composite rightContent = new Composite(contentComposite, SWT.NONE);
		rightContent.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(rightContent);
		final Composite rightComposite = new Composite(rightContent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(rightComposite);
		final ResponsiveControlLayout rightLayout = createResponsiveLayout(rightComposite);
		rightComposite.setLayout(rightLayout);

		// Every field in the right half is read-only, whatever propertiesEditable says.
		labelControl = createLabelControl(rightComposite, getMessage("ActivityInfo_WorkflowLabel", locale));
		Control valueControl = createValueControl(rightComposite, ActivityLabelUtils
				.getWorkflowLabel(getLogicalModel().getLabelProvider(), activity, locale));
		rightLayout.registerField(labelControl, valueControl);

		labelControl = createLabelControl(rightComposite, getMessage("ActivityInfo_ActivityID", locale));
		valueControl = createValueControl(rightComposite, String.valueOf(activity.getLoadID()));
		rightLayout.registerField(labelControl, valueControl);

		labelControl = createLabelControl(rightComposite, getMessage("ActivityInfo_StartDate", locale));
		// The creation date is formatted with the date-time format for the dialog's locale.
		final DateToStringConverter dateConverter = new DateToStringConverter(
				FormatProviderHolder.getDateTimeFormat(locale));
		valueControl = createValueControl(rightComposite,
				dateConverter.convert(activity.getActivityCreationDate()));
		rightLayout.registerField(labelControl, valueControl);

		labelControl = createLabelControl(rightComposite, getMessage("ActivityInfo_By", locale));
		// The initiator uses a multiline Text that is never editable, registered through its
		// wrapper like the start comments.
		final Text initiator = createMultiline(rightComposite, false, activity.getActivityInitiator());
		rightLayout.registerField(labelControl, initiator.getParent(), 2);


		// The custom content was already added to parent; the superclass's own dialog area is what
		// gets returned.
		return super.createDialogArea(parent);
	}

	/**
	 * Both halves use the same settings, so the left and right fields line up alike.
	 */
	private ResponsiveControlLayout createResponsiveLayout(final Composite parent) {
		final ResponsiveControlLayout layout = new ResponsiveControlLayout();
		layout.setMaximumNumberOfColumns(1);
		layout.setMinimumWidthForValue(MIN_WIDTH_FOR_VALUE);
		layout.setMargin(new ResponsiveControlLayout.Margin(0, 0, 2, 2));
		return layout;
	}

	/**
	 * Wraps a multiline Text in its own grid-layout composite that fills the cell. A null value is
	 * passed through StringUtils.nullToEmpty before being set.
	 */
	private Text createMultiline(final Composite parent, final boolean propertiesEditable, final String value) {
		final Composite wrap = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(wrap);

		GridLayoutFactory.fillDefaults().applyTo(wrap);
		final Text text = new Text(wrap, SWT.MULTI);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
		WidgetUtil.layoutMultiText(text);
		text.setText(StringUtils.nullToEmpty(value));
		text.setEditable(propertiesEditable);
		return text;
	}

	/**
	 * Appends a colon to the given text and applies the form label styling.
	 */
	private Label createLabelControl(final Composite parent, final String labelText) {
		final Label labelHeader = new Label(parent, SWT.NONE);
		labelHeader.setText(labelText + ":");
		DrararaFormColors.customizeFormLabel(labelHeader);
		return labelHeader;
	}

	/**
	 * Single-line Text set to non-editable and used for every read-only value.
	 */
	private Text createValueControl(final Composite parent, final String value) {
		final Text labelValue = new Text(parent, SWT.NONE);
		labelValue.setText(StringUtils.nullToEmpty(value));
		labelValue.setEditable(false);
		return labelValue;
	}


	/**
	 * Only OK and Cancel are handled; any other button id does nothing, and the superclass handler
	 * is not called.
	 */
	@Override
	protected void buttonPressed(final int buttonId) {
		switch (buttonId) {
			case IDialogConstants.OK_ID:

				if (isPropertiesEditable(activity)) {
					// When the properties are editable, the combo exists and was given the current
					// priority, so its first selected element is the priority to save.
					final IStructuredSelection selection = (IStructuredSelection) priorityCombo.getSelection();
					final ActivityPriority prio = (ActivityPriority) selection.getFirstElement();
					// Service access is built from the application services locator at save time
					// rather than kept in a field.
					final DataUiApplicationServicesSupport appServices = new DataUiApplicationServicesSupport(
							ApplicationServicesLocator.services());
					appServices.getActivityService().persistProperties(activity.getActivityUUID(),
							activityLabel.getText(), prio, activityStartComments.getText());
				}
				close();
				break;
			case IDialogConstants.CANCEL_ID:
				close();
				break;
		}
	}

	/**
	 * The activity decides editability against the logical model security provider of the dialog's
	 * security context.
	 */
	private boolean isPropertiesEditable(final IActivity activity) {
		return activity.isPropertiesEditable(getSecurityContext().getLogicalModelSecurityProvider());
	}
}
