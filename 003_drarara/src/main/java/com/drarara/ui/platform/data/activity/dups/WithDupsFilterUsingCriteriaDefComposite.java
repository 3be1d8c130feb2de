/*
 * Builds a form where the user stacks rows of duplicate-filter criteria and turns them into one
 * condition string built from SemQL-style function calls. Each row picks an input attribute, a
 * comparison type, an operator, an optional 0–100 threshold and an ignore-case check; rows after
 * the first also carry AND/OR radios. The constructor gets input and matching attribute providers
 * from the dups task service, then builds the header and the first row. Add and Remove show or
 * hide rows, and hidden rows are kept for reuse up to the index in mCurrentIndiceInRow.
 * getCondition concatenates each visible row's fragment, and one shared DataBindingContext
 * validates every threshold and feeds getValidationStatusProviders.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.ui.commons.util.databinding.validation.NumberRangeValidator;
import com.drarara.ui.platform.commons.widgets.AttributePickerControl;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Criteria-based variant of the duplicate filter page; the base class receives the condition
 * through getCondition.
 */
public class WithDupsFilterUsingCriteriaDefComposite extends WithDupsFilterDefComposite {

	/**
	 * The first three types compare values with ComparisonValue operators and no threshold; the
	 * other four compare a similarity score with a ComparisonDistance operator and a threshold.
	 * The declared order is also the order shown in the comparison combo.
	 */
	public enum ComparisonType {
		EXACT_VALUE, STANDARDIZED_VALUE, SOUNDEX, EDIT_DISTANCE, EDIT_DISTANCE_STANDARDIZED, JARO_WINKLER, JARO_WINKLER_STANDARDIZED
	}

	/**
	 * The representation is written verbatim between the two attribute expressions of a row's
	 * condition.
	 */
	public enum ComparisonValue {
		SAME("="), DIFFERENT("<>");

		private String mRepresentation;

		private ComparisonValue(String pRepresentation) {
			mRepresentation = pRepresentation;
		}

		public String getRepresentation() {
			return mRepresentation;
		}
	}

	/**
	 * Operators that compare a similarity function's result with the row's integer threshold.
	 */
	public enum ComparisonDistance {
		EQUALS("="), NOT_EQUALS("<>"), LESS("<"), MORE(">"), LESS_EQUALS("<="), MORE_EQUALS(">=");

		private String mRepresentation;

		private ComparisonDistance(String pRepresentation) {
			mRepresentation = pRepresentation;
		}

		public String getRepresentation() {
			return mRepresentation;
		}
	}

	/**
	 * Defaults applied when a row is built and again when a row is hidden, so a reused row starts
	 * from the same state.
	 */
	private static final ISelection DEFAULT_COMPARISON_TYPE = new StructuredSelection(ComparisonType.EXACT_VALUE);
	private static final ISelection DEFAULT_COMPARISON_VALUE_OPERATOR = new StructuredSelection(ComparisonValue.SAME);
	private static final ISelection DEFAULT_COMPARISON_DISTANCE_OPERATOR = new StructuredSelection(
			ComparisonDistance.EQUALS);
	/**
	 * Four spaces used as label text to indent the first grid column in the header and in every
	 * row.
	 */
	private static final String IDENT = "    "; //$NON-NLS-1$

	/**
	 * Seven-column grid holding the header labels and then each row's seven controls; GridLayout
	 * places children by creation order, so each row must create exactly one control per column.
	 */
	private Composite mCompositeGrid;

	/**
	 * Holds every row ever created, including hidden ones. mCurrentIndiceInRow is the index of the
	 * last visible row: -1 before the first addGridRow, then 0 for one row; rows at higher indices
	 * are hidden and wait for reuse.
	 */
	private List<DefineNewFilterRow> mRowList = new ArrayList<>();
	private int mCurrentIndiceInRow = -1;

