/*
 * Builds one editable row of a criteria-based filter and keeps it bound to a single FilterCriteria
 * through JFace data binding. The row has an AND/OR toggle, an attribute picker, an operator
 * combo, a stacked value editor and a "..." button that opens a candidate values dialog. When the
 * attribute or the operator changes, updateValueControl unbinds the current value editor, picks or
 * lazily creates the right one, sets the clause's logical type and binds the new editor. Widgets
 * and bindings are collected as they are created so that dispose can release them, and the
 * attribute name binding is registered with the owning definition composite for validation.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.commons.widgets.AfterSetUpdateValueStrategy;
import com.drarara.ui.platform.commons.widgets.AttributePickerControl;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaBasedFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FilterCriteria;
import com.drarara.ui.platform.data.widgets.CDateChooserCombo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.datechooser.DateChooserComboObservableValue;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Not a widget itself: it adds five controls per row to the caller's container, each with a
 * GridData, so that container must use a GridLayout.
 */
public class CriteriaBasedFilterLineUI {

	/**
	 * Property name that every value editor binds to through PojoObservables, so the edited value
	 * lands in FilterCriteria's value property.
	 */
	final static String CLAUSE_VALUE_PROPNAME = "value"; //$NON-NLS-1$

	/**
	 * Row-level controls and bindings owned by this row and released in dispose. Value editor
	 * controls are children of mValueComposite, which is in mControls, so they go with it.
	 */
	private List<Control> mControls = new ArrayList<>();
	private List<Binding> mBindings = new ArrayList<>();

	private FilterCriteria mClause;
	private ISemQLAttrProvider mAttributeProvider;
	private DataBindingContext mBindingContext;
	private Composite mValueComposite;
	private StackLayout mValueStackLayout;
	private ComboViewer mOperatorViewer;
	/**
	 * Editor currently on top of the stack and bound to the clause. It stays null until the first
	 * updateValueControl call in the constructor.
	 */
	private ICriteriaValueEditor mCurrentValueEditor;
	/**
	 * These editors are created on first use and cached, so switching back and forth between types
	 * reuses the same widgets.
	 */
	private ICriteriaValueEditor mBooleanValueEditor;
	private ICriteriaValueEditor mDateTimeValueEditor;
	private ICriteriaValueEditor mTimestampValueEditor;
	private ICriteriaValueEditor mNoValueEditor;
	private AttributePickerControl mAttributePickerControl;
	private Binding mOperatorBinding;
	private CriteriaBasedFilterDefinitionComposite mFilterDefinitionComposite;
	private IDataAccessContext mDataAccessContext;
	private CriteriaValueTextEditor mTextValueEditor;
	private Button mValuePickerButton;

	/**
	 * Disposes row controls first, then bindings, then unbinds the live value editor. The value
	 * picker button is not in mControls and is disposed on its own.
	 */
	public void dispose() {
		for(Control control : mControls) {
			control.dispose();
		}
		for(Binding binding : mBindings) {
			binding.dispose();
		}
		if(mCurrentValueEditor != null) {
			mCurrentValueEditor.unbindValue(mClause);
		}
		// Undoes the addValidationStatusProvider call made in the constructor, so the filter no
		// longer counts this row's attribute validation.
		mFilterDefinitionComposite.removeValidationStatusProvider(mAttributePickerControl.getAttributeNameBinding());
		mValuePickerButton.dispose();
	}


