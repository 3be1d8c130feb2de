/*
 * Shows a resizable title-area dialog where the user reconciles attribute values between a
 * data-entry side and a hub side, then closes it with Save, Save and Merge, or Cancel.
 * createDialogArea builds a toolbar holding a "show all" check action above a scrolled form. The
 * form lists current-task and previous-task attributes in five-column grids, showing either only
 * the conflicting ones or all of them, according to the model's show-all holder. Toggling the
 * action writes that holder, whose listener disposes the form, rebuilds it and repacks the shell.
 * Each row's warning icon follows the model's conflict status through a listener that is removed
 * when the icon is disposed.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.ui.commons.util.actions.SafeRunnableAction;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Dialog used to perform a manual merge of non-merageable columns
 */
public class ManualMergeDialog extends TitleAreaDialog {

	/**
	 * Offsetting from CLIENT_ID keeps these ids apart from the standard JFace ids such as
	 * CANCEL_ID; the same values are exposed as SAVE and SAVE_MERGE, so callers compare the result
	 * of open() against them.
	 */
	private static final int SAVE_ID = IDialogConstants.CLIENT_ID + 1;
	private static final int SAVE_MERGE_ID = IDialogConstants.CLIENT_ID + 2;

	/** Return code to use when the save button is pressed */
	public static final int SAVE = SAVE_ID;

	/** Return code to use when the save and merge button is pressed */
	public static final int SAVE_MERGE = SAVE_MERGE_ID;

	/** Model of the merge */
	private ManualMergeModel mMergeModel;

	/** Toolbar manager */
	private ToolBarManager mToolBarManager;

	/** Show all attribute action */
	private IAction mShowAllAttributesAction;

	/** The form to display the merge */
	private ScrolledForm mMergeForm;

	/**
	 * Created in createDialogArea with the custom form colors; every section, label, button and
	 * composite of the merge form comes from it, and close disposes it.
	 */
	private FormToolkit mFormToolkit;

	/**
	 * Set in the constructor and handed to the binding factory, which creates the value controls.
	 */
	private IWidgetToolkit mWidgetToolkit;

	/**
	 * Built at the start of createDialogArea and used by every row to bind its data-entry and hub
	 * value controls; close disposes it.
	 */
	private AttributeBindingFactory mAttributeBindingFactory;

	/**
	 * Constructor
	 * 
	 * @param pShell Parent shell of the dialog
	 * @param pModel Model of the manual merge
	 */
	public ManualMergeDialog(Shell pShell, ManualMergeModel pModel) {
		super(pShell);
		// Adds maximize and resize to the default style, so the user can enlarge the dialog when
		// the list of attributes is long.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);

		mMergeModel = pModel;

		// Must be set before createDialogArea, which passes this toolkit to the binding factory.
		mWidgetToolkit = NoFormWidgetToolkit.instance();
	}

	@Override
	protected void configureShell(Shell pNewShell) {
		super.configureShell(pNewShell);

		pNewShell.setText("Manual Merge");
	}

	/**
	 * Used when the model reports an empty manual merge: it shows an information message and a
	 * centered label that grabs all the free space in the form body.
	 */
	protected void configureEmptyMergeForm(ScrolledForm pScrolledForm) {
		setMessage(Messages.getString("ManualMergeDialog_NoAttributesCouldBeMerged_Message", RWT.getLocale()), //$NON-NLS-1$
				IMessageProvider.INFORMATION);

		GridLayoutFactory.fillDefaults().applyTo(pScrolledForm.getBody());

		Label noAttributeToBeMergedLabel = mFormToolkit.createLabel(pScrolledForm.getBody(),
				Messages.getString("ManualMergeDialog_NoAttributesCouldBeMerged_Label", RWT.getLocale()), SWT.CENTER); //$NON-NLS-1$
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(noAttributeToBeMergedLabel);
	}

