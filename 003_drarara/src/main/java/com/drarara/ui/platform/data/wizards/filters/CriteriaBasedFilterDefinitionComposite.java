/*
 * Edits a criteria-based filter as a grid of rows, one per criterion, in a wizard page. Each row
 * pairs an AND/OR selector, an attribute picker, an operator combo, a value editor that is swapped
 * by operator and attribute type, and a "..." button that offers candidate values. Every widget is
 * bound to a property of its criterion through the shared data binding context. The attribute-name
 * bindings are registered as validation status providers, so their errors reach an aggregate
 * status that isFilterValid reads. The Add and Remove buttons append or drop the last criterion
 * together with its row. BINARY view attributes are filtered out of the attribute provider.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.bo.form.field.support.DatePickerDialog;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.databinding.AfterSetUpdateValueStrategy;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.ObjectDelegateConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToDateConverter;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.commons.widgets.AttributePickerControl;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter.Criterion;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter.Operator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite whose mRows list is kept parallel to the filter's criteria: row i edits criterion i.
 * Rows are built in criteria order, and add and remove always work on the tail of both lists.
 */
@SuppressWarnings("restriction")
public class CriteriaBasedFilterDefinitionComposite extends FilterDefinitionComposite {
	
	/**
	 * One row of the clauses grid, filling exactly five cells of the five-column layout: the
	 * AND/OR cell, the attribute picker, the operator combo, the value composite and the value
	 * picker button.
	 */
	class CriteriaBasedFilterLineUI {

		static final String CLAUSE_VALUE_PROPNAME = "value";

