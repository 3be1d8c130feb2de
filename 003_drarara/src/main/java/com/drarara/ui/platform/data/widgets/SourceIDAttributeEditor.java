/*
 * Edits the source ID of a data row in one of three modes, chosen when the input is set. Existing
 * rows show the value read-only through a one-way binding. New rows with manual generation get an
 * editable two-way binding. Other new rows show a fixed automatic-ID message. For fuzzy entities
 * the generator is forced to manual, a UUID is written into the row, and the button toggles
 * between that generated value and free editing. createFormWidget builds the text field, button
 * and observables that doSetInput uses, so it must run first.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.databinding.AfterSetUpdateValueStrategy;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.UUID;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Attribute editor for the source ID pseudo attribute. It can be : -
 * Read Only text field for automatic ID - Editable text field for
 * Interactive ID - If fuzzy : Interactive ID generation button.
 */
public class SourceIDAttributeEditor extends
		AbstractUITextViewer<IComponentDefinitionAttribute, IUIDataInput> {
	/**
	 * View attribute of the edited column; its view's entity decides the fuzzy and generator
	 * cases, and it is the key passed to setValue when an ID is written.
	 */
	private IViewAttribute<? extends IAttribute> mViewAttribute;
	/**
	 * Fixed once in the constructor; fuzzy entities get MANUAL whatever their primary key's
	 * generator type is.
	 */
	private IDGeneratorType mSourceIDGenerator;

	private Composite mTextComposite;
	private Text mTextField;
	private Button mIDButton;

	private DataRowObservable mDataRowObservable;
	private ISWTObservableValue mTextObservable;

	/**
	 * Last UUID made by generateID, written back to the row when switchEditID reverts; it stays
	 * empty until generateID runs.
	 */
	private String mInitialGeneratedID = "";
	/**
	 * True while the user is hand-editing a generated ID; switchEditID toggles it, and it drives
	 * both the button labels and the field's editability.
	 */
	private boolean mEditID = false;

	protected SourceIDAttributeEditor(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pIndent) {
		super(pConfig, pComponentDef, pIndent);
		mViewAttribute = pComponentDef.getViewAttribute();
		// The fuzzy check picks the generator; only non-fuzzy entities read it from their primary
		// key attribute.
		if (mViewAttribute.getView().getEntity().isFuzzy()) {
			// Always generate an UUID for fuzzy entities.
			mSourceIDGenerator = IDGeneratorType.MANUAL;
		} else {
			mSourceIDGenerator = mViewAttribute.getView().getEntity()
					.getPKAttribute().getIDGeneratorType();
		}

	}

	/**
	 * Label and description are resolved in the context's locale before the shared
	 * label-and-widget layout is built.
	 */
	public void createContent(Composite pParent) {
		String label = mComponentDef
				.getLabel(getContext().getLocale());
		String description = mComponentDef
				.getDescription(getContext().getLocale());
		createLabelAndWidgetContent(pParent, label, description);
	}

	protected void createFormWidget(Composite pParent) {

		mTextComposite = getContext().createComposite(pParent);
		mTextComposite.setLayout(UIComponentLayoutFactory
				.createLongTextLayout(5));
		GridData compositeData = UIComponentLayoutFactory
				.createFieldEditorLayoutData();
		mTextComposite.setLayoutData(compositeData);

		mTextField = getContext().createText(mTextComposite,
				SWT.SINGLE);
		GridData textGridData = UIComponentLayoutFactory
				.createNonStrechedFieldEditorLayoutData();
		// A one-row height hint keeps the single-line field at text height inside the long-text
		// layout.
		textGridData.heightHint = TextUtil.getHeightForRows(mTextField, 1);
		mTextField.setLayoutData(textGridData);

		mIDButton = createEditIDButton(mTextComposite);
		// The button starts hidden and excluded from the layout; doSetInput decides later whether
		// it shows.
		setButtonVisible(false);

		// Observables
		mDataRowObservable = new DataRowObservable(
				mComponentDef
						.getSelectExpression(),
				mComponentDef
						.getViewAttribute());
		// Observing SWT.Modify pushes every keystroke to the observable, not only focus loss.
		mTextObservable = SWTObservables.observeText(mTextField, SWT.Modify);

		Integer txtLimit = AttrSingleLineViewer
				.getTextLimit(mComponentDef);
		// A null limit leaves the field's default text limit.
		if (txtLimit != null) {
			mTextField.setTextLimit(txtLimit);
		}
		// The field stays read-only until doSetInput picks a mode.
		mTextField.setEditable(false);
		mTextField.setEnabled(true);
	}

	/**
	 * @param pVisible
	 *            true if the ID Edition button must be shown.
	 */
	protected void setButtonVisible(boolean pVisible) {
		// Relies on the plain GridData set in createEditIDButton.
		GridData data = (GridData) mIDButton.getLayoutData();
		// exclude equal to pVisible means the current state differs from the request, e.g. hidden
		// (exclude true) asked to show (true); if the state already matches, nothing is touched.
		if (data.exclude == pVisible) {
			data.exclude = !pVisible;
			mIDButton.setVisible(pVisible);
			GridLayout layout = (GridLayout) mTextComposite.getLayout();
			// No spacing when the button is hidden
			layout.horizontalSpacing = pVisible ? 5 : 0;
		}
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {
		// The input must adapt to IEntityDataRow with an object that is an IDataEntryDataRow, or
		// the cast fails.
		IDataEntryDataRow dataRow = (IDataEntryDataRow) pInput
				.getAdapter(IEntityDataRow.class);
		// The row is attached before any binding so each binding reads and writes this row.
		mDataRowObservable.setCurrentDataRow(dataRow);

		if (!dataRow.isNew()) {
			// Update : Don't edit the value
			mTextField.setEditable(false);
			setButtonVisible(false);
			// Read only binding: model to target only
			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
			modelToTarget
					.setConverter(new DataRowTextToDisplayConverter(
							mComponentDef
									.getViewAttribute(), getContext()
									.getLocale(), false));

			// POLICY_NEVER from text to model means typing never reaches the row; only the
			// converted row value is displayed.
			bindValue(mTextObservable, mDataRowObservable,
					new UpdateValueStrategy(
							UpdateValueStrategy.POLICY_NEVER), modelToTarget);
		} else if (mSourceIDGenerator == IDGeneratorType.MANUAL) {
			// Insert, Interactive ID
			mTextField.setEditable(true);
			// Only fuzzy entities get the ID button in the manual case.
			boolean isEntityFuzzy = mViewAttribute.getView().getEntity()
					.isFuzzy();
			setButtonVisible(isEntityFuzzy);

			// Handle parsing to MDM data
			AfterSetUpdateValueStrategy targetToModelUpdateStrategy = new AfterSetUpdateValueStrategy();
			UpdateValueStrategy modelToTargetUpdateStrategy = new UpdateValueStrategy();
			// With no view attribute the default strategies are kept, with no conversion
			// configured.
			if (mComponentDef
					.getViewAttribute() != null) {

				DataAccessDataBindingSupport.configureTargetToModelStrategy(
						targetToModelUpdateStrategy,
						mComponentDef
								.getViewAttribute(), getCurrentLocale());

				DataAccessDataBindingSupport.configureModelToTargetStrategy(
						modelToTargetUpdateStrategy,
						mComponentDef
								.getViewAttribute(), getCurrentLocale());
			}

			Binding binding = bindValue(mTextObservable, mDataRowObservable,
					targetToModelUpdateStrategy, modelToTargetUpdateStrategy);
			// Apply current value
			binding.updateTargetToModel();

			// For fuzzy entities the field is locked and the button reset to its edit label before
			// a new UUID is written into the row.
			if (isEntityFuzzy) {
				// Generate an ID (for fuzzy entities)
				mTextField.setEditable(false);
				mIDButton.setText(Messages.getString(
						"SourceIDAttributeEditor.EditIDButtonText",
						RWT.getLocale())); //$NON-NLS-1$
				mIDButton.setToolTipText(Messages.getString(
						"SourceIDAttributeEditor.EditIDButtonTooltip",
						RWT.getLocale())); //$NON-NLS-1$
				generateID();
			}
		} else {
			// Insert : Automatic ID
			mTextField.setEditable(false);
			// Only a message is shown; no binding is created, so nothing is written to the row
			// here.
			mTextField.setText(Messages.getString(
					"SourceIDAttributeEditor.AutoID", RWT.getLocale())); //$NON-NLS-1$
			setButtonVisible(false);
		}
	}

	@Override
	protected DataUIComponentContext getContext() {
		// Assumes the context given to the constructor is a DataUIComponentContext.
		return (DataUIComponentContext) super.getContext();
	}

	/**
	 * Creates the ID edition button.
	 * 
	 * @param pTextComposite
	 *            the parent composite.
	 */
	private Button createEditIDButton(Composite pTextComposite) {
		Button button = getContext().createButton(
				pTextComposite,
				Messages.getString(
						"SourceIDAttributeEditor.EditIDButtonText",
						RWT.getLocale()), SWT.PUSH); //$NON-NLS-1$
		button.setToolTipText(Messages.getString(
				"SourceIDAttributeEditor.EditIDButtonTooltip", RWT.getLocale())); //$NON-NLS-1$
		// A plain GridData lets setButtonVisible cast it and toggle exclude.
		button.setLayoutData(new GridData());
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				switchEditID();
			}
		});
		return button;
	}

	/**
	 * Switches back and forth between generated ID and edited ID.
	 */
	protected void switchEditID() {
		// First click: flag false, so the text is focused and selected, then the flag turns true,
		// the button shows the revert label and the field becomes editable; second click writes
		// the stored UUID back and locks the field again.
		if (mEditID) {
			// Restore the generated value.
			IDataEntryDataRow dataRow = (IDataEntryDataRow) mDataRowObservable
					.getCurrentDataRow();
			dataRow.setValue(mViewAttribute, mInitialGeneratedID);
		} else {
			// Selecting all lets the first keystroke replace the whole generated ID.
			mTextField.forceFocus();
			mTextField.selectAll();
		}
		mEditID = !mEditID;
		changeIDButton();
		mTextField.setEditable(mEditID);
	}

	/**
	 * Changes the ID button labels and tooltips when ID switches between
	 * Generated and Edited.
	 */
	private void changeIDButton() {
		if (mEditID) {
			mIDButton.setText(Messages.getString(
					"SourceIDAttributeEditor.RevertIDButtonText",
					RWT.getLocale())); //$NON-NLS-1$
			mIDButton.setToolTipText(Messages.getString(
					"SourceIDAttributeEditor.RevertIDButtonTooltip",
					RWT.getLocale())); //$NON-NLS-1$
		} else {
			mIDButton.setText(Messages.getString(
					"SourceIDAttributeEditor.EditIDButtonText",
					RWT.getLocale())); //$NON-NLS-1$
			mIDButton.setToolTipText(Messages.getString(
					"SourceIDAttributeEditor.EditIDButtonTooltip",
					RWT.getLocale())); //$NON-NLS-1$
		}
		// layout(true) drops cached sizes so the button resizes to its new label.
		mIDButton.getParent().layout(true);
	}

	/**
	 * Generate an ID.
	 */
	protected void generateID() {
		// Generate an ID
		IDataEntryDataRow dataRow = (IDataEntryDataRow) mDataRowObservable
				.getCurrentDataRow();
		// A random UUID string of 36 characters, kept in the field before writing so switchEditID
		// can restore it.
		mInitialGeneratedID = UUID.randomUUID().toString();
		// Writes to the row set by doSetInput; calling this before an input is set has no row to
		// use.
		dataRow.setValue(mViewAttribute, mInitialGeneratedID);
	}

	@Override
	public void dispose() {
		// The two observables are disposed after the superclass disposal.
		super.dispose();
		mDataRowObservable.dispose();
		mTextObservable.dispose();
	}

}