	/**
	 * Adds up to two collapsible sections, each only when its list (all or only conflicting
	 * attributes, following the show-all flag) is non-empty. A non-empty merge can therefore still
	 * show neither section, for example when show-all is off and no attribute conflicts.
	 */
	protected void configureNotEmptyMergeForm(ScrolledForm pScrolledForm) {
		setMessage(Messages.getString("ManualMergeDialog_AttributesToBeMerged_Message", RWT.getLocale()), //$NON-NLS-1$
				IMessageProvider.INFORMATION);

		GridLayoutFactory.fillDefaults().applyTo(pScrolledForm.getBody());

		if (!shouldHideCurrentTaskMergeableAttributes()) {
			Section currentTaskMergeSection = mFormToolkit.createSection(pScrolledForm.getBody(), Section.EXPANDED
					| Section.TITLE_BAR | Section.TWISTIE);
			GridDataFactory.fillDefaults().applyTo(currentTaskMergeSection);
			currentTaskMergeSection.setText(Messages.getString("ManualMergeDialog_CurrentTaskAttributes", RWT.getLocale())); //$NON-NLS-1$
			currentTaskMergeSection.setExpanded(true);

			currentTaskMergeSection.setClient(createMergeableAttributesControl(currentTaskMergeSection,
					getCurrentTaskMergeableAttributes()));
		}

		// Same rule as the current-task section, applied to attributes from previous tasks.
		if (!shouldHidPreviousTasksMergeableAttributes()) {
			Section previousTasksMergeSection = mFormToolkit.createSection(pScrolledForm.getBody(), Section.EXPANDED
					| Section.TITLE_BAR | Section.TWISTIE);
			previousTasksMergeSection.setText(Messages.getString("ManualMergeDialog_PreviousTasksAttributes", RWT.getLocale())); //$NON-NLS-1$
			GridDataFactory.fillDefaults().applyTo(previousTasksMergeSection);
			previousTasksMergeSection.setExpanded(true);
			previousTasksMergeSection.setClient(createMergeableAttributesControl(previousTasksMergeSection,
					getPreviousTasksMergeableAttributes()));
		}
	}

	/**
	 * True for an empty merge whatever the flag; otherwise it tests the same list that
	 * getCurrentTaskMergeableAttributes returns, so a section is never created without rows.
	 */
	private boolean shouldHideCurrentTaskMergeableAttributes() {
		if (mMergeModel.isEmptyManualMerge()) {
			return true;
		}

		if (mMergeModel.isShowAllAttributes()) {
			return mMergeModel.getAllCurrentTaskMergeableAttributes().isEmpty();
		} else {
			return mMergeModel.getConflictingCurrentTaskMergeableAttributes().isEmpty();
		}
	}

	private boolean shouldHidPreviousTasksMergeableAttributes() {
		if (mMergeModel.isEmptyManualMerge()) {
			return true;
		}

		if (mMergeModel.isShowAllAttributes()) {
			return mMergeModel.getAllPreviousTasksMergeableAttributes().isEmpty();
		} else {
			return mMergeModel.getConflictingPreviousTasksMergeableAttributes().isEmpty();
		}
	}

	/**
	 * Reads the show-all flag on each call, so a form rebuilt after a toggle lists the set that
	 * matches the new value.
	 */
	private Iterable<AttributeMetadata> getCurrentTaskMergeableAttributes() {
		if (mMergeModel.isShowAllAttributes()) {
			return mMergeModel.getAllCurrentTaskMergeableAttributes();
		} else {
			return mMergeModel.getConflictingCurrentTaskMergeableAttributes();
		}
	}

	private Iterable<AttributeMetadata> getPreviousTasksMergeableAttributes() {
		if (mMergeModel.isShowAllAttributes()) {
			return mMergeModel.getAllPreviousTasksMergeableAttributes();
		} else {
			return mMergeModel.getConflictingPreviousTasksMergeableAttributes();
		}
	}