	/**
	 * Widgets are created in column order, so the row lines up with the container's grid columns.
	 * pFirstRow swaps the AND/OR toggle for an empty label of the same width.
	 */
	public CriteriaBasedFilterLineUI(IDataAccessContext pDataAccessContext, CriteriaBasedFilterDefinitionComposite pFilterDefinitionComposite, FilterCriteria pClause,
			Composite pContainer, boolean pFirstRow, DataBindingContext pBindingContext,
			ISemQLAttrProvider pAttrProvider, ISemQLAttributeLabelProvider pSemQLAttributeLabelProvider) {

		this.mDataAccessContext = pDataAccessContext;
		this.mFilterDefinitionComposite = pFilterDefinitionComposite;
		this.mBindingContext = pBindingContext;
		this.mAttributeProvider = pAttrProvider;
		this.mClause = pClause;

		// Column 0
		GridData andOrButtonLayoutData = new GridData();
		andOrButtonLayoutData.widthHint = 100;
		if(pFirstRow) { // first row for the filter criteria
			// Do not generate AND/OR toggle buttons.
			// Just display the empty place-holder.
			Label label = new Label(pContainer, SWT.NONE);
			label.setLayoutData(andOrButtonLayoutData);
			mControls.add(label);
		} else {
			Composite composite = new Composite(pContainer, SWT.NONE);
			composite.setLayoutData(andOrButtonLayoutData);
			RowLayout rl = new RowLayout(SWT.HORIZONTAL);
			rl.wrap = false;
			composite.setLayout(rl);

			Button andButton = new Button(composite, SWT.RADIO);
			andButton.setText(Messages.getString("UISimpleFilterClause_ANDButton", RWT.getLocale())); //$NON-NLS-1$
			Button orButton = new Button(composite, SWT.RADIO);
			orButton.setText(Messages.getString("UISimpleFilterClause_ORButton", RWT.getLocale())); //$NON-NLS-1$

			// Initial state is set by hand for both radios. Only the OR button is bound; SWT radio
			// buttons sharing a parent deselect each other, so the AND button simply shows the
			// opposite state.
			andButton.setSelection(!mClause.isOrClause());
			orButton.setSelection(mClause.isOrClause());

			Binding binding = mBindingContext.bindValue(SWTObservables.observeSelection(orButton),
					PojoObservables.observeValue(mClause, "orClause")); //$NON-NLS-1$
			mControls.add(composite);
			mBindings.add(binding);
		}

		// Column 1
		mAttributePickerControl = new AttributePickerControl(pContainer, mAttributeProvider, pSemQLAttributeLabelProvider);
		// Registers the attribute name binding with the filter composite so that an invalid
		// attribute in this row affects the whole filter's validation status.
		pFilterDefinitionComposite.addValidationStatusProvider(mAttributePickerControl.getAttributeNameBinding());
		GridData attributLData = new GridData(GridData.FILL_HORIZONTAL);
		mAttributePickerControl.setLayoutData(attributLData);
		IObservableValue pickerAttrNameObs = mAttributePickerControl.observeAttributeName();
		Binding attributeQNameBinding = mBindingContext.bindValue(pickerAttrNameObs, PojoObservables.observeValue(mClause, "attributeQualifiedName")); //$NON-NLS-1$

		// Each change of the picked attribute name rebuilds the value editor, because the editor
		// type depends on the attribute's logical type.
		pickerAttrNameObs.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				updateValueControl();
			}
		});

		mControls.add(mAttributePickerControl);
		mBindings.add(attributeQNameBinding);

		// Column 2
		Combo comboOperator = new Combo(pContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd4OperatorCombo = new GridData();
		comboOperator.setLayoutData(gd4OperatorCombo);
		mOperatorViewer = new ComboViewer(comboOperator);
		mOperatorViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Every operator is offered whatever the attribute is. Mismatches are reported by
		// operatorValidator rather than by filtering the list.
		mOperatorViewer.setInput(FilterCriteria.Operator.values());
		mOperatorViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object pElement) {
				return ((FilterCriteria.Operator)pElement).getRepresentation();
			}
		});
		mControls.add(comboOperator);

		// Column 3
		IValidator operatorValidator =  new IValidator() {
			@Override
			public IStatus validate(Object pValue) {
				FilterCriteria.Operator op = (FilterCriteria.Operator) pValue;
				SemQLViewAttribute attr = (SemQLViewAttribute) mAttributePickerControl.getSemQLAttribute();
				if(attr == null || attr.getViewAttribute() == null) {
					return ValidationStatus.ok();
				} else {
					LogicalDataType attrLogicalType = attr.getViewAttribute().getLogicalType();
					if(FilterCriteria.isOperatorValid4LogicalType(op, attrLogicalType)) {
						return ValidationStatus.ok();
					} else {
						String msg = Messages.getString("CriteriaBasedFilter_InvalidOperatorForLogicalType", RWT.getLocale(), op.getRepresentation(), attrLogicalType); //$NON-NLS-1$
						return ValidationStatus.error(msg);
					}
				}
			}
		};
		// The validator is attached only to the target-to-model direction. Model-to-target uses a
		// default strategy, so loading an operator from the clause is not validated.
		AfterSetUpdateValueStrategy operatorUpdateValueStrat = new AfterSetUpdateValueStrategy();
		operatorUpdateValueStrat.setAfterSetValidator(operatorValidator);
		// Observable value binding from operator to selection
		IObservableValue operatorObs = (IObservableValue) ViewersObservables.observeSingleSelection(mOperatorViewer);
		mOperatorBinding = mBindingContext.bindValue(
				operatorObs, PojoObservables.observeValue(mClause, "operator"), //$NON-NLS-1$
				operatorUpdateValueStrat, new UpdateValueStrategy());
		// Shows the operator binding's validation status as a decoration at the top-left of the
		// combo.
		ControlDecorationSupport.create(mOperatorBinding, SWT.TOP | SWT.LEFT);
		mBindings.add(mOperatorBinding);

		// When the attribute changes, push the operator again (target to model)
		// so that the validator checks it against the new attribute's logical type.
		mAttributePickerControl.observeSemQLAttr().addValueChangeListener(new IValueChangeListener() {
			public void handleValueChange(ValueChangeEvent pEvent) {
				mOperatorBinding.updateTargetToModel();
			}
		});

		// Column 4 : The value editor
		mValueComposite = new Composite(pContainer, SWT.NONE);
		mControls.add(mValueComposite);
		mValueStackLayout = new StackLayout();
		mValueStackLayout.marginHeight = 0;
		mValueStackLayout.marginWidth = 0;
		mValueComposite.setLayout(this.mValueStackLayout);
		GridData valueLayoutData = new GridData();
		valueLayoutData.widthHint = 200;
		mValueComposite.setLayoutData(valueLayoutData);

		// This button opens the candidate values dialog.
		mValuePickerButton = new Button(pContainer, SWT.NONE);
		mValuePickerButton.setText("..."); //$NON-NLS-1$
		mValuePickerButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				SemQLViewAttribute dataAccessAttr = (SemQLViewAttribute) mAttributePickerControl.getSemQLAttribute();
				// With no attribute picked there is nothing to look up, so the click is ignored.
				if(dataAccessAttr == null) {
					return;
				}
				IView rootView = SemQLDataAccessUtils.getRootView(dataAccessAttr);
				if(rootView != null) { // should always be the case, otherwise the attr could not be parsed
					FilterCriteria.Operator operator = getOperator();
					String expression = null;
					// For LIKE operators the dialog lists the attribute converted to a character
					// expression. For others it lists the attribute itself.
					if(operator.isLikeOperator()) {
						// LIKE operators accept constant characters values only.
						expression = SemQLDataAccessUtils.toCharAttributeExpression(dataAccessAttr);
					} else {
						expression = dataAccessAttr.getQualifiedName();
					}

					// Collects the other criteria of the current AND group, excluding the current
					// one. A criterion whose orClause is true starts a new group. Example: [A, B,
					// C(or), D, E, F(or)] with D current (index 3): the backward loop adds C and
					// then stops at C, and the forward loop adds E and stops at F, giving [C, E].
					List<FilterCriteria> criteriasInCurrentAndGroup = new ArrayList<>();
					CriteriaBasedFilter filter = mFilterDefinitionComposite.getFilter();
					int currentCritIdx = filter.getCriterias().indexOf(mClause);
					// On regarde les critères situés "avant" celui en cours dans la même
					// suite AND que celui en cours d'édition
					for(int indexForIt = currentCritIdx; indexForIt > 0; indexForIt--) {
						FilterCriteria currentCrit = filter.getCriterias().get(indexForIt);
						if(currentCrit.isOrClause()) {
							break; // it is in a different OR group than the current : stop.
						} else {
							FilterCriteria prevCrit = filter.getCriterias().get(indexForIt - 1);
							criteriasInCurrentAndGroup.add(0, prevCrit);
						}
					}

					// On regarde les critères situés "après" celui en cours dans la même
					// suite AND que celui en cours d'édition
					for(int indexForIt = currentCritIdx+1; indexForIt < filter.getCriterias().size(); indexForIt++) {
						FilterCriteria crit = filter.getCriterias().get(indexForIt);
						if(crit.isOrClause()) {
							break; // it is in a different OR group than the current : stop.
						} else {
							criteriasInCurrentAndGroup.add(crit);
						}
					}

					// The group's criteria restrict the candidate values shown. If the group is
					// empty, or the built condition does not parse with this row's attribute
					// provider, the dialog runs unrestricted with a null condition.
					QueryCondition cond = null;
					if(! criteriasInCurrentAndGroup.isEmpty()) {
						IBindNameProvider bindingNameProvider = new DefaultBindNameProvider();
						cond = filter.buildCondition(bindingNameProvider, criteriasInCurrentAndGroup);
						SemQLParser parser = new SemQLParser(mAttributeProvider, null);
						if(parser.parseCondition(cond.getCondition()).isOk() == false) {
							cond = null;
						}
					}
					// The dialog receives the root view, the attribute's qualified name, the
					// optional condition and the expression to list.
					CandidateValuesDialog dlg = new CandidateValuesDialog(mValuePickerButton.getShell(), mDataAccessContext, rootView, dataAccessAttr.getQualifiedName(), cond, expression);
					if(dlg.open() == Window.OK) {
						if(dlg.getSelectedValue() != null) {
							// The value is written straight into the clause. A POJO observable
							// does not notice setter calls, so the editor is refreshed explicitly
							// from the model.
							mClause.setValue(dlg.getSelectedValue());
							mCurrentValueEditor.updateModelToTarget();
						}
					}
				}
			}
		});

		// Chooses and binds the initial editor before the operator listener exists, using whatever
		// attribute and operator the bindings have loaded.
		updateValueControl();

		// An operator change can switch between unary, LIKE and typed editors, so it also rebuilds
		// the value editor.
		mOperatorViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				updateValueControl();
			}
		});
	}

	/**
	 * Unbinds the current editor and passes what it returns to the new editor's bindValue. The
	 * date, timestamp, boolean and empty editors shown here return null. The branches: no operator
	 * or no attribute gives a plain text editor with STRING type; a unary operator gives the empty
	 * editor with no type; LIKE gives a text editor in LIKE mode with STRING type; DATETIME,
	 * TIMESTAMP and BOOLEAN get their dedicated editors; anything else gets a text editor.
	 */
	protected void updateValueControl() {
		String oldTextValue = null;
		if(mCurrentValueEditor != null) {
			oldTextValue = mCurrentValueEditor.unbindValue(mClause);
		}

		SemQLViewAttribute semQLAttr = (SemQLViewAttribute) mAttributePickerControl.getSemQLAttribute();
		ICriteriaValueEditor newEditor = null;
		FilterCriteria.Operator op = getOperator();
		LogicalDataType logicalType = null;
		boolean enableValuePicker = false;
		if(op == null || semQLAttr == null) {
			newEditor = textBasedValueEditor(null, false);
			logicalType = LogicalDataType.STRING; // fallback to accept all values (even wrong ones)
		} else if(op.isUnary()){
			newEditor = noValueEditor();
			logicalType = null; // no value : no logical type
		} else {
			// The candidate values button can only be enabled in this branch, which is the binary
			// operator with an attribute.
			IViewAttribute<?> viewattribute = (IViewAttribute<?>) semQLAttr.getViewAttribute();
			enableValuePicker = CandidateValuesDialog.supportsAttribute((IViewAttribute<? extends IAttribute>) viewattribute);
			logicalType = viewattribute.getLogicalType();
			if(op.isLikeOperator()) { // accept any string
				logicalType = LogicalDataType.STRING;
				newEditor = textBasedValueEditor(semQLAttr, true);
			} else if(logicalType == LogicalDataType.DATETIME) {
				newEditor = dateTimeValueEditor();
			} else if(logicalType == LogicalDataType.TIMESTAMP) {
				newEditor = timestampValueEditor();
			} else if(logicalType == LogicalDataType.BOOLEAN) {
				newEditor = booleanValueEditor();
			} else { // text
				newEditor = textBasedValueEditor(semQLAttr, false);
			}
		}

		// The picker button is only available for a binary operator on an attribute
		// supported by the candidate values dialog.
		mValuePickerButton.setVisible(enableValuePicker);
		mValuePickerButton.setEnabled(enableValuePicker);
		// The logical type is set on the clause before the new editor binds, so the clause already
		// carries the type matching the value the editor writes.
		mClause.setLogicalType(logicalType);

		// show and bind the new editor
		mValueStackLayout.topControl = newEditor.getControl();
		newEditor.bindValue(mClause, oldTextValue);
		// A StackLayout only shows a new topControl after the composite is laid out again.
		mValueComposite.layout();

		mCurrentValueEditor = newEditor;
	}

	/**
	 * Returns null when nothing is selected in the operator combo, which updateValueControl treats
	 * like a missing attribute.
	 */
	private FilterCriteria.Operator getOperator() {
		IStructuredSelection sel = (IStructuredSelection) mOperatorViewer.getSelection();
		FilterCriteria.Operator op = null;
		if(!sel.isEmpty()){
			op = (FilterCriteria.Operator) sel.getFirstElement();
		}
		return op;
	}

	/**
	 * The editor is built once and its observable is reused across bind cycles. bindValue replaces
	 * any missing or non-Date value with the current date before binding, so the date widget never
	 * receives a value of another type.
	 */
	private ICriteriaValueEditor timestampValueEditor() {
		if(mTimestampValueEditor == null) {
			final CDateChooserCombo dateAndTime = new CDateChooserCombo(mValueComposite,SWT.FLAT,true);
			final DateChooserComboObservableValue observable = new DateChooserComboObservableValue(dateAndTime, 24);

			mTimestampValueEditor = new ICriteriaValueEditor(){

				Binding mBinding;

				@Override
				public Control getControl() {
					return dateAndTime;
				}

				@Override
				public void bindValue(FilterCriteria pClause, String pOldTextValue) {
					if(pClause.getValue() == null || !(pClause.getValue() instanceof Date)) {
						pClause.setValue(new Date());
					}
					mBinding = mBindingContext.bindValue(observable, PojoObservables.observeValue(mClause, CLAUSE_VALUE_PROPNAME));
				}

				@Override
				public String unbindValue(FilterCriteria pClause) {
					// The null check makes unbinding repeatable, since dispose and
					// updateValueControl can both unbind the same editor.
					if(mBinding != null) {
						mBinding.dispose();
						mBinding = null;
					}
					return null;
				}

				@Override
				public void updateModelToTarget() {
					mBinding.updateModelToTarget();
				}
			};
		}
		return mTimestampValueEditor;
	}


	/**
	 * Offers TRUE and FALSE only. After binding, the model is pushed to the combo. If the clause
	 * held something else, the selection stays empty, so TRUE is selected, and through the binding
	 * it is written back to the clause.
	 */
	private ICriteriaValueEditor booleanValueEditor() {
		if(mBooleanValueEditor == null) {
			final Combo booleanCombo = new Combo(mValueComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			final ComboViewer booleanComboViewer = new ComboViewer(booleanCombo);
			booleanComboViewer.setContentProvider(ArrayContentProvider.getInstance());
			booleanComboViewer.setInput(new Boolean[]{Boolean.TRUE, Boolean.FALSE});
			booleanComboViewer.setLabelProvider(new LabelProvider(){
				@Override
				public String getText(Object pElement) {
					return ((Boolean)pElement).toString();
				}
			});

			mBooleanValueEditor = new ICriteriaValueEditor(){

				Binding mBinding = null;

				@Override
				public Control getControl() {
					return booleanCombo;
				}

				@Override
				public void bindValue(FilterCriteria pClause, String pOldTextValue) {
					mBinding = mBindingContext.bindValue(ViewersObservables.observeSingleSelection(booleanComboViewer),
							PojoObservables.observeValue(pClause, CLAUSE_VALUE_PROPNAME));
					mBinding.updateModelToTarget();
					if(booleanComboViewer.getSelection().isEmpty()) {
						booleanComboViewer.setSelection(new StructuredSelection(Boolean.TRUE));
					}
				}

				@Override
				public String unbindValue(FilterCriteria pClause) {
					mBinding.dispose();
					return null;
				}

				@Override
				public void updateModelToTarget() {
					mBinding.updateModelToTarget();
				}
			};
		}
		return mBooleanValueEditor;
	}

	/**
	 * Works like the timestamp editor, but its widget is created with false as the third
	 * constructor argument, and a new observable is created on every bind.
	 */
	private ICriteriaValueEditor dateTimeValueEditor() {
		if(mDateTimeValueEditor == null) {
			final CDateChooserCombo datePart = new CDateChooserCombo(mValueComposite,SWT.FLAT,false);

			mDateTimeValueEditor = new ICriteriaValueEditor(){

				Binding mBinding;

				@Override
				public Control getControl() {
					return datePart;
				}

				@Override
				public void bindValue(FilterCriteria pClause, String pOldTextValue) {
					if(pClause.getValue() == null || !(pClause.getValue() instanceof Date)) {
						pClause.setValue(new Date());
					}
					mBinding =
						mBindingContext.bindValue(
								new DateChooserComboObservableValue(datePart, 24),
								PojoObservables.observeValue(mClause, CLAUSE_VALUE_PROPNAME));

				}

				@Override
				public String unbindValue(FilterCriteria pClause) {
					if(mBinding != null) {
						mBinding.dispose();
						mBinding = null;
					}
					return null;
				}

				@Override
				public void updateModelToTarget() {
					mBinding.updateModelToTarget();
				}
			};

		}
		return mDateTimeValueEditor;
	}

	/**
	 * A single text editor is shared by all text cases and reconfigured on each call with the
	 * attribute, which may be null, and the LIKE flag.
	 */
	private ICriteriaValueEditor textBasedValueEditor(SemQLViewAttribute pSemQLAttr, boolean pLikeOperator) {
		if(mTextValueEditor == null) {
			mTextValueEditor = new CriteriaValueTextEditor(mDataAccessContext, mValueComposite, mBindingContext);
		}
		mTextValueEditor.setAttribute(pSemQLAttr, pLikeOperator);
		return mTextValueEditor;
	}

	/**
	 * An empty composite gives the stack a top control for unary operators. Binding clears the
	 * clause value, because such operators take no operand.
	 */
	private ICriteriaValueEditor noValueEditor(){
		if(mNoValueEditor == null){
			mNoValueEditor = new ICriteriaValueEditor(){
				Composite mCompo;
				{
					mCompo = new Composite(mValueComposite, SWT.NONE);
				}

				@Override
				public Control getControl() {
					return mCompo;
				}

				@Override
				public void bindValue(FilterCriteria pClause, String pOldTextValue) {
					mClause.setValue(null);
				}

				@Override
				public String unbindValue(FilterCriteria pClause) {
					return null;
				}

				@Override
				public void updateModelToTarget() {
				}
			};
		}
		return mNoValueEditor;
	}

	public FilterCriteria getClause() {
		return this.mClause;
	}

	/**
	 * Only the SemQLParser created by the value picker reads this field afterwards. The attribute
	 * picker keeps the provider it was given at construction.
	 */
	public void setAttributeProvider(ISemQLAttrProvider pSemQLAttrProvider) {
		this.mAttributeProvider = pSemQLAttrProvider;
	}

	/**
	 * Focus goes to the attribute picker, the first editable column, and its result is returned.
	 */
	public boolean setFocus() {
		return this.mAttributePickerControl.setFocus();
	}
}