	private ISemQLAttrProvider mInputAttributeProvider;
	private ISemQLAttrProvider mMatchingAttributeProvider;
	/**
	 * getRowCondition reads indices 0 and 1 of this list as the two sides of the compared pair, so
	 * the provider must return at least two roots.
	 */
	private List<ISemQLAttr> mMatchingRootAttributes;
	private SemQLModelAttributeLabelProvider mSemQLAttributeLabelProvider;

	private DataBindingContext mDataBindingContext;

	public WithDupsFilterUsingCriteriaDefComposite(Composite pStackedLayoutComposite,
			IDupsTaskService pDupsTaskServiceImpl, SemQLModelAttributeLabelProvider pSemQLAttributeLabelProvider) {
		super(pStackedLayoutComposite);

		mSemQLAttributeLabelProvider = pSemQLAttributeLabelProvider;

		// These providers must be set before createDefineGroup, because the first row's attribute
		// picker and its condition lookups use them.
		mInputAttributeProvider = pDupsTaskServiceImpl.getMasterFilteringInputAttributeProvider();
		mMatchingAttributeProvider = pDupsTaskServiceImpl.getMasterFilteringAttributeProvider();
		mMatchingRootAttributes = mMatchingAttributeProvider.getChildren(null);

		// Created before createDefineGroup because each row binds its threshold into this context
		// during construction.
		mDataBindingContext = new DataBindingContext();
		createDefineGroup(this, RWT.getLocale());
	}

	@Override
	public String getCondition() {
		StringBuilder builder = new StringBuilder();
		// Rows past mCurrentIndiceInRow are hidden but kept in mRowList, so only indices
		// 0..mCurrentIndiceInRow feed the condition. Each row after the first adds its own leading
		// " and " / " or ", so the parts are joined with no separator; the first non-empty part
		// has that leading operator dropped.
		for (int i = 0; i <= mCurrentIndiceInRow; i++) {
			// Example: row 0 has no attribute and gives "", row 1 gives " or A = B"; the builder
			// is still empty, so " or " is stripped and the result is "A = B". A later " and ..."
			// row is then appended as is.
			String rowCondition = mRowList.get(i).getRowCondition();
			if (builder.length() == 0 && rowCondition.startsWith(DefineNewFilterRow.AND)) {
				rowCondition = rowCondition.substring(DefineNewFilterRow.AND.length());
			} else if (builder.length() == 0 && rowCondition.startsWith(DefineNewFilterRow.OR)) {
				rowCondition = rowCondition.substring(DefineNewFilterRow.OR.length());
			}
			builder.append(rowCondition);
		}
		return builder.toString();
	}

	@Override
	public void dispose() {
		// The rows' threshold values are disposed only after the context that bound them.
		super.dispose();

		mDataBindingContext.dispose();

		for (DefineNewFilterRow row : mRowList) {
			row.dispose();
		}
	}

	/**
	 * Looks only at the direct children of root pIndice and matches by simple name, returning that
	 * child's qualified name, or null when no child has the name.
	 */
	private String getQualifiedMatchingAttributeName(int pIndice, String pAttrName) {
		List<ISemQLAttr> children = mMatchingAttributeProvider.getChildren(mMatchingRootAttributes.get(pIndice));

		for (ISemQLAttr attr : children) {
			if (attr.getName().equals(pAttrName)) {
				return attr.getQualifiedName();
			}
		}
		return null;
	}

	/**
	 * Depth-first search that checks each node before descending into its children and returns the
	 * first qualified name ending with the given one; e.g. "A.B" matches "X.A.B". The test is a
	 * plain suffix match, so "B" would also match "X.AB".
	 */
	private String getQualifiedMatchingAttributeName(String pAttrQualifiedName, List<ISemQLAttr> children) {

		for (ISemQLAttr attr : children) {
			if (attr.getQualifiedName().endsWith(pAttrQualifiedName)) {
				return attr.getQualifiedName();
			}
			String res = getQualifiedMatchingAttributeName(pAttrQualifiedName,
					mMatchingAttributeProvider.getChildren(attr));
			if (res != null) {
				return res;
			}
		}
		return null;

	}

