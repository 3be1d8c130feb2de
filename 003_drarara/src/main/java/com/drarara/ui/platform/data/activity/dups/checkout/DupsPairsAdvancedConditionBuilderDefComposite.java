/*
 * Builds an editor for a duplicate-pairs advanced condition: a scrollable six-column grid with one
 * row per PairsCriterion, Add and Remove buttons, and a checkbox that switches the condition
 * between ALL and ANY. Each row's widgets are wired to its criterion's properties through the
 * shared data binding context, so edits go straight into the cached condition builder. setFilter
 * has to run first: it caches the builder, rebuilds every row and enables the buttons.
 * criteriaControls is kept parallel to the builder's criteria list by index, which is what lets
 * the last row and the last criterion be removed together.
 */
package com.drarara.ui.platform.data.activity.dups.checkout;

import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition.ConditionType;
import com.drarara.ui.commons.util.databinding.validation.NumberRangeValidator;
import com.drarara.ui.platform.commons.widgets.AttributePickerControl;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder.ComparisonType;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder.DistanceOperator;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder.PairsCriterion;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsAdvancedConditionBuilder.ValueOperator;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Definition Composite for the Duplicates checkout Filter
 */
@SuppressWarnings("restriction")
public class DupsPairsAdvancedConditionBuilderDefComposite extends FilterDefinitionComposite {
	
	/**
	 * Checked means the condition type is ALL; its listener writes the choice back into the cached
	 * builder.
	 */
	private Button matchAllPairsCheckbox;
	
	/**
	 * The condition to edit - cached value
	 */
	private DupsPairsAdvancedConditionBuilder conditionBuilder;
	
	/**
	 * Stored so each criterion row can pass them to its attribute picker; rows are created only
	 * later, from setFilter or the Add button.
	 */
	private ISemQLAttrProvider nonPrefixedAttributeProvider;
	
	private SemQLModelAttributeLabelProvider semQLAttributeLabelProvider;

	private Button buttonAdd;

	private Button buttonRemove;

	private ScrolledComposite scrolledComposite;

	private Composite scrolledContent;

	/**
	 * Not referenced anywhere in this class.
	 */
	private static final String IDENT = "    ";