	@Override
	protected Control createDialogArea(Composite pParent) {


		// The factory and the listener are set up before any controls exist; every later change of
		// the show-all holder goes to handleShowAllAttributesChanged, which relies on mMergeForm
		// created further down.
		mAttributeBindingFactory = new AttributeBindingFactory(mMergeModel, mWidgetToolkit);

		mMergeModel.getShowAllAttributesHolder().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				handleShowAllAttributesChanged(pEvent);
			}
		});

		setTitle(Messages.getString("ManualMergeDialog_Title", RWT.getLocale())); //$NON-NLS-1$
		// The area returned by the superclass is given a single-column grid with a horizontal
		// margin of 5, so the toolbar sits above the form.
		Composite dialogArea = (Composite) super.createDialogArea(pParent);
		GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(dialogArea);

		// Create the toolbar
		mToolBarManager = new ToolBarManager(SWT.HORIZONTAL);
		mToolBarManager.add(getShowAllAttributesAction());

		GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.BEGINNING)
				.applyTo(mToolBarManager.createControl(dialogArea));

		// Create form elements
		mFormToolkit = new FormToolkit(DrararaFormColors.createFormColors(dialogArea.getDisplay()));
		// The form toolkit must exist before this call because all form widgets are made through
		// it.
		mMergeForm = createMergeForm(dialogArea);

		return dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// Save is the default button (last argument true), so pressing Enter triggers Save.
		createButton(pParent, SAVE_ID, Messages.getString("ManualMergeDialog_ButtonSave", RWT.getLocale()), true); //$NON-NLS-1$
		createButton(pParent, SAVE_MERGE_ID, Messages.getString("ManualMergeDialog_ButtonSaveMerge", RWT.getLocale()), false); //$NON-NLS-1$
		createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
	}

	@Override
	protected void buttonPressed(int pButtonId) {
		// Any id other than these three is ignored; Cancel goes to the standard cancelPressed
		// handling.
		if (SAVE_ID == pButtonId) {
			savePressed();
		} else if (SAVE_MERGE_ID == pButtonId) {
			saveMergePressed();
		} else if (IDialogConstants.CANCEL_ID == pButtonId) {
			cancelPressed();
		}
	}

	/**
	 * Close the dialog with the SAVE return code.
	 */
	protected void savePressed() {
		// The return code is set before close so that open() returns SAVE to the caller.
		setReturnCode(SAVE);
		close();
	}

	/**
	 * Close the dialog with the SAVE_MERGE return code.
	 */
	protected void saveMergePressed() {
		setReturnCode(SAVE_MERGE);
		close();
	}

	/**
	 * Returns the action button to show both conflicting and non-conflicting attributes.
	 * 
	 * @return The action to show all attributes.
	 */
	private IAction getShowAllAttributesAction() {
		// Created once and cached; the toolbar uses it when the dialog area is built.
		if (mShowAllAttributesAction == null) {
			mShowAllAttributesAction = new SafeRunnableAction(
					Messages.getString("ManualMergeDialog_ShowAllAction_Text", RWT.getLocale()), IAction.AS_CHECK_BOX) { //$NON-NLS-1$

				@Override
				protected void doExecute() throws Exception {
					// isChecked gives the state after the toggle; writing it into the holder fires
					// the listener that rebuilds the form.
					mMergeModel.getShowAllAttributesHolder().setValue(isChecked());
				}
			};

			// Enable action only if the manual merge is not empty
			mShowAllAttributesAction.setEnabled(!mMergeModel.isEmptyManualMerge());

			// Initial checked state of the action
			mShowAllAttributesAction.setChecked(mMergeModel.isShowAllAttributes());

			mShowAllAttributesAction.setToolTipText(Messages.getString("ManualMergeDialog_ShowAllAction_Tooltip", RWT.getLocale())); //$NON-NLS-1$
		}

		return mShowAllAttributesAction;
	}

	/**
	 * The form fills both directions of the dialog area and gets the dialog font before any
	 * content is added, then its body is filled according to whether the merge is empty.
	 */
	private ScrolledForm createMergeForm(Composite pParent) {
		ScrolledForm sform = mFormToolkit.createScrolledForm(pParent);
		sform.setLayoutData(new GridData(GridData.FILL_BOTH));

		applyDialogFont(sform.getBody());

		if (mMergeModel.isEmptyManualMerge()) {
			configureEmptyMergeForm(sform);
		} else {
			configureNotEmptyMergeForm(sform);
		}

		return sform;
	}

	private void handleShowAllAttributesChanged(ValueChangeEvent pEvent) {
		// Disposing the old form disposes its icon labels, which fires each
		// ConflictingValueChangeHandler's dispose listener and detaches it from the model. The new
		// form is appended to the dialog area below the toolbar, and pack(true) resizes the shell
		// to fit the new rows.
		mMergeForm.dispose();
		mMergeForm = createMergeForm((Composite) getDialogArea());
		getShell().pack(true);
	}

	@Override
	public boolean close() {
		// Resources are released only when the shell really closed; if super.close returns false
		// they are kept so the dialog stays usable. The null checks cover a close that happens
		// before createDialogArea ran.
		if (super.close()) {
			// Remove listeners on controls
			if (mAttributeBindingFactory != null) {
				mAttributeBindingFactory.dispose();
			}

			if (mFormToolkit != null) {
				mFormToolkit.dispose();
			}

			return true;
		}

		return false;
	}

	/**
	 * Lays out five columns: name, conflict icon, data-entry value, copy button and hub value. The
	 * header row gives text only to the two value columns and uses empty labels for the other
	 * three. Each attribute then adds exactly five controls, so adding or removing a control in a
	 * row would shift every following cell.
	 */
	protected Control createMergeableAttributesControl(Composite pParent, Iterable<AttributeMetadata> pMergeableAttributes) {
		Composite mergePane = mFormToolkit.createComposite(pParent);

		GridLayoutFactory.fillDefaults().numColumns(5).margins(5, 5)
				.applyTo(mergePane);

		// Attribute column header
		Control placeholder1 = mFormToolkit.createLabel(mergePane, null);
		GridDataFactory.fillDefaults().applyTo(placeholder1);

		// Attributes status column
		Control placeholder2 = mFormToolkit.createLabel(mergePane, null);
		GridDataFactory.fillDefaults().applyTo(placeholder2);

		// Data entry values column header
		Label deValueLabel = mFormToolkit.createLabel(mergePane,
				Messages.getString("ManualMergeDialog_DEValues", RWT.getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER)
				.applyTo(deValueLabel);

		// Arrow column header
		Control placeholder3 = mFormToolkit.createLabel(mergePane, null);
		GridDataFactory.fillDefaults().applyTo(placeholder3);

		// Hub values column header
		Label hubValueLabel = mFormToolkit.createLabel(mergePane, Messages.getString("ManualMergeDialog_HubValues", RWT.getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER)
				.applyTo(hubValueLabel);

		// Fill the pane
		for (AttributeMetadata attribute : pMergeableAttributes) {

			// Attribute column
			Label nameLabel = mFormToolkit.createLabel(mergePane, null);
			attribute.configure(nameLabel);
			GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(nameLabel);

			// Conflict status column
			Label icon = mFormToolkit.createLabel(mergePane, null);
			// Sets the icon's first state; after that, the handler registered next keeps it in
			// step with the model.
			if (mMergeModel.isConflictingAttribute(attribute)) {
				icon.setImage(CommonIcons.WARNING.getImage());
			}
			registerConflictChangeHandler(icon, mMergeModel, attribute);
			GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(icon);

			// DE Value
			Control deValueControl = createDataEntryValueControl(mergePane, attribute);
			GridDataFactory.fillDefaults().applyTo(deValueControl);

			// "<" button
			Button domerge = mFormToolkit.createButton(mergePane, "<", SWT.PUSH); //$NON-NLS-1$
			// Each attribute has its own copy action from the model; the button's enabled state is
			// read once when the row is built, and a click simply runs that action.
			// widgetDefaultSelected is ignored.
			final IAction copy = mMergeModel.getCopyHubValueAction(attribute);
			domerge.setEnabled(copy.isEnabled());
			domerge.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					copy.run();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent pE) {
					// Do nothing
				}
			});
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(domerge);

			// Hub value
			Control hubValueControl = createHubValueControl(mergePane, attribute);
			GridDataFactory.fillDefaults().applyTo(hubValueControl);

		}

		return mergePane;
	}

	protected Control createDataEntryValueControl(Composite pParent, AttributeMetadata pAttribute) {
		// Binds this control to the data-entry side of the attribute, while createHubValueControl
		// uses the hub binding kind.
		IAttributeBinding binding = mAttributeBindingFactory
				.createAttributeBinding(pAttribute, IAttributeBinding.DATA_ENTRY_ATTR_BINDING);
		return binding.createControl(pParent);
	}

	protected Control createHubValueControl(Composite pParent, AttributeMetadata pAttribute) {
		IAttributeBinding binding = mAttributeBindingFactory.createAttributeBinding(pAttribute,
				IAttributeBinding.MDM_HUB_ATTR_BINDING);
		return binding.createControl(pParent);
	}

	protected ManualMergeModel getMergeModel() {
		return mMergeModel;
	}

	/**
	 * Hooks the handler to the model's data-entry value for this attribute and to the icon's
	 * disposal, so each form rebuild detaches the listeners of the labels it throws away.
	 */
	private ConflictingValueChangeHandler registerConflictChangeHandler(Label pIconLabel, ManualMergeModel pModel,
			AttributeMetadata pAttributeMetadata) {
		ConflictingValueChangeHandler handler = new ConflictingValueChangeHandler(pIconLabel, pAttributeMetadata);
		pIconLabel.addDisposeListener(handler);
		pModel.getDataEntryValue(pAttributeMetadata).addValueChangeListener(handler);

		return handler;
	}

	/**
	 * Handler Used to update warning label when a manual merge produce a valid value.
	 * 
	 */
	private class ConflictingValueChangeHandler implements IValueChangeListener, DisposeListener {

		/**
		 * The icon label of one row and the attribute it reflects; each handler serves exactly one
		 * row.
		 */
		private Label mIconLabel;
		private AttributeMetadata mAttributeMetadata;

		private ConflictingValueChangeHandler(Label pIconLabel, AttributeMetadata pAttributeMetadata) {
			mIconLabel = pIconLabel;
			mAttributeMetadata = pAttributeMetadata;
		}

		@Override
		public void handleValueChange(ValueChangeEvent pEvent) {
			// Recomputes the conflict status on every data-entry change, so when an edit or a copy
			// makes the model stop reporting a conflict, the warning icon is cleared, and it comes
			// back if a conflict reappears.
			if (mMergeModel.isConflictingAttribute(mAttributeMetadata)) {
				mIconLabel.setImage(CommonIcons.WARNING.getImage());
			} else {
				mIconLabel.setImage(null);
			}
		}

		@Override
		public void widgetDisposed(DisposeEvent pEvent) {
			// Runs when the icon label is disposed, either by a form rebuild or when the dialog's
			// controls are torn down.
			mMergeModel.getDataEntryValue(mAttributeMetadata).removeValueChangeListener(this);
		}

	}
}