	/**
	 * Builds a two-column top area: the Add and Remove buttons on one line, then a vertically
	 * scrolled grid spanning both columns.
	 */
	private void createDefineGroup(Composite pComposite, Locale pLocale) {

		final Composite topContainer = pComposite;
		topContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Use a 2 columns grid
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		this.setLayout(layout);

		// Called with this from the constructor, so both calls set the same layout on the same
		// composite.
		topContainer.setLayout(layout);

		Button buttonAdd = new Button(topContainer, SWT.PUSH);
		final Button buttonRemove = new Button(topContainer, SWT.PUSH);

		buttonAdd.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_ButtonAdd", pLocale)); //$NON-NLS-1$
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// After an add at least two rows are visible, so removal becomes possible.
				addGridRow(false);
				buttonRemove.setEnabled(true);
			}
		});

		buttonRemove.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_ButtonRemove", pLocale)); //$NON-NLS-1$
		// Disabled while only the first row is shown; together with the check below, the first row
		// can never be removed.
		buttonRemove.setEnabled(false);
		buttonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Remove is disabled as soon as only row 0 is left, which keeps removeGridRow from
				// ever hiding the first row or driving the index below 0.
				if (removeGridRow()) {
					buttonRemove.setEnabled(false);
				}
			}
		});

		// Only vertical scrolling; the grid expands to the available width.
		final ScrolledComposite scrolled = new ScrolledComposite(topContainer, SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		GridData scrolledGridData = new GridData(GridData.FILL_BOTH);
		scrolledGridData.horizontalSpan = 2;
		scrolled.setLayoutData(scrolledGridData);
		mCompositeGrid = new Composite(scrolled, SWT.NONE);
		GridLayout gridLayout = new GridLayout(7, false);
		gridLayout.horizontalSpacing = 10;
		mCompositeGrid.setLayout(gridLayout);
		scrolled.setExpandHorizontal(true);
		// Minimum height of the scrolled area, in pixels.
		scrolled.setMinHeight(280);
		scrolled.setContent(mCompositeGrid);
		// On every resize the minimum content size is recomputed for the current client width, so
		// a vertical scrollbar appears once the rows outgrow the visible height.
		scrolled.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle r = scrolled.getClientArea();
				scrolled.setMinSize(scrolled.computeSize(r.width, r.height));
			}
		});

		// Header cells in column order: indent, an empty cell above the AND/OR radios, attribute,
		// comparison, operator, threshold and ignore case.
		Label labelSpace3 = new Label(mCompositeGrid, SWT.LEFT);
		labelSpace3.setText(IDENT);

		new Label(mCompositeGrid, SWT.NONE);

		Label labelAttr = new Label(mCompositeGrid, SWT.CENTER);
		labelAttr.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_FilterHeadingAttribute", pLocale)); //$NON-NLS-1$

		Label labelCompar = new Label(mCompositeGrid, SWT.CENTER);
		labelCompar.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_FilterHeadingComparison", //$NON-NLS-1$
				pLocale));

		Label labelOperator = new Label(mCompositeGrid, SWT.CENTER);
		labelOperator.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_FilterHeadingOperator", //$NON-NLS-1$
				pLocale));

		Label labelThresh = new Label(mCompositeGrid, SWT.CENTER);
		labelThresh.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_FilterHeadingThreshold", //$NON-NLS-1$
				pLocale));

		Label labelIgnoreCase = new Label(mCompositeGrid, SWT.CENTER);
		labelIgnoreCase.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_FilterHeadingIgnore", //$NON-NLS-1$
				pLocale));

		// The first row has no AND/OR choice and stays visible for the life of the page.
		addGridRow(true);

	}

	private void addGridRow(boolean pFirst) {
		// Example: with three rows created and index 1, the index becomes 2 and 3 <= 2 is false,
		// so row 2 is shown again; with two rows created, 2 <= 2 is true and a new row is built.
		mCurrentIndiceInRow++;
		boolean toCreate = mRowList.size() <= mCurrentIndiceInRow;
		if (toCreate) {
			DefineNewFilterRow row = new DefineNewFilterRow();
			// New rows are created only when every existing row is visible, so their controls
			// always land after all other rows in the grid's child order.
			row.createContent(pFirst, RWT.getLocale());
			// Resizes the grid inside the scrolled composite so that the new line is laid out.
			row.computeSize();
			mRowList.add(row);
		} else {
			DefineNewFilterRow row = mRowList.get(mCurrentIndiceInRow);
			row.setVisible(true);
		}
	}

	// Hides the last visible row; returns true when only the first row is left
	private boolean removeGridRow() {
		// Hides the row at the current index before moving the index back, so rows are always
		// hidden from the bottom.
		DefineNewFilterRow row = mRowList.get(mCurrentIndiceInRow);
		row.setVisible(false);
		mCurrentIndiceInRow--;
		if (mCurrentIndiceInRow == 0) {
			return true;
		}
		return false;
	}

	/**
	 * One grid line of seven controls that builds its own condition fragment from the current
	 * widget state.
	 */
	private class DefineNewFilterRow {

		private static final String SEM_JARO_WINKLER_SIMILARITY = "SEM_JARO_WINKLER_SIMILARITY("; //$NON-NLS-1$
		/**
		 * The trailing space is part of the value-comparison fragments; AND and OR carry spaces on
		 * both sides, so fragments are joined without separators.
		 */
		private static final String END_FUNC = ") "; //$NON-NLS-1$
		private static final String SOUNDEX_FUNC = "SOUNDEX("; //$NON-NLS-1$
		private static final String IGNORE_CASE_FUNC_FORMAT = "LOWER({0})"; //$NON-NLS-1$
		private static final String SEM_EDIT_DISTANCE_SIMILARITY = "SEM_EDIT_DISTANCE_SIMILARITY("; //$NON-NLS-1$
		private static final String SEM_NORMALIZE = "SEM_NORMALIZE("; //$NON-NLS-1$
		private static final String SEM_NORMALIZE_FORMAT = "SEM_NORMALIZE({0})";
		private static final String OR = " or ";
		private static final String AND = " and ";

		private Label mLabelSpace3;
		private Label mCondIdentLabel;
		private AttributePickerControl mAttributePicker;
		private ComboViewer mComboCompar;
		private ComboViewer mComboOperator;
		private Text mTextThresh;
		private Button mButtonCheck;
		private Composite mConditionComposite;
		private Button mButtonAnd;
		private Button mButtonOr;
		/**
		 * True only for the first row, which has an empty label instead of radios and never adds
		 * an AND/OR prefix.
		 */
		private boolean mFirst;

		/**
		 * Integer threshold model bound to the threshold text; it starts at 0 and is reset to 0
		 * whenever the comparison type changes.
		 */
		private WritableValue mThresholdValue = new WritableValue(0, Integer.class);

		/**
		 * Creates one control per grid column, in the same order as the header labels.
		 */
		public void createContent(boolean pFirst, Locale pLocale) {

			this.mFirst = pFirst;

			mLabelSpace3 = new Label(mCompositeGrid, SWT.LEFT);
			mLabelSpace3.setLayoutData(new GridData());
			mLabelSpace3.setText(IDENT);

			if (pFirst) {
				mCondIdentLabel = new Label(mCompositeGrid, SWT.NONE);
				mCondIdentLabel.setLayoutData(new GridData());
			} else {
				mConditionComposite = new Composite(mCompositeGrid, SWT.NONE);
				mConditionComposite.setLayout(new GridLayout(2, false));
				mConditionComposite.setLayoutData(new GridData());

				mButtonAnd = new Button(mConditionComposite, SWT.RADIO);
				mButtonAnd.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_ConditionAnd", pLocale)); //$NON-NLS-1$
				// AND is preselected, so a new row joins with AND unless the user picks OR.
				mButtonAnd.setSelection(true);

				mButtonOr = new Button(mConditionComposite, SWT.RADIO);
				mButtonOr.setText(Messages.getString("WithDupsFilterUsingCriteriaDefComposite_ConditionOr", pLocale)); //$NON-NLS-1$
			}

			mAttributePicker = new AttributePickerControl(mCompositeGrid, mInputAttributeProvider,
					mSemQLAttributeLabelProvider, new GridData(SWT.FILL, SWT.CENTER, true, false), mDataBindingContext);
			mAttributePicker.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			mAttributePicker.setText(null);

			// One instance serves both combos and looks up a localized label for each enum
			// constant.
			LabelProvider labelProvider = new EnumLabelProvider(pLocale);

			mComboCompar = new ComboViewer(mCompositeGrid);
			mComboCompar.getControl().setLayoutData(new GridData(SWT.LEAD, SWT.CENTER, false, false));
			mComboCompar.setContentProvider(ArrayContentProvider.getInstance());
			mComboCompar.setLabelProvider(labelProvider);
			// The operator combo gets its input only from the selection listener below.
			mComboCompar.setInput(ComparisonType.values());

			mComboOperator = new ComboViewer(mCompositeGrid);
			mComboOperator.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			mComboOperator.setContentProvider(ArrayContentProvider.getInstance());
			mComboOperator.setLabelProvider(labelProvider);

			mTextThresh = new Text(mCompositeGrid, SWT.BORDER);
			GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
			layoutData.widthHint = 30;
			mTextThresh.setLayoutData(layoutData);
			// Enabled only when a similarity-based type is chosen.
			mTextThresh.setEnabled(false);

			// Switches the operator combo between value and distance operators, picks their
			// default and resets the threshold to 0, enabling the threshold text only for
			// similarity types.
			mComboCompar.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					ISelection sel = pEvent.getSelection();

					// An empty selection leaves the operator combo and threshold as they are.
					if (sel.isEmpty()) {
						return;
					}
					if (sel instanceof IStructuredSelection) {
						ComparisonType type = (ComparisonType) ((IStructuredSelection) sel).getFirstElement();
						switch (type) {

						case EXACT_VALUE:
						case STANDARDIZED_VALUE:
						case SOUNDEX:
							mComboOperator.setInput(ComparisonValue.values());
							mComboOperator.setSelection(DEFAULT_COMPARISON_VALUE_OPERATOR);
							mTextThresh.setEnabled(false);
							mThresholdValue.setValue(0);
							break;

						default:
							mComboOperator.setInput(ComparisonDistance.values());
							mComboOperator.setSelection(DEFAULT_COMPARISON_DISTANCE_OPERATOR);
							mTextThresh.setEnabled(true);
							mThresholdValue.setValue(0);
							break;

						}
					}
				}
			});
			// Must come after the listener is added and after the operator combo and threshold
			// text exist: the listener fills and selects the operator combo, which getRowCondition
			// later reads.
			mComboCompar.setSelection(DEFAULT_COMPARISON_TYPE);

			// Text changes are converted to Integer and checked by NumberRangeValidator with
			// bounds 0 and 100; the validation status is shown as a decoration at the field's top
			// left. The null strategy keeps the default model-to-target update.
			ControlDecorationSupport.create(
					mDataBindingContext.bindValue(SWTObservables.observeText(mTextThresh, SWT.Modify), mThresholdValue,
							new UpdateValueStrategy()
									.setAfterConvertValidator(new NumberRangeValidator(pLocale, 0, 100)),
							null),
					SWT.TOP | SWT.LEFT);

			mButtonCheck = new Button(mCompositeGrid, SWT.CHECK);
			mButtonCheck.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		}

		/**
		 * Setting exclude removes the control from grid layout as well as hiding it; the cast
		 * requires every row control to carry GridData. Hiding also resets the row's picker,
		 * comparison type, ignore-case check and AND/OR radios to their defaults.
		 */
		private void setControlVisible(Control pControl, boolean pVisible) {
			((GridData) pControl.getLayoutData()).exclude = !pVisible;
			pControl.setVisible(pVisible);

			if (!pVisible) {
				mAttributePicker.clear();
				mComboCompar.setSelection(DEFAULT_COMPARISON_TYPE);
				mButtonCheck.setSelection(false);
				mButtonAnd.setSelection(true);
				mButtonOr.setSelection(false);
			}
		}

		public void setVisible(boolean pVisible) {
			setControlVisible(mLabelSpace3, pVisible);
			if (mFirst) {
				setControlVisible(mCondIdentLabel, pVisible);
			} else {
				setControlVisible(mConditionComposite, pVisible);
			}
			setControlVisible(mAttributePicker, pVisible);
			setControlVisible(mComboCompar.getControl(), pVisible);
			setControlVisible(mComboOperator.getControl(), pVisible);
			setControlVisible(mTextThresh, pVisible);
			setControlVisible(mButtonCheck, pVisible);

			// Only later rows are hidden or shown again, so only they need the grid resized.
			if (!mFirst) {
				computeSize();
			}
			// A reshown row starts with an empty picker text.
			if (pVisible) {
				mAttributePicker.setText(null);
			}
		}

		public void dispose() {
			mThresholdValue.dispose();
		}

		/**
		 * Example: attribute picked with ignore case, EXACT_VALUE and "=" on a later row with AND
		 * gives " and LOWER(x) = LOWER(y)", where x and y are the matched qualified names under
		 * roots 0 and 1.
		 */
		public String getRowCondition() {
			StringBuilder builder = new StringBuilder();

			ISemQLAttr attr = (ISemQLAttr) mAttributePicker.getSemQLAttribute();
			if (!mFirst && attr != null) {
				if (mButtonAnd.getSelection()) {
					builder.append(AND);
				} else {
					builder.append(OR);
				}
			}

			// A row with no attribute picked adds nothing, neither prefix nor comparison.
			if (attr != null) {
				String selectedAttributeName = attr.getName();
				String selectedAttributeQualifiedName = attr.getQualifiedName();
				String xattr;
				String yattr;
				// A name equal to its qualified name is taken as a top-level attribute and looked
				// up by name among the roots' direct children; any other is found by suffix search
				// through each root's tree.
				if (selectedAttributeName.equals(selectedAttributeQualifiedName)) {
					xattr = getQualifiedMatchingAttributeName(0, selectedAttributeName);
					yattr = getQualifiedMatchingAttributeName(1, selectedAttributeName);
				} else {
					xattr = getQualifiedMatchingAttributeName(selectedAttributeQualifiedName,
							mMatchingAttributeProvider.getChildren(mMatchingRootAttributes.get(0)));
					yattr = getQualifiedMatchingAttributeName(selectedAttributeQualifiedName,
							mMatchingAttributeProvider.getChildren(mMatchingRootAttributes.get(1)));
				}
				String attrName1 = xattr;
				String attrName2 = yattr;
				// Case folding is applied first, so the normalized variants produce
				// SEM_NORMALIZE(LOWER(x)).
				if (mButtonCheck.getSelection()) {
					attrName1 = MessageFormat.format(IGNORE_CASE_FUNC_FORMAT, attrName1);
					attrName2 = MessageFormat.format(IGNORE_CASE_FUNC_FORMAT, attrName2);
				}

				// The default selection is set in createContent and reset on hide, so a type is
				// selected here.
				ComparisonType type = (ComparisonType) ((IStructuredSelection) mComboCompar.getSelection())
						.getFirstElement();
				switch (type) {

				case EXACT_VALUE:
					ComparisonValue comparValue = (ComparisonValue) ((IStructuredSelection) mComboOperator
							.getSelection()).getFirstElement();
					builder.append(attrName1).append(' ').append(comparValue.getRepresentation()).append(' ')
							.append(attrName2);
					break;

				case STANDARDIZED_VALUE:
					comparValue = (ComparisonValue) ((IStructuredSelection) mComboOperator.getSelection())
							.getFirstElement();

					// Example: "SEM_NORMALIZE(x) <> SEM_NORMALIZE(y) ", ending with the space from
					// END_FUNC.
					builder.append(SEM_NORMALIZE).append(attrName1).append(END_FUNC)
							.append(comparValue.getRepresentation()).append(' ').append(SEM_NORMALIZE).append(attrName2)
							.append(END_FUNC);
					break;

				case SOUNDEX:
					comparValue = (ComparisonValue) ((IStructuredSelection) mComboOperator.getSelection())
							.getFirstElement();

					builder.append(SOUNDEX_FUNC).append(attrName1).append(END_FUNC)
							.append(comparValue.getRepresentation()).append(' ').append(SOUNDEX_FUNC).append(attrName2)
							.append(END_FUNC);
					break;

				case EDIT_DISTANCE:
					appendFunctionInCondition(builder, SEM_EDIT_DISTANCE_SIMILARITY, attrName1, attrName2);
					break;
				case EDIT_DISTANCE_STANDARDIZED:
					// The normalized names become the similarity function's arguments, giving
					// SEM_EDIT_DISTANCE_SIMILARITY(SEM_NORMALIZE(x),SEM_NORMALIZE(y)).
					attrName1 = MessageFormat.format(SEM_NORMALIZE_FORMAT, attrName1);
					attrName2 = MessageFormat.format(SEM_NORMALIZE_FORMAT, attrName2);
					appendFunctionInCondition(builder, SEM_EDIT_DISTANCE_SIMILARITY, attrName1, attrName2);
					break;

				case JARO_WINKLER:
					appendFunctionInCondition(builder, SEM_JARO_WINKLER_SIMILARITY, attrName1, attrName2);
					break;
				case JARO_WINKLER_STANDARDIZED:
					attrName1 = MessageFormat.format(SEM_NORMALIZE_FORMAT, attrName1);
					attrName2 = MessageFormat.format(SEM_NORMALIZE_FORMAT, attrName2);
					appendFunctionInCondition(builder, SEM_JARO_WINKLER_SIMILARITY, attrName1, attrName2);
					break;
				default:
					break;

				}
			}

			return builder.toString();
		}

		/**
		 * Writes the function call, then the chosen distance operator and the current threshold;
		 * e.g. "SEM_JARO_WINKLER_SIMILARITY(x,y) >= 80".
		 */
		private void appendFunctionInCondition(StringBuilder pBuilder, String pFuncName, String attrName1,
				String attrName2) {
			ComparisonDistance comparDistance = (ComparisonDistance) ((IStructuredSelection) mComboOperator
					.getSelection()).getFirstElement();
			pBuilder.append(pFuncName).append(attrName1).append(',').append(attrName2).append(')');
			pBuilder.append(' ').append(comparDistance.getRepresentation()).append(' ')
					.append(mThresholdValue.getValue());
		}

		/**
		 * Sets the grid to its preferred size, which the scrolled composite uses as its content
		 * size, then forces a fresh layout of the grid.
		 */
		public void computeSize() {
			mCompositeGrid.setSize(mCompositeGrid.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			mCompositeGrid.layout(true);
		}
	}

	/**
	 * Resolves each enum constant to a localized text looked up under a key built from its name.
	 */
	private class EnumLabelProvider extends LabelProvider {
		private static final String ENUM_PREFIX = "DupsValidationEnum_"; //$NON-NLS-1$

		private Locale mLocale;

		public EnumLabelProvider(Locale pLocale) {
			mLocale = pLocale;
		}

		@Override
		public String getText(Object pElement) {
			// Enum label is prefixed to get internationalized string
			return Messages.getString(ENUM_PREFIX + pElement.toString(), mLocale);
		}
	}

	/**
	 * Exposes every row's threshold binding status, including rows that are currently hidden,
	 * since their bindings stay in the shared context.
	 */
	@Override
	public IObservableList getValidationStatusProviders() {
		return mDataBindingContext.getValidationStatusProviders();
	}

}