	/**
	 * Creates a new instance of the composite
	 * @param pParent
	 */
	public DupsPairsAdvancedConditionBuilderDefComposite(Composite pParent, ISemQLAttrProvider nonPrefixedAttributeProvider, SemQLModelAttributeLabelProvider semQLAttributeLabelProvider) {
		super(pParent, SWT.NONE);
		this.nonPrefixedAttributeProvider = nonPrefixedAttributeProvider;
		this.semQLAttributeLabelProvider = semQLAttributeLabelProvider;
		// Builds the static widgets only; criterion rows appear once setFilter supplies a builder.
		this.createContent(this);
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite#setFilter(com.drarara.mdm.dataui.filtering.QueryConditionBuilder)
	 */
	@Override
	public void setFilter(QueryConditionBuilder pFilter) {
		
		// Throws ClassCastException if the filter is any other QueryConditionBuilder subtype.
		this.conditionBuilder = (DupsPairsAdvancedConditionBuilder) pFilter;

		this.matchAllPairsCheckbox.setSelection(conditionBuilder.getConditionType()==ConditionType.ALL);
		
		// remove old criterion related controls
		for (CriterionControlsHolder criterionHolder : criteriaControls) {
			// Old rows are disposed before new ones are created, so the new widgets fill the
			// grid's six columns in order right after the header row.
			criterionHolder.dispose();
		}
		criteriaControls.clear();
		
		// add controls for new criteria
		for (int i=0; i<conditionBuilder.getCriteria().size(); i++ ) {
			PairsCriterion criterion = conditionBuilder.getCriteria().get(i);
			// Only index 0 is flagged as first, so it gets a blank label in the and/or column
			// while every later row gets an AND/OR combo.
			CriterionControlsHolder criterionHolder = new CriterionControlsHolder(scrolledContent, criterion, i==0);
			criterionHolder.createContent();
			criteriaControls.add(criterionHolder);
		}
		
		// The content size must be recomputed after rows change, or the scrolled area keeps its
		// old height and new rows fall outside the scroll range.
		updateScrolledContentSize();
		
		updateButtons();
		
	}

	/**
	 *  Create the various controls
	 */
	protected final void createContent(Composite pThis) {

		GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(this);
		
		Control mainControl = doCreateCriteriaContent(pThis);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainControl);
		
		Group optionsGroup = new Group(pThis, SWT.BORDER);
		optionsGroup.setText(Messages.getString("DupsCheckoutSearch_AdditionalFilterOptionsGroup_Text", getLocaleContext().getLocale()));
		GridLayoutFactory.fillDefaults().applyTo(optionsGroup);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(optionsGroup);
        
		matchAllPairsCheckbox = new Button(optionsGroup, SWT.CHECK);
		matchAllPairsCheckbox.setText(Messages.getString("DupsCheckoutSearch_AllDuplicatesPairMustMatch_Text", getLocaleContext().getLocale()));

		// Sets this composite's own layout data inside its parent, not the layout of its children.
		GridDataFactory.fillDefaults().applyTo(pThis);

		matchAllPairsCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// conditionBuilder is read at click time, so the checkbox only works once
				// setFilter has cached a builder.
				conditionBuilder.setConditionType(matchAllPairsCheckbox.getSelection() ? ConditionType.ALL : ConditionType.ANY);
			}
		});
		
	}

	private Control doCreateCriteriaContent(Composite pParent) {
		
		Composite criteriaTopContainer = new Composite(pParent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(criteriaTopContainer);
		
		buttonAdd = new Button(criteriaTopContainer, SWT.PUSH);
		buttonRemove = new Button(criteriaTopContainer, SWT.PUSH);
		
		buttonAdd.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_AddButton_Text", getLocaleContext().getLocale()));
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				appendNewCriterion();				
			}
		});
		buttonRemove.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_RemoveButton_Text", getLocaleContext().getLocale()));
		// Disabled at first; updateButtons enables it only when more than one criterion exists, so
		// at least one row always stays.
		buttonRemove.setEnabled(false);
		buttonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				removeLastCriterion();
			}
		});
		
		// Only vertical scrolling is offered; with horizontal expansion the content is stretched
		// to the viewport width.
		this.scrolledComposite = new ScrolledComposite(criteriaTopContainer, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(scrolledComposite);
		scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Resizing changes the client-area width used to compute the content height, so
				// the size is refreshed here as well.
				updateScrolledContentSize();
			}
		});
		
		this.scrolledContent = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(scrolledContent);
		
		// The six columns match the six header labels below and the six widgets each row adds:
		// and/or, attribute, comparison, operator, threshold and ignore-case.
		GridLayoutFactory.fillDefaults().numColumns(6).spacing(5, 0).applyTo(scrolledContent);
		
		Label condOpPlaceholder = new Label(scrolledContent, SWT.LEFT);
		condOpPlaceholder.setText("");
		// The empty header cell keeps the and/or column at least 70 pixels wide so the combo in
		// later rows has room.
		GridDataFactory.fillDefaults().hint(70, SWT.DEFAULT).applyTo(condOpPlaceholder);
		Label labelAttr = new Label(scrolledContent, SWT.LEFT);
		labelAttr.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_FilterHeadingAttribute", getLocaleContext().getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(labelAttr);
		Label labelCompar = new Label(scrolledContent, SWT.LEFT);
		labelCompar.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_FilterHeadingComparison", getLocaleContext().getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(labelCompar);
        Label labelOperator = new Label(scrolledContent, SWT.LEFT);
        labelOperator.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_FilterHeadingOperator", getLocaleContext().getLocale())); //$NON-NLS-1$
        GridDataFactory.fillDefaults().grab(true, false).applyTo(labelOperator);
		Label labelThresh = new Label(scrolledContent, SWT.LEFT);
		labelThresh.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_FilterHeadingThreshold", getLocaleContext().getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().applyTo(labelThresh);
		Label labelIgnoreCase = new Label(scrolledContent, SWT.LEFT);
		labelIgnoreCase.setText(Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_FilterHeadingIgnoreCase", getLocaleContext().getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().applyTo(labelIgnoreCase);
		
		return criteriaTopContainer;
	}
	
	/**
	 * Owns the widgets and bindings for one criterion row; createContent must run before dispose,
	 * since dispose touches every widget it creates.
	 */
	private class CriterionControlsHolder {
		
		private Composite parent;

		private boolean firstCriterion;

		private PairsCriterion criterion;

		private Label condIdentLabel;

		private AttributePickerControl attributePicker;
		
		private ComboViewer comparisonComboViewer;

		private ComboViewer operatorComboViewer;

		private Text thresholdText;

		private Button ignoreCaseCheckBox;

		private ComboViewer andOrCombo;

		/**
		 * Every binding this row adds to the shared context, kept so dispose can release exactly
		 * these and no others.
		 */
		private Set<Binding> bindings = new HashSet<>();
		
		/**
		 * The binding for the operator combo, which is rebuilt whenever the comparison type
		 * changes; it is also held in bindings while active.
		 */
		private Binding operatorBinding;
		
		public CriterionControlsHolder(Composite pParent, PairsCriterion pCriterion, boolean pFirstCriterion) {
			this.parent = pParent;
			this.criterion = pCriterion;
			this.firstCriterion = pFirstCriterion;
		}

		public void dispose() {

			// The picker's binding was registered with the enclosing composite's validation
			// providers in createContent, so it is unregistered here before the controls go away.
			removeValidationStatusProvider(attributePicker.getAttributeNameBinding());
			for (Binding binding : bindings) {
				binding.dispose();
			}
			
			// Exactly one of the two is created, depending on firstCriterion, so the non-null one
			// tells which control fills the first column.
			if (condIdentLabel != null) {
				condIdentLabel.dispose();	
			} else {
				andOrCombo.getControl().dispose();				
			}
			attributePicker.dispose();
			comparisonComboViewer.getControl().dispose();
			operatorComboViewer.getControl().dispose();
			thresholdText.dispose();
			ignoreCaseCheckBox.dispose();
			
		}
		
		public void createContent() {
			
			GridDataFactory dataFactory = GridDataFactory.fillDefaults();
			
			if (firstCriterion) {
				this.condIdentLabel = new Label(parent, SWT.NONE);
				dataFactory.applyTo(condIdentLabel);
			} else {
				this.andOrCombo = new ComboViewer(parent);
				this.andOrCombo.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						// FALSE is shown with the AND text and TRUE with the OR text; the
						// selection is bound to the criterion's orClause property.
						if ((Boolean)element) {
							// Uses the RWT session locale, while the other labels use the locale
							// context.
							return Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_ConditionOr", RWT.getLocale());
						} else {
							return Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_ConditionAnd", RWT.getLocale());							
						}
					}
				});
				this.andOrCombo.setContentProvider(ArrayContentProvider.getInstance());
				this.andOrCombo.setInput(new Boolean[]{Boolean.FALSE, Boolean.TRUE});
				dataFactory.applyTo(andOrCombo.getControl());
				
				this.bindings.add(getDataBindingContext()
						.bindValue(
								ViewersObservables.observeSingleSelection(this.andOrCombo),
								PojoObservables.observeValue(criterion, "orClause")));
								
			}
			
			this.attributePicker = new AttributePickerControl(parent, nonPrefixedAttributeProvider, semQLAttributeLabelProvider, new GridData(SWT.FILL, SWT.CENTER, true, false), getDataBindingContext());
			this.attributePicker.setText(null);
			// Registered so the picker's validation status counts toward the enclosing composite's
			// status; dispose removes it again.
			DupsPairsAdvancedConditionBuilderDefComposite.super.addValidationStatusProvider(this.attributePicker.getAttributeNameBinding());
			bindings.add(
					getDataBindingContext()
							.bindValue(
									this.attributePicker.observeAttributeName(),
									PojoObservables.observeValue(criterion, "attributeName")
								)
					);
			dataFactory.applyTo(attributePicker);
			
			// One label provider instance is shared by the comparison and operator combos.
			LabelProvider labelProvider = new EnumLabelProvider(getLocaleContext().getLocale());
			
			this.comparisonComboViewer = new ComboViewer(parent);
			this.comparisonComboViewer.getControl().setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			this.comparisonComboViewer.setContentProvider(ArrayContentProvider.getInstance());
			this.comparisonComboViewer.setLabelProvider(labelProvider);
			// The input is set before binding so that the model's comparisonType can be shown as
			// the matching selected element.
			this.comparisonComboViewer.setInput(ComparisonType.values());
			dataFactory.applyTo(comparisonComboViewer.getControl());
			bindings.add(getDataBindingContext()
					.bindValue(
							ViewersObservables.observeSingleSelection(this.comparisonComboViewer),
							PojoObservables.observeValue(criterion, "comparisonType")));

			this.operatorComboViewer = new ComboViewer(parent);
			this.operatorComboViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			this.operatorComboViewer.setContentProvider(ArrayContentProvider.getInstance());
			this.operatorComboViewer.setLabelProvider(labelProvider);
			dataFactory.applyTo(operatorComboViewer.getControl());

			this.thresholdText = new Text(parent, SWT.BORDER);
			dataFactory.applyTo(thresholdText);
			
			// Only the target-to-model direction gets a strategy; after conversion,
			// NumberRangeValidator with bounds 0 and 100 checks the value, and an error status
			// from it stops that value reaching the model.
			Binding thresholdBinding = getDataBindingContext().bindValue(
					SWTObservables.observeText(thresholdText, SWT.Modify),
					PojoObservables.observeValue(criterion, "threshold"), 
					new UpdateValueStrategy().setAfterConvertValidator(new NumberRangeValidator(getLocaleContext().getLocale(), 0, 100)), 
					null);
			
			bindings.add(thresholdBinding);
			
			// Shows the threshold binding's validation status as a decoration at the text field's
			// top-left corner.
			ControlDecorationSupport.create(thresholdBinding, SWT.LEFT | SWT.TOP);
			
			this.ignoreCaseCheckBox = new Button(parent, SWT.CHECK);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).applyTo(ignoreCaseCheckBox);
			bindings.add(getDataBindingContext().bindValue(
					SWTObservables.observeSelection(ignoreCaseCheckBox),
					PojoObservables.observeValue(criterion, "ignoreCase")));


			// The listener is added after the comparison binding, so later user selections rebuild
			// the operator combo for the new type.
			this.comparisonComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					handleComparisonTypeChanged();
					
				}
			});
			
			// Run once directly so the operator combo gets its input and binding from the
			// comparison type the binding has already put into the selection.
			handleComparisonTypeChanged();
			
		}
		
		protected void handleComparisonTypeChanged() {
			
			// Reads the type from the combo selection, which the comparisonType binding keeps in
			// step with the criterion.
			ComparisonType type = (ComparisonType) ((IStructuredSelection)comparisonComboViewer.getSelection()).getFirstElement();
			
			if (operatorBinding != null) {
				// The old operator binding is disposed and dropped from bindings, so that row
				// disposal later doesn't dispose it a second time.
				operatorBinding.dispose();
				bindings.remove(operatorBinding);
				operatorBinding = null;
			}
			// Distance comparisons use DistanceOperator bound to distanceOperator and enable
			// threshold and ignore case; other comparisons use ValueOperator bound to
			// valueOperator and disable both fields.
			if (type.isDistanceComparison()) {
				// The input is set before binding, so the bound operator value can be matched to
				// an element of the new list.
				operatorComboViewer.setInput(DistanceOperator.values());
				operatorBinding = getDataBindingContext()
						.bindValue(
								ViewersObservables.observeSingleSelection(operatorComboViewer),
								PojoObservables.observeValue(criterion, "distanceOperator"));
				bindings.add(operatorBinding);

				
				thresholdText.setEnabled(true);
				ignoreCaseCheckBox.setEnabled(true);
			} else {
				operatorComboViewer.setInput(ValueOperator.values());
				operatorBinding = getDataBindingContext()
						.bindValue(
								ViewersObservables.observeSingleSelection(operatorComboViewer),
								PojoObservables.observeValue(criterion, "valueOperator"));
				bindings.add(operatorBinding);

				thresholdText.setEnabled(false);
				ignoreCaseCheckBox.setEnabled(false);
			}
			
		}
		
		
	}

	/**
	 * Row holders in the same order as conditionBuilder.getCriteria(); index i of one matches
	 * index i of the other.
	 */
	private List<CriterionControlsHolder> criteriaControls = new ArrayList<>();

	private void updateScrolledContentSize() {
		
		// Lays out all descendants first, so computeSize below reflects the current rows.
		this.scrolledContent.layout(true, true);
		// Width is fixed to the viewport's client width and height is left free, so the content
		// grows taller as rows are added and the vertical scrollbar covers them.
		this.scrolledContent.setSize(this.scrolledContent.computeSize(this.scrolledComposite.getClientArea().width, SWT.DEFAULT));
		
	}
	
	/**
	 * label provider for combo of enum values
	 */
	private class EnumLabelProvider extends LabelProvider {

		private Locale mLocale;

		public EnumLabelProvider(Locale pLocale) {
			this.mLocale = pLocale;
		}
		
		@Override
		public String getText(Object pElement) {
			// Every element the two combos hold is an enum constant, so the cast holds for both.
			Enum<?> enumValue = (Enum<?>)pElement;
			if (enumValue instanceof DistanceOperator) {
				// Distance operators are shown in their SemQL form, not through a message key.
				return ((DistanceOperator)enumValue).toSemQL();
			}
			// Other enums get a key built from the enum's simple class name and constant name,
			// such as DupsCheckoutSearch_Duplicates_Advanced_ComparisonType_ followed by the
			// constant's name.
			return Messages.getString("DupsCheckoutSearch_Duplicates_Advanced_" + enumValue.getClass().getSimpleName() + "_" + enumValue.name(), mLocale);
		}
	}

	private void appendNewCriterion() {
				
		// An empty list means the new row becomes row 0 and so gets the blank label, not an AND/OR
		// combo.
		boolean firstCriterion = conditionBuilder.getCriteria().isEmpty();
		
		PairsCriterion newCrit = new PairsCriterion();
		// The criterion is added to the builder before its row is built, which keeps both lists
		// the same length and in the same order.
		this.conditionBuilder.getCriteria().add(newCrit);
		
		CriterionControlsHolder criterionHolder = new CriterionControlsHolder(scrolledContent, newCrit, firstCriterion);
		criterionHolder.createContent();
		criteriaControls.add(criterionHolder);

        updateScrolledContentSize();
		updateButtons();
		
	}
	
	private void removeLastCriterion() {
		
		// The last index is shared by the criteria list and criteriaControls, since the two are
		// parallel.
		final int indexToRemove = this.conditionBuilder.getCriteria().size()-1;
		
		conditionBuilder.getCriteria().remove(indexToRemove);
		// The holder is disposed before it leaves the list, which releases its bindings and
		// widgets; removing it without this would leave orphaned controls in the grid.
		criteriaControls.get(indexToRemove).dispose();
		criteriaControls.remove(indexToRemove);
		
        updateScrolledContentSize();
		updateButtons();
		
	}
	
	private void updateButtons() {
		
		// With a single criterion Remove is disabled; with two or more it is enabled, and with no
		// builder both buttons are disabled.
		buttonRemove.setEnabled(conditionBuilder != null && conditionBuilder.getCriteria().size() > 1);
		buttonAdd.setEnabled(conditionBuilder != null);
		
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite#setReadonly(boolean)
	 */
	@Override
	public void setReadonly(boolean pReadonly) {

		// Only false is accepted; a request for read-only mode throws and changes no state.
		if (pReadonly) {
			throw new UnsupportedOperationException("This definition composite does not support readonly mode yet");
		}
		
	}
	
}
