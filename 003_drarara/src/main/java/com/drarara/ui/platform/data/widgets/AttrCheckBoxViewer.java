/*
 * Shows one attribute of a data row as a checkbox and, when allowed, lets the user edit it through
 * data binding. createFormWidget must run first: it builds a wrapper composite with a disabled
 * checkbox and creates both observables, which every later method uses. doSetInput points the row
 * observable at the new row and decides whether the field is editable. A read-only field only gets
 * its selection set. An editable field is bound to the row with a converter pair from
 * getConverters, picked by the attribute's logical type. The static toBoolean reuses the
 * model-to-Boolean half of that pair for callers outside the widget.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.internal.databinding.conversion.StringToNumberParser;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Component for checkbox
 */
public class AttrCheckBoxViewer extends AbstractUIDataRowNodeColumnViewer{

	/**
	 * pEditionEnabled is only an upper bound on editing; the effective flag is recomputed in
	 * doSetInput, where the current row must also be writable.
	 */
	protected AttrCheckBoxViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef, boolean pLabelled, boolean pIdent, boolean pEditionEnabled) {
		super(pConfig, pComponentDef, pLabelled, pIdent);
		mEditionEnabled=pEditionEnabled;
	}

	private Button mCheckBox;
	private boolean mEditionEnabled;
	/**
	 * Derived for each input as mEditionEnabled and the row's writability; it decides between
	 * plain display and a live binding.
	 */
	private boolean mEditable;

	/**
	 * Tracks the value of the select expression in the current row; created without a row, which
	 * is supplied later by doSetInput.
	 */
	private DataRowObservable mDataRowObservable;

	/**
	 * Observes the checkbox selection; it is bound to mDataRowObservable only for editable inputs.
	 */
	private ISWTObservableValue mCheckBoxSelectionObservable;

	private Composite mComposite;

	@Override
	protected void createFormWidget(final Composite pParent) {
		mComposite= getContext().createComposite(pParent);

		final GridData lFieldEditorLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData();
		mComposite.setLayoutData(lFieldEditorLayoutData);
		final GridLayout lLayout = (GridLayout)UIComponentLayoutFactory.createLongTextLayout(0);
		mComposite.setLayout(lLayout);

		mCheckBox= getContext().createButton(mComposite, null, SWT.CHECK);
		mCheckBox.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
		// The box stays disabled until doSetInput has checked whether the row can be written.
		mCheckBox.setEnabled(false);

		mDataRowObservable=new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());
		mCheckBoxSelectionObservable= SWTObservables.observeSelection(mCheckBox);

	}

	/**
	 * Returns a two-slot array: slot 0 converts the checkbox Boolean to the model type (target to
	 * model), slot 1 converts the model value back to Boolean. For a BOOLEAN attribute both slots
	 * stay null, so the binding keeps its default conversion. Numeric attributes map true/false to
	 * numbers, and every other case, including a null attribute, maps to the strings "1"/"0".
	 */
	private static IConverter[] getConverters(final IViewAttribute<?> pViewAttribute){
		final IConverter[] lConverter=new IConverter[2];
		if(pViewAttribute!=null && pViewAttribute.getDataTypeInfo().getLogicalType()==LogicalDataType.BOOLEAN){
			return lConverter;
		}else if(pViewAttribute!=null && LogicalDataTypeUtils.isNumber(pViewAttribute.getDataTypeInfo().getLogicalType())){
			final NumberParser lNumberParser=DataAccessDataBindingSupport.createNumberParser(pViewAttribute.getDataTypeInfo(), RWT.getLocale());
			lConverter[0]= new Converter(Boolean.class, lNumberParser.getNumberClass()) {
				@Override
				public Object convert(final Object pFromObject) {
					if ((Boolean)pFromObject) {
						// True becomes the number parsed from "1" with the attribute's own number
						// format, and false the number parsed from "0". The produced value
						// therefore follows the format that the attribute's parser was built with.
						return StringToNumberParser.parse("1", lNumberParser.getNumberFormat(), false).getNumber(); //$NON-NLS-1$
					} else {
						return StringToNumberParser.parse("0", lNumberParser.getNumberFormat(), false).getNumber(); //$NON-NLS-1$
					}

				}
			};
			lConverter[1]= new Converter(lNumberParser.getNumberClass(), Boolean.class) {
				@Override
				public Object convert(final Object pFromObject) {
					// Reading back uses the same getBooleanValue helper as the read-only path, so
					// bound and unbound displays interpret stored values alike.
					return DataRowTableLabelProvider.getBooleanValue(pFromObject);
				}
			};

		}else{
			lConverter[0]= new Converter(Boolean.class, String.class) {
				@Override
				public Object convert(final Object pFromObject) {
					if ((Boolean)pFromObject) {
						return "1"; //$NON-NLS-1$
					} else {
						return "0"; //$NON-NLS-1$
					}
				}
			};
			lConverter[1]= new Converter(String.class, Boolean.class) {
				@Override
				public Object convert(final Object pFromObject) {
					return DataRowTableLabelProvider.getBooleanValue(pFromObject);
				}
			};
		}
	
		return lConverter;
	}

	/**
	 * For a BOOLEAN attribute the value is cast and returned directly, so pObject must then be a
	 * non-null Boolean, because the result is unboxed. Otherwise, for example, a text attribute
	 * holding "1" goes through getBooleanValue.
	 */
	public static boolean toBoolean(IViewAttribute<?> pViewAttribute, final Object pObject){
		final IConverter[] lConverters= getConverters(pViewAttribute);
		final IConverter lToBoolConverter = lConverters[1];
		if(lToBoolConverter==null){
			return (Boolean) pObject;
		}
		return (Boolean) lToBoolConverter.convert(pObject);
		
	}

	@Override
	protected void doSetInput(final IUIDataInput pInput) {
		// The input must adapt to IEntityDataRow; the row is used without a null check.
		final IEntityDataRow lDataRow=pInput.getAdapter(IEntityDataRow.class);

		mDataRowObservable.setCurrentDataRow(lDataRow);

		mEditable= mEditionEnabled && mDataRowObservable.isWritable();

		// Read straight from the row so the initial selection can be set even before, or without,
		// a binding.
		final Object lValue = lDataRow.getValue(mComponentDef.getSelectExpression());

		mCheckBox.setEnabled(mEditable);

		if (!mEditable) {
			mCheckBox.setSelection(DataRowTableLabelProvider.getBooleanValue(lValue));
		}		
		else {
            final UpdateValueStrategy lTargetToModel= new UpdateValueStrategy();
            final UpdateValueStrategy lModelToTarget= new UpdateValueStrategy();

            final IConverter[] lConverters = getConverters(mComponentDef.getViewAttribute());
            // Null slots (BOOLEAN attributes) leave the strategies on their default converters.
            if(lConverters[0]!=null){
            	lTargetToModel.setConverter(lConverters[0]);
            }
            if(lConverters[1]!=null){
                lModelToTarget.setConverter(lConverters[1]);
            }
			
			bindValue(mCheckBoxSelectionObservable, mDataRowObservable, lTargetToModel, lModelToTarget);	
			// After binding, the selection is also set explicitly from the row value, with the
			// same reading as the read-only branch.
			mCheckBox.setSelection(DataRowTableLabelProvider.getBooleanValue(lValue));
		}

	}



	@Override
	public Control getControl() {
		// The wrapper composite, not the checkbox, is the control seen by the surrounding layout.
		return mComposite;

	}


	@Override
	public void dispose() {
		super.dispose();

		// Both observables are created in createFormWidget, so dispose assumes that method has
		// run.
		mDataRowObservable.dispose();
		mCheckBoxSelectionObservable.dispose();
	}

}