		/**
		 * Row cells and bindings collected here are disposed together in dispose(); the picker
		 * button is kept out of this list and disposed separately.
		 */
		private List<Control> mControls = new ArrayList<Control>();
		private List<Binding> mBindings = new ArrayList<Binding>();
		private Criterion mClause;
		private ISemQLAttrProvider mAttributeProvider;
		private DataBindingContext bindingContext;
		private Composite mValueComposite;
		private StackLayout mValueStackLayout;
		private ComboViewer mOperatorViewer;
		/**
		 * Editor whose control is currently on top of the value stack and whose binding is live;
		 * it stays null until the first updateValueControl call.
		 */
		private ICriteriaValueEditor mCurrentValueEditor;
		/**
		 * Value editors are created lazily, once per row, and reused on every switch; their
		 * controls stay in mValueComposite and only the top control is shown.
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
		 * 
		 * @param pDataAccessContext dataAccessContext
		 * @param pFilterDefinitionComposite filterDefinitionComposite
		 * @param pClause Clause
		 * @param pContainer container
		 * @param pFirstRow true if first row
		 * @param pBindingContext databinding context
		 * @param pAttrProvider attribute provider
		 */
		CriteriaBasedFilterLineUI(
				IDataAccessContext pDataAccessContext,
				CriteriaBasedFilterDefinitionComposite pFilterDefinitionComposite,
				Criterion pClause, Composite pContainer, boolean pFirstRow,
				DataBindingContext pBindingContext,
				ISemQLAttrProvider pAttrProvider,
				ISemQLAttributeLabelProvider pSemQLAttributeLabelProvider) {
			mDataAccessContext=pDataAccessContext;
			mFilterDefinitionComposite=pFilterDefinitionComposite;
			bindingContext = pBindingContext;
			mAttributeProvider=pAttrProvider;
			mClause=pClause;
			GridData andOrButtonLayoutData=new GridData();

			Binding binding;

			// The first row has no preceding criterion to join with, so an empty label takes the
			// AND/OR cell and keeps the five-column alignment.
			if (pFirstRow) {
				final Label label = new Label(pContainer, SWT.NONE);
				label.setLayoutData(andOrButtonLayoutData);
				mControls.add(label);
			} else {
				Composite composite1 = new Composite(pContainer,SWT.NONE);
				composite1.setLayoutData(andOrButtonLayoutData);
				RowLayout rl = new RowLayout(SWT.HORIZONTAL);
				rl.wrap=false;
				composite1.setLayout(rl);
				
				ComboViewer andOrCombo = new ComboViewer(composite1);

				andOrCombo.setLabelProvider(new LabelProvider(){
					@Override
					public String getText(Object element){
						// TRUE means the criterion opens an OR group and gets the OR label. The
						// input order FALSE, TRUE lists AND first.
						if ((Boolean) element) {
							return Messages.getString("UISimpleFilterClause_ORButton",RWT.getLocale());
						} else {
							return Messages.getString("UISimpleFilterClause_ANDButton",RWT.getLocale());
						}
					}
				});
				andOrCombo.setContentProvider(ArrayContentProvider.getInstance());
				andOrCombo.setInput(new Boolean[] { Boolean.FALSE, Boolean.TRUE });
				andOrCombo.setSelection(new StructuredSelection(mClause.isOrClause()));
				
				// Keeps the criterion's orClause flag in sync with the combo; the value picker
				// reads that flag to find this row's AND group.
				binding = bindingContext.bindValue(
						ViewersObservables.observeSingleSelection(andOrCombo),
						PojoObservables.observeValue(mClause,
								"orClause"));
				
				mControls.add(composite1);
				mBindings.add(binding);
			}

			mAttributePickerControl = new AttributePickerControl(pContainer,mAttributeProvider, pSemQLAttributeLabelProvider);
			//setup our validation 'to bubble' to the wizard so that if an attribute is not valid, then
			//the wizard is made aware
			pFilterDefinitionComposite.addValidationStatusProvider(mAttributePickerControl.getAttributeNameBinding());
			
			GridData attributLData=new GridData(GridData.FILL_HORIZONTAL);
			mAttributePickerControl.setLayoutData(attributLData);
			IObservableValue pickerAttrNameObs = mAttributePickerControl.observeAttributeName();
			// The text is seeded from the criterion; the binding below then keeps
			// attributeQualifiedName in sync in both directions.
			mAttributePickerControl.setText(mClause.getAttributeQualifiedName());
			Binding attributeQNameBinding=bindingContext.bindValue(pickerAttrNameObs,
					PojoObservables.observeValue(mClause,
							"attributeQualifiedName"));
			

			// The logical type of the picked attribute decides which value editor applies, so any
			// change of the attribute name recomputes the editor.
			pickerAttrNameObs.addValueChangeListener(new IValueChangeListener() {
				public void handleValueChange(ValueChangeEvent pEvent) {
					updateValueControl();
				}
			});
			mControls.add(mAttributePickerControl);
			mBindings.add(attributeQNameBinding);
			
			final Combo comboOperator = new Combo(pContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
			GridData gd4OperatorCombo=new GridData();
			comboOperator.setLayoutData(gd4OperatorCombo);
			
			mOperatorViewer = new ComboViewer(comboOperator);
			mOperatorViewer.setContentProvider(ArrayContentProvider.getInstance());
			// Every operator is offered whatever the attribute; operators that do not fit its
			// logical type are flagged by the validator below rather than hidden.
			mOperatorViewer.setInput(Operator.values());
			mOperatorViewer.setLabelProvider(new LabelProvider() {
				public String getText(Object p_element) {
					return ((Operator) p_element).getRepresentation();
				}
			});
			
			mControls.add(comboOperator);
			
			
			// Rejects an operator that CriteriaFilter does not allow for the resolved attribute's
			// logical type. When no attribute is resolved, the value passes.
			IValidator operatorValidator = new IValidator() {
				
				@Override
				public IStatus validate(Object pValue) {
					CriteriaFilter.Operator op = (CriteriaFilter.Operator)pValue;
					SemQLViewAttribute attr=(SemQLViewAttribute)mAttributePickerControl.getSemQLAttribute();
					if (attr != null && attr.getViewAttribute() != null) {
						LogicalDataType attrLogicalType = attr.getViewAttribute().getLogicalType();
						if (!CriteriaFilter.isOperatorValid4LogicalType(op, attrLogicalType)) {
							String msg=Messages.getString("CriteriaBasedFilter_InvalidOperatorForLogicalType", RWT.getLocale(), op.getRepresentation(),attrLogicalType);
							return ValidationStatus.error(msg );
						}else{
							return ValidationStatus.ok();
						}
					}else{
						//still return OK, because the only validation here is regarding logical types,
						//which requires a resolved attribute
						return ValidationStatus.ok();
					}
				}
			};
			
			// The same validator runs after set in both directions, so both a user's choice and an
			// operator loaded from the model get flagged.
			AfterSetUpdateValueStrategy targetToModel = new AfterSetUpdateValueStrategy();
			targetToModel.setAfterSetValidator(operatorValidator);
			AfterSetUpdateValueStrategy modelToTarget = new AfterSetUpdateValueStrategy();
			modelToTarget.setAfterSetValidator(operatorValidator);

			mOperatorBinding = bindingContext.bindValue(
					ViewersObservables.observeSingleSelection(mOperatorViewer),
					PojoObservables.observeValue(mClause,
							"operator"),
							targetToModel,
							modelToTarget
					);
			//update the model to target to trigger the validation now that its bound
			mOperatorBinding.updateModelToTarget();
			// Shows the validator's error as a decoration at the top left of the operator combo.
			ControlDecorationSupport.create(mOperatorBinding, SWT.LEFT|SWT.TOP);
			mBindings.add(mOperatorBinding);
			
			// When the resolved attribute changes, the operator is pushed to the model again so
			// the validator re-checks it against the new logical type.
			mAttributePickerControl.observeSemQLAttr().addValueChangeListener(new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent pEvent) {
					mOperatorBinding.updateTargetToModel();
				}
			});

			// A stack layout holds every editor's control; updateValueControl picks which one is
			// visible, inside a cell 200 pixels wide.
			mValueComposite = new Composite(pContainer, SWT.NONE);
			mControls.add(mValueComposite);
			mValueStackLayout = new StackLayout();
			mValueStackLayout.marginHeight = 0;
			mValueStackLayout.marginWidth = 0;
			mValueComposite.setLayout(mValueStackLayout);
			GridData valueLayoutData = new GridData();
			valueLayoutData.widthHint = 200;
			mValueComposite.setLayoutData(valueLayoutData);
			
