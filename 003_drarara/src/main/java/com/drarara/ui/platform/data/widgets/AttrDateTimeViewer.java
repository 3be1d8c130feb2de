/*
 * Edits a date or timestamp attribute of a data row through a CDateChooserCombo. The constructor
 * switches on time entry only for TIMESTAMP attributes. createFormWidget builds the composite, the
 * chooser and the row observable, and adds an exit handler when editing is possible. doSetInput
 * either pushes the Date straight into the chooser or binds the chooser's text to the row.
 * Converters and a validator keep that binding consistent, and all of them format and parse with
 * the chooser's own date format.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Date or datetime field
 */
public class AttrDateTimeViewer extends AbstractUIDataRowNodeColumnViewer{

	protected AttrDateTimeViewer(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pLabelled,boolean pIdent, boolean pEditionEnabled) {
		super(pConfig, pComponentDef,pLabelled, pIdent);
		mEditionEnabled=pEditionEnabled;
		// True only for the TIMESTAMP logical type; the value is handed to the chooser when it is
		// created.
		mTimeEnabled=LogicalDataType.TIMESTAMP.equals(pComponentDef.getViewAttribute().getDataTypeInfo().getLogicalType());
	}


	private Composite mTextComposite;


	private boolean mEditionEnabled;

	private boolean mEditable;

	private DataRowObservable mDataRowObservable;

	private boolean mTimeEnabled;

	private CDateChooserCombo mDateChooser;

	/**
	 * Stays null unless editing is enabled and the context supplies an exit listener, hence the
	 * null check in dispose.
	 */
	private FieldExitHandler mFieldExitHandler;



	@Override
	protected void createFormWidget(final Composite pParent) {
		mTextComposite= getContext().createComposite(pParent);
		mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(1, 5));


		final GridData lFieldEditorLayoutData = UIComponentLayoutFactory.createFieldEditorLayoutData();
		mTextComposite.setLayoutData(lFieldEditorLayoutData);


		mDateChooser=new CDateChooserCombo(mTextComposite, SWT.FLAT, mTimeEnabled,getContext());
		mDateChooser.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());
		NoFormWidgetToolkit.instance().adapt(mDateChooser);

		mDataRowObservable=new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());

		// The exit handler is attached to the whole text composite, keyed by the select
		// expression.
		if(mEditionEnabled && getContext().getEditorExitListener()!=null){
			mFieldExitHandler=new FieldExitHandler(getContext().getEditorExitListener(), mTextComposite, mComponentDef.getSelectExpression());
		}

	}




	@Override
	protected void doSetInput(final IUIDataInput pInput) {
		final IEntityDataRow lDataRow=pInput.getAdapter(IEntityDataRow.class);

		mDataRowObservable.setCurrentDataRow(lDataRow);

		// The field is editable only if the constructor allowed editing and the newly set row is
		// writable.
		mEditable= mEditionEnabled && mDataRowObservable.isWritable();

		final Object lValue = lDataRow.getValue(mComponentDef.getSelectExpression());

		mDateChooser.setEditable(mEditable);

		if (!mEditable) {
			// The read-only path casts the raw value, so the attribute value must be a Date or
			// null here.
			mDateChooser.setValue((Date)lValue);
		}else{
			final UpdateValueStrategy lTargetToModel= createTargetToModelStrategy();
			final UpdateValueStrategy lModelToTarget= createModelToTargetStrategy();
			// The binding targets the chooser's text, so the strategies below convert between
			// String and Date.
			bindValue(mDateChooser.observableText(), mDataRowObservable, lTargetToModel, lModelToTarget);
		}


	}



	/**
	 * Converts from model to widget: a null Date gives null text, and any other value is formatted
	 * with the chooser's current date format.
	 */
	private UpdateValueStrategy createModelToTargetStrategy() {
		final UpdateValueStrategy lStrategy=new UpdateValueStrategy();
		lStrategy.setConverter(new Converter(Date.class, String.class) {
			@Override
			public Object convert(final Object pFromObject) {
				if(pFromObject==null){
					return null;
				}
				return mDateChooser.getDateFormat().format(pFromObject);
			}			

		});

		return lStrategy;
	}
	/**
	 * Converts from widget to model: text with no content becomes null, which clears the
	 * attribute, and any other text is parsed with the chooser's date format.
	 */
	private UpdateValueStrategy createTargetToModelStrategy() {
		final UpdateValueStrategy lStrategy=new UpdateValueStrategy();
		lStrategy.setConverter(new Converter(String.class, Date.class) {
			@Override
			public Object convert(final Object pFromObject) {
				if(!StringUtils.hasText(((String)pFromObject))){
					return null;
				}

				try {
					return mDateChooser.getDateFormat().parse((String)pFromObject);
				} catch (final ParseException e) {
					// Parse failures surface as IllegalArgumentException; the validator below
					// normally rejects such text first.
					throw new IllegalArgumentException(e);
				}
			}

		});

		// Runs on the raw text before conversion. Non-blank text that fails to parse yields an
		// error status with a localized message that includes the entered text, which stops the
		// update. Blank text passes and then converts to null.
		lStrategy.setAfterGetValidator(new IValidator() {

			@Override
			public IStatus validate(final Object pValue) {
				if(StringUtils.hasText(((String)pValue))){
					final String lDateValue=((String)pValue);
					try {
						mDateChooser.getDateFormat().parse(lDateValue);
					} catch (final ParseException e) {
						return  ValidationStatus.error(
								Messages.getString("AttrDateTimeViewer_DateParsingErrorMessage", RWT.getLocale(), lDateValue),  e);						//$NON-NLS-1$
					}
				}
				return  ValidationStatus.ok();
			} 						
		});



		return lStrategy;
	}



	@Override
	public Control getControl() {
		// Callers lay out the composite that wraps the chooser.
		return mTextComposite;
	}



	@Override
	public void dispose() {
		super.dispose();

		mDataRowObservable.dispose();
		// The chooser and the row observable are created in createFormWidget, which must therefore
		// have run.
		mDateChooser.dispose();

		if(mFieldExitHandler!=null){
			mFieldExitHandler.dispose();
		}
	}

}