			// Opens a dialog listing candidate values for the picked attribute. The list is
			// narrowed by the other criteria that are ANDed with this one.
			mValuePickerButton = new Button(pContainer, SWT.NONE);
			mValuePickerButton.setText("...");
			mValuePickerButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					SemQLViewAttribute dataAccessAttr=(SemQLViewAttribute)mAttributePickerControl.getSemQLAttribute();
					if (dataAccessAttr == null) {
						return;
					}
					
					// Candidate values are queried against the attribute's root view; with no root
					// view the click does nothing.
					IView rootView = SemQLDataAccessUtils.getRootView(dataAccessAttr);
					if (rootView != null) {
						CriteriaFilter.Operator operator = getOperator();
						String expression = null;
						// For LIKE operators the dialog shows the attribute as a character
						// expression so that values fit a string pattern; otherwise it uses the
						// qualified name.
						if (operator.isLikeOperator()) {
							expression=SemQLDataAccessUtils.toCharAttributeExpression(dataAccessAttr);
						}else{
							expression=dataAccessAttr.getQualifiedName();
						}
						
						/*
						 * finds the appropriate criterias to be filtered with to show as a list of values to choose from
						 */
						List<CriteriaFilter.Criterion> criteriasInCurrentAndGroup = new ArrayList<CriteriaFilter.Criterion>();
						CriteriaFilter filter = mFilterDefinitionComposite.getFilter();
						int currentCritIdx = filter.getCriteria().indexOf(mClause);
						int indexForIt = currentCritIdx;
						//look backwards to find previous criterion with an OR. If it finds one, then the logical groups ends there
						while (indexForIt>0) {
							CriteriaFilter.Criterion currentCrit = filter.getCriteria().get(indexForIt);
							if (currentCrit.isOrClause()) {
								break;
							}
							CriteriaFilter.Criterion prevCrit = filter.getCriteria().get(indexForIt-1);
							criteriasInCurrentAndGroup.add(0, prevCrit);
							indexForIt--;
						}
						//look forwards and add all criteria that are NOT a start of an OR group (i.e. have OR)
						indexForIt = currentCritIdx+1;
						while (indexForIt<filter.getCriteria().size()) {
							CriteriaFilter.Criterion crit = filter.getCriteria().get(indexForIt);
							if (crit.isOrClause()) {
								break;
							}
							criteriasInCurrentAndGroup.add(crit);
							indexForIt++;
						}
						
						QueryCondition cond=null;
						// A condition is built only when siblings exist. If the condition fails to
						// parse as SemQL (for example, siblings not yet filled in), the dialog
						// gets no condition at all rather than an invalid one.
						if (!criteriasInCurrentAndGroup.isEmpty()) {
							IBindNameProvider bindingNameProvider = new DefaultBindNameProvider();
							cond = filter.buildCondition(bindingNameProvider , criteriasInCurrentAndGroup);
							SemQLParser parser = new SemQLParser(mAttributeProvider, null);
							if (!parser.parseCondition(cond.getCondition()).isOk()) {
								cond = null;
							}
						}
						
						CandidateValuesDialog dlg = new CandidateValuesDialog(mValuePickerButton.getShell(), mDataAccessContext, rootView, dataAccessAttr.getQualifiedName(), cond,expression);
						if(dlg.open()==Dialog.OK){
							if(dlg.getSelectedValue()!=null){
								// The criterion is set directly, outside the binding, so
								// updateModelToTarget is needed to show the chosen value in the
								// visible editor.
								mClause.setValue(dlg.getSelectedValue());
								mCurrentValueEditor.updateModelToTarget();
							}
						}
					}
				}
			});
			
			// Must run after the picker button exists, since updateValueControl sets its
			// visibility and enablement.
			updateValueControl();
			
			mOperatorViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent pEvent) {
					updateValueControl();
				}
			});

		}

		/**
		 * Unbinds the current editor and keeps whatever text it hands back. It then picks an
		 * editor: unary operators get an empty one; LIKE gets the text editor in pattern mode with
		 * type STRING; DATETIME, TIMESTAMP and BOOLEAN get their own editors; any other type gets
		 * the attribute-typed text editor. With no operator or no resolved attribute, it falls
		 * back to an untyped text editor with type STRING. Finally it records the type on the
		 * criterion, raises the editor's control and binds it.
		 */
		protected void updateValueControl() {

			String oldTextValue = null;

			if (mCurrentValueEditor != null) {
				// Only the text editor returns its text; the others return null. Typed text
				// therefore survives switches between text-based modes and is reconverted under
				// the new mode.
				oldTextValue = mCurrentValueEditor.unbindValue(mClause);

			}

			SemQLViewAttribute ctxAttr = (SemQLViewAttribute) mAttributePickerControl
					.getSemQLAttribute();
			
			ICriteriaValueEditor newEditor = null;

			Operator op = getOperator();
			LogicalDataType logicalType = null;

			boolean enableValuePicker = false;
			if (op != null && ctxAttr != null) {
				
				if(op.isUnary()) {
					newEditor = noValueEditor();
				}else{
					IViewAttribute<?> viewattribute = ctxAttr.getViewAttribute();
					
					// The value picker is shown only for a binary operator on a resolved attribute
					// that the candidate dialog supports.
					enableValuePicker = CandidateValuesDialog.supportsAttribute(viewattribute);
					
					logicalType = viewattribute.getLogicalType();
					if (op.isLikeOperator()) {
						logicalType = LogicalDataType.STRING;
						newEditor = textBasedValueEditor(ctxAttr, true);
					} else if (logicalType == LogicalDataType.DATETIME) {
						newEditor = dateTimeValueEditor();
					} else if (logicalType == LogicalDataType.TIMESTAMP) {
						newEditor = timestampValueEditor();
					}else if (logicalType == LogicalDataType.BOOLEAN) {
						newEditor = booleanValueEditor();
					} else {
						newEditor = textBasedValueEditor(ctxAttr, false);
					}	
				}
			} else {
				newEditor = textBasedValueEditor(null, false);
				logicalType = LogicalDataType.STRING;
			}

			mValuePickerButton.setVisible(enableValuePicker);
			mValuePickerButton.setEnabled(enableValuePicker);
			
			// For unary operators the logical type stays null, since they carry no value.
			mClause.setLogicalType(logicalType);

			mValueStackLayout.topControl = newEditor.getControl();

			newEditor.bindValue(mClause, oldTextValue);

			mValueComposite.layout();
			mCurrentValueEditor = newEditor;

		}

		/**
		 * Returns null when the operator combo has no selection.
		 */
		private CriteriaFilter.Operator getOperator() {
			IStructuredSelection sel = (IStructuredSelection) mOperatorViewer
					.getSelection();
			CriteriaFilter.Operator op = null;
			if (!sel.isEmpty()) {
				op = (CriteriaFilter.Operator) sel.getFirstElement();
			}
			return op;
		}

		/**
		 * A plain bordered text field; the date and timestamp editors attach the date picker to it
		 * through a mouse listener.
		 */
		private Text createDateTimeControl(Composite parent) {
			final Text datePart;
			datePart=new Text(parent,SWT.BORDER);
			
			return datePart;
		}
		
		/**
		 * Timestamp editor, built once per row. Its text observable is created once and reused by
		 * every rebinding. It parses and formats with the locale's date-time format, as the
		 * date-time editor does.
		 */
		private ICriteriaValueEditor timestampValueEditor() {
			if (mTimestampValueEditor == null) {

				final Text dateAndTime = createDateTimeControl(mValueComposite);
				
				IObservableValue textObservable = SWTObservables.observeText(
						dateAndTime, SWT.Modify);
				
				mTimestampValueEditor = new ICriteriaValueEditor() {

					Binding binding;

					MouseAdapter pickerListener;

					public Control getControl() {
						return dateAndTime;
					}

					@Override
					public void bindValue(final Criterion pClause,
							String pOldTextValue) {
						
						// Any value that is not a Date, such as a string left by the text editor,
						// is replaced by the current date so that the converters and the picker
						// receive a Date.
						if (pClause.getValue() == null
								|| !(pClause.getValue() instanceof Date)) {
							pClause.setValue(new Date());
						}
						
						Locale locale = RWT.getLocale();
						final IConverter dateToString = new DateToStringConverter(
								FormatProviderHolder.getDateTimeFormat(locale));

						// Text to model parses the text into a Date with the locale's date-time
						// format; model to text formats the Date back with the same format.
						binding = bindingContext
								.bindValue(
										textObservable,
										PojoObservables
												.observeValue(
														mClause,
														"value"),
										new UpdateValueStrategy()
												.setConverter(new ObjectDelegateConverter(
														new StringToDateConverter(
																FormatProviderHolder.getDateTimeFormat(locale),
																locale), false, true)),
										new UpdateValueStrategy()
												.setConverter(new ObjectDelegateConverter(
														dateToString, true, false)));

						// The previous listener is removed so that each rebinding leaves exactly
						// one picker listener on the field.
						if (pickerListener != null) {
							dateAndTime.removeMouseListener(pickerListener);
						}
						// A mouse press opens a date picker seeded with the criterion's current
						// date. On OK, the formatted date is written into the text, and the
						// binding parses it back into the criterion.
						dateAndTime.addMouseListener(pickerListener = new MouseAdapter() {
							public void mouseDown(MouseEvent e) {
								final DatePickerDialog popup = new DatePickerDialog(
										dateAndTime, (Date) pClause.getValue());
								popup.open(new DialogCallback() {
									@Override
									public void dialogClosed(int returnCode) {
										if (returnCode == Window.OK) {
											dateAndTime
													.setText((String) dateToString
															.convert(popup
																	.getDateSelection()));
										}
									}
								});
							}
						});
						
					}

					@Override
					public String unbindValue(Criterion pClause) {
						// Tolerates a repeated unbind; it returns null, so no text is carried over
						// to the next editor.
						if (binding != null) {
							binding.dispose();
							binding = null;
						}
						return null;
					}

					@Override
					public void updateModelToTarget() {
						// Assumes bindValue has run, since binding is null otherwise.
						binding.updateModelToTarget();
					}
				};
			}
			return mTimestampValueEditor;
		}
		
		/**
		 * Boolean editor: a read-only combo listing TRUE then FALSE, labelled by Boolean.toString.
		 */
		private ICriteriaValueEditor booleanValueEditor() {
			if (mBooleanValueEditor == null) {

				final Combo booleanCombo = new Combo(mValueComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
				ComboViewer booleanComboViewer = new ComboViewer(booleanCombo);
				booleanComboViewer.setContentProvider(ArrayContentProvider.getInstance());
				booleanComboViewer.setInput(new Boolean[]{Boolean.TRUE, Boolean.FALSE});
				booleanComboViewer.setLabelProvider(new LabelProvider() {
					public String getText(Object p_element) {
						return ((Boolean) p_element).toString();
					}
				});

				mBooleanValueEditor = new ICriteriaValueEditor() {
					
					Binding binding=null;

					public Control getControl() {
						return booleanCombo;
					}

					@Override
					public void bindValue(Criterion pClause,String pOldTextValue) {
						binding = bindingContext.bindValue(
								ViewersObservables.observeSingleSelection(booleanComboViewer),
								PojoObservables.observeValue(pClause,
										"value"));
						// Pushes the criterion's value into the combo. If that leaves no
						// selection, such as a null or non-Boolean value, TRUE is selected, and
						// the binding writes it back into the criterion.
						binding.updateModelToTarget();
						if (booleanComboViewer.getSelection().isEmpty()) {
							booleanComboViewer.setSelection(new StructuredSelection(Boolean.TRUE));
						}
					}

					@Override
					public String unbindValue(Criterion pClause) {
						binding.dispose();
						return null;
					}

					@Override
					public void updateModelToTarget() {
						binding.updateModelToTarget();
					}

				};
			}
			return mBooleanValueEditor;
		}
		
		/**
		 * Date-time editor, built once per row, with the same structure and the same locale
		 * date-time format as the timestamp editor.
		 */
		private ICriteriaValueEditor dateTimeValueEditor() {
			if (mDateTimeValueEditor == null) {

				final Text datePart = createDateTimeControl(mValueComposite);
				
				IObservableValue textObservable = SWTObservables.observeText(
						datePart, SWT.Modify);

				mDateTimeValueEditor = new ICriteriaValueEditor() {

					Binding binding;

					MouseAdapter pickerListener;

					public Control getControl() {
						return datePart;
					}

					@Override
					public void bindValue(final Criterion pClause,
							String pOldTextValue) {
						
						if (pClause.getValue() == null
								|| !(pClause.getValue() instanceof Date)) {
							// Any value that is not a Date is replaced by the current date before
							// binding, so the picker always starts from a Date.
							pClause.setValue(new Date());
						}
						
						Locale locale = RWT.getLocale();
						final IConverter converter = new DateToStringConverter(
								FormatProviderHolder.getDateTimeFormat(locale));

						binding = bindingContext
								.bindValue(
										textObservable,
										PojoObservables
												.observeValue(
														mClause,
														"value"),
										new UpdateValueStrategy()
												.setConverter(new ObjectDelegateConverter(
														new StringToDateConverter(
																FormatProviderHolder.getDateTimeFormat(locale),
																locale), false, true)),
										new UpdateValueStrategy()
												.setConverter(new ObjectDelegateConverter(
														converter, true, false)));

						// Keeps exactly one picker listener on the field across rebindings.
						if (pickerListener != null) {
							datePart.removeMouseListener(pickerListener);
						}
						datePart.addMouseListener(pickerListener = new MouseAdapter() {
							public void mouseDown(MouseEvent e) {
								final DatePickerDialog popup = new DatePickerDialog(
										datePart, (Date) pClause.getValue());
								popup.open(new DialogCallback() {
									@Override
									public void dialogClosed(int returnCode) {
										if (returnCode == Window.OK) {
											datePart.setText((String) converter
													.convert(popup
															.getDateSelection()));
										}
									}
								});
							}
						});
					}

					@Override
					public String unbindValue(Criterion pClause) {
						if (binding != null) {
							binding.dispose();
							binding = null;
						}
						return null;
					}

					@Override
					public void updateModelToTarget() {
						binding.updateModelToTarget();
					}
				};
			}
			return mDateTimeValueEditor;
		}

		/**
		 * A single text editor is shared by all text-based modes of the row; setAttribute switches
		 * its mode before each binding.
		 */
		private ICriteriaValueEditor textBasedValueEditor(SemQLViewAttribute pSemQLAttr, boolean pLikeOperator) {

			if(mTextValueEditor==null){
				mTextValueEditor=new CriteriaValueTextEditor(mDataAccessContext, mValueComposite, bindingContext);
			}
			
			mTextValueEditor.setAttribute(pSemQLAttr,pLikeOperator);

			return mTextValueEditor;
		}

		/**
		 * Placeholder for unary operators: it shows an empty composite, and its binding clears the
		 * criterion's value so that a unary criterion carries no value.
		 */
		private ICriteriaValueEditor noValueEditor() {

			if (mNoValueEditor == null) {

				mNoValueEditor = new ICriteriaValueEditor() {

					Composite mCompo;

					{
						mCompo = new Composite(mValueComposite, SWT.NONE);
					}

					public Control getControl() {
						return mCompo;
					}

					@Override
					public void bindValue(Criterion pClause,
							String pOldTextValue) {
						mClause.setValue(null);
					}

					@Override
					public String unbindValue(Criterion pClause) {
						return null;
					}

					@Override
					public void updateModelToTarget() {
					}

				};
			}

			return mNoValueEditor;
		}

		public Criterion getClause() {
			return mClause;
		}

		/**
		 * Disposes the row's cells and bindings, and with mValueComposite the editors' controls.
		 * It then unbinds the current editor and withdraws the attribute binding from validation.
		 * Because the controls are already disposed by then, the text editor's unbind returns null
		 * here.
		 */
		public void dispose() {
			for (Control control : mControls) {
				control.dispose();
			}
			for (Binding binding : mBindings) {
				binding.dispose();
			}
			if (mCurrentValueEditor != null) {
				mCurrentValueEditor.unbindValue(mClause);
			}
			
			mFilterDefinitionComposite.removeValidationStatusProvider(mAttributePickerControl.getAttributeNameBinding());
			
			mValuePickerButton.dispose();
		}

		/**
		 * Stores the provider used to parse sibling conditions for the value picker.
		 */
		public void setAttributeProvider(ISemQLAttrProvider pSemQLAttrProvider) {
			this.mAttributeProvider=pSemQLAttrProvider;
		}

		public boolean setFocus() {
			return mAttributePickerControl.setFocus();
		}
		
	}
	
	/**
	 * Text value editor with three modes. LIKE stores the raw string after a pattern check; typed
	 * mode converts through strategies configured for the view attribute; untyped mode, with no
	 * attribute, stores the text as a string.
	 */
	static final class CriteriaValueTextEditor implements ICriteriaValueEditor{

		IViewAttribute<? extends IAttribute> mViewAttribute;
		private boolean mLikeOperator;
		private Binding mBinding;
		private ControlDecorationSupport mDeco;
		private Text mTextValueControl;
		private DataBindingContext mDataBindingContext;

		public CriteriaValueTextEditor(IDataAccessContext pDataAccessContext, Composite pValueComposite, DataBindingContext pDataBindingContext){
			mTextValueControl = new Text(pValueComposite,SWT.BORDER);
			this.mDataBindingContext=pDataBindingContext;
		}
		
		/**
		 * A null attribute puts the editor in untyped mode, unless pLikeOperator is set.
		 */
		public void setAttribute(SemQLViewAttribute pSemQLAttr,boolean pLikeOperator){
			
			if(pSemQLAttr==null){
				mViewAttribute=null;
			}else{
				mViewAttribute = pSemQLAttr.getViewAttribute();
			}
			
			mLikeOperator=pLikeOperator;
		}
		
		@Override
		public Control getControl() {
			return mTextValueControl;
		}
		
		@Override
		public void bindValue(final Criterion pClause, String pOldTextValue) {
			final Locale locale = RWT.getLocale();
			UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();

			IObservableValue clauseValueObservable = PojoObservables
					.observeValue(pClause, "value");

			if (mLikeOperator) {

				IValidator validator = new IValidator() {
					@Override
					public IStatus validate(Object pValue) {
						// A value containing % is rejected when it also contains the sequence
						// "_%". Example: "ab%" passes, "ab_%c" is an error, and "ab_c" passes
						// because it has no %.
						Pattern likePattern = Pattern.compile("(.)*%{1}(.)*");
						Pattern likeEscape = Pattern.compile("(.)*_{1}%{1}(.)*");
						if (likePattern.matcher((String) pValue).matches()) {
							if (likeEscape.matcher((String) pValue).matches()) {
								return ValidationStatus
										.error(Messages
												.getString(
														"SemQLPickerDialog_InvalidSearchPattern_Escaped",
														locale));
							}
						}
						return Status.OK_STATUS;
					}
				};

				// No converter is set, so the pattern text reaches the criterion unchanged.
				targetToModel.setAfterGetValidator(validator);

				// no validation in like mode for model to target

			}else if(mViewAttribute != null){
				clauseValueObservable = new DecoratingObservableValue(
						clauseValueObservable, true) {
					// exposes the clause value untyped to the attribute-specific strategies
					@Override
					public Object getValueType() {
						return null;
					}
				};
				// Conversion and validation come from the view attribute and the session locale in
				// both directions.
				DataAccessDataBindingSupport.configureTargetToModelStrategy(
						targetToModel, mViewAttribute, locale);
				DataAccessDataBindingSupport.configureModelToTargetStrategy(
						modelToTarget, mViewAttribute, locale, true);
			}

			// Binding the value performs an initial model-to-text update, so the field shows the
			// criterion's current value.
			mBinding = mDataBindingContext.bindValue(
					SWTObservables.observeText(mTextValueControl, SWT.Modify),clauseValueObservable,targetToModel, modelToTarget);
			// Decorates the field with conversion or validation errors; it is disposed together
			// with the binding in unbindValue.
			mDeco = ControlDecorationSupport.create(mBinding, SWT.LEFT | SWT.TOP);

			// Text carried over from the previous editor replaces the value just shown and is
			// pushed back to the criterion. It is thus reconverted under the new mode, for example
			// keeping "ab%" when switching to LIKE.
			if (pOldTextValue != null) {
				mTextValueControl.setText(pOldTextValue);
				mBinding.updateTargetToModel();
			}			
		}
		
		/**
		 * Detaches the binding and decoration and hands back the current text for the next editor.
		 * It returns null once the field is disposed, as during row disposal.
		 */
		@Override
		public String unbindValue(Criterion pClause) {
			mBinding.dispose();
			mDeco.dispose();
			String textValue = null;
			if (!mTextValueControl.isDisposed()){
				textValue = mTextValueControl.getText();
			}
			return textValue;
		}
		
		@Override
		public void updateModelToTarget() {
			mBinding.updateModelToTarget();
		}		
	
	}

	/**
	 * Contract for the value editors stacked in a row. getControl is the control to raise;
	 * bindValue attaches it to the criterion, given the previous editor's text; unbindValue
	 * detaches it and returns text to carry over, possibly null; updateModelToTarget refreshes it
	 * after the criterion changes outside the binding.
	 */
	public static interface ICriteriaValueEditor {
		public Control getControl();

		public void bindValue(Criterion pClause, String pOldTextValue);

		public String unbindValue(Criterion pClause);
		
		public void updateModelToTarget();
	}

	/**
	 * Rows in the same order as the filter's criteria.
	 */
	private List<CriteriaBasedFilterLineUI> mRows = new ArrayList<CriteriaBasedFilterLineUI>();
	
	private Button removeClauseButton;
	private ISemQLAttrProvider mSemQLAttrProvider;
	/**
	 * Combines every registered validation status provider and reports the most severe status.
	 */
	private AggregateValidationStatus mAggregateValidationStatus;
	private CriteriaFilter mFilter;
	private Composite mClausesContainer;
	private ISemQLAttributeLabelProvider mSemQLAttributeLabelProvider;
	private IDataAccessContext mDataAccessContext;
	private Button addClauseButton;
	private boolean readonly;

	/**
	 * @param pDataAccessContext dataAccess manager context
	 * @param pParent parent
	 * @param pStyle style
	 */
	public CriteriaBasedFilterDefinitionComposite(IDataAccessContext pDataAccessContext,
			Composite pParent, int pStyle, final SemQLDataAccessAttrProvider pAttrProvider,
			ISemQLAttributeLabelProvider pSemQLAttributeLabelProvider) {
		
		// The composite and its buttons are built before the attribute provider is set; rows take
		// the provider held in mSemQLAttrProvider at the moment they are created.
		super(pParent, pStyle);

		mSemQLAttributeLabelProvider = pSemQLAttributeLabelProvider;
		
		mDataAccessContext=pDataAccessContext;
		
		initControl();

		//only accept attributes whose types are not blobs
		ISemQLAttrProvider filterBLOBProvider = new FilteringAttributeProvider(pAttrProvider,new Predicate<ISemQLAttr>() {
			@Override
			public boolean apply(ISemQLAttr pAttr) {
				if(pAttr instanceof SemQLViewAttribute){
					SemQLViewAttribute semQLViewAttr=(SemQLViewAttribute)pAttr;
					if(semQLViewAttr.getViewAttribute().getLogicalType()!=LogicalDataType.BINARY){
						return true;
					}
					return false;
				}
				
				return true;
			}
		});
		
		this.setAttributeProvider(filterBLOBProvider);
	}
	
	/**
	 * Lays out two columns: the Add and Remove buttons, then a vertically scrolled container
	 * spanning both columns that holds the rows in a five-column grid.
	 */
	private void initControl(){
		GridLayoutFactory.fillDefaults().margins(10, 5).numColumns(2).applyTo(this);
		
		Composite topContainer=this;
		
		addClauseButton = new Button(topContainer, SWT.NONE);
		addClauseButton.setLayoutData(new GridData(GridData.BEGINNING));
		addClauseButton.setText(Messages.getString("SimpleFilterDefinitionComposite_AddClause",RWT.getLocale()));

		removeClauseButton = new Button(topContainer, SWT.NONE);
		removeClauseButton.setText(Messages.getString("SimpleFilterDefinitionComposite_RemoveClause",RWT.getLocale()));
		removeClauseButton.setLayoutData(new GridData(GridData.BEGINNING));

		ScrolledComposite scrolled = new ScrolledComposite(topContainer, SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		GridData gd_container = new GridData(GridData.FILL_BOTH);
		gd_container.horizontalSpan = 2;
		scrolled.setLayoutData(gd_container);
		scrolled.setLayout(new GridLayout(1, false));

		mClausesContainer = new Composite(scrolled, SWT.NONE);
		GridData containerGridData=new GridData(GridData.FILL_BOTH);
		mClausesContainer.setLayoutData(containerGridData);

		scrolled.setContent(mClausesContainer);
		scrolled.pack();
		
		GridLayout layoutRows = new GridLayout();
		layoutRows.numColumns = 5;
		mClausesContainer.setLayout(layoutRows);
		
		removeClauseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Removes the last criterion and then its row, keeping both lists aligned. Remove
				// is disabled while only one row exists, so at least one row always stays.
				mFilter.removeCriterion(mFilter.getCriteria().size()-1);
				removeLastRow(mClausesContainer);
			}
		});
		
		addClauseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Appends a criterion and a row for it; only a row created into an empty list
				// lacks the AND/OR selector.
				CriteriaFilter.Criterion clause = mFilter.addCriterion();
				createRow(mClausesContainer, clause );
			}
		});
		
		buildRowsForFilter();
		
		scrolled.setMinWidth(mClausesContainer.getSize().y);
		
		// Built over the validation status providers that rows add and remove as they come and go.
		mAggregateValidationStatus = new AggregateValidationStatus(
				getValidationStatusProviders(),
				AggregateValidationStatus.MAX_SEVERITY);

	
	}
	
	/**
	 * Accepts only a CriteriaFilter. Any other builder clears the filter, and the rebuild then
	 * leaves no rows.
	 */
	@Override
	public void setFilter(QueryConditionBuilder pFilter) {
			
		if(pFilter instanceof CriteriaFilter){
			mFilter = (CriteriaFilter)pFilter;
		}
		else
		{
			mFilter=null;
		}
	
		buildRowsForFilter();
	}
	

	public void setAttributeProvider(ISemQLAttrProvider pAttributeProvider) {
		mSemQLAttrProvider=pAttributeProvider;
		
		for (CriteriaBasedFilterLineUI clause : mRows) {
			clause.setAttributeProvider(mSemQLAttrProvider);
		}
	}

	/**
	 * True only when the most severe status among all providers is OK.
	 */
	protected boolean isFilterValid() {
		return mAggregateValidationStatus.getValue().isOK();
	}
	
	/**
	 * Expects at least one row; the caller removes the matching criterion itself.
	 */
	protected void removeLastRow(Composite container){
		CriteriaBasedFilterLineUI row = mRows.get(mRows.size()-1);
		row.dispose();
		mRows.remove(mRows.size()-1);
		container.pack();
		updateButtons();
	}

	private void updateButtons() {
		// Remove is enabled only with more than one row; for example, with one row it is disabled.
		this.removeClauseButton.setEnabled(mRows.size()>1 && !readonly);
		this.addClauseButton.setEnabled(!readonly);
	}

	private void createRow(Composite container, Criterion pClause) {
		// A row is the first one exactly when mRows is still empty. All rows share the page's
		// binding context, so their bindings feed the same validation.
		CriteriaBasedFilterLineUI row = new CriteriaBasedFilterLineUI(this.mDataAccessContext,this, pClause, container, mRows.isEmpty(), getDataBindingContext(), this.mSemQLAttrProvider,this.mSemQLAttributeLabelProvider);
		mRows.add(row);
		container.pack();
		updateButtons();
	}

	public CriteriaFilter getFilter() {
		return mFilter;
	}

	private void buildRowsForFilter() {

		// Nothing is built until initControl has created the buttons and the clauses container.
		if(removeClauseButton!=null){
			//remove the existing rows, then build one per clause
			while (getRows().size() > 0) {
				CriteriaBasedFilterLineUI row = mRows.get(mRows.size()-1);
				row.dispose();
				mRows.remove(mRows.size()-1);
			}
	
			if (mFilter != null) {
				
				// An empty filter gets one blank criterion so that there is always a row to edit.
				if (mFilter.getCriteria().size() == 0) {
					mFilter.addCriterion();
				}
				for (Criterion clause : mFilter.getCriteria()) {
					createRow(mClausesContainer, clause);
				}
			}
		}
	}

	private List<CriteriaBasedFilterLineUI> getRows() {
		return mRows;
	}

	@Override
	public boolean setFocus() {
		// Focus goes to the attribute picker of the first row; with no rows it returns false.
		if (!mRows.isEmpty()) {
			return mRows.get(0).setFocus();
		}
		return false;
	}

	@Override
	public void setReadonly(boolean readonly) {
		// Only false is accepted; asking for read-only mode throws.
		if(readonly){
			throw new UnsupportedOperationException("This definition composite does not support readonly mode yet");
		}
	}

}
