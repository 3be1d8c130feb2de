/*
 * Provides a bordered SWT text field that edits the value of a filter criterion through Eclipse
 * data binding. Callers set the attribute and like-operator flag with setAttribute before
 * bindValue, because bindValue reads both to choose validation and conversion. A like criterion
 * binds the raw text and warns when no wildcard is present. Otherwise, with an attribute set, the
 * model side reports a Java type taken from the attribute's logical type, and the conversion
 * strategies come from the data-access binding support. unbindValue disposes the binding and
 * decoration and returns the current text, so it can be handed to a later bindValue.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.FilterCriteria;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class CriteriaValueTextEditor implements ICriteriaValueEditor {

	/**
	 * Stays null after setAttribute(null, ...), in which case a non-like criterion is bound as
	 * plain text with default strategies.
	 */
	private IViewAttribute<? extends IAttribute> mViewAttribute;
	private boolean mLikeOperator;
	private Text mTextValueControl;
	private DataBindingContext mDataBindingContext;
	private Binding mBinding;
	private ControlDecorationSupport mDeco;
	
	public CriteriaValueTextEditor(final IDataAccessContext pDataAccessContext,
			final Composite pValueComposite, final DataBindingContext pDataBindingContext) {
		// The control is created at once, so getControl returns it even before any binding exists.
		mTextValueControl = new Text(pValueComposite, SWT.BORDER);
		mDataBindingContext = pDataBindingContext;
	}

	public void setAttribute(final SemQLViewAttribute pSemQLAttr, boolean pLikeOperator) {
		
		if (pSemQLAttr == null) {
			mViewAttribute = null;
		} else {
			mViewAttribute = pSemQLAttr.getViewAttribute();
		}
		
		mLikeOperator = pLikeOperator;
	}
	@Override
	public Control getControl() {
		return mTextValueControl;
	}
	
	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.data.wizards.filters.ICriteriaValueEditor#bindValue(com.drarara.ui.platform.data.preferences.userfilters.FilterCriteria, java.lang.String)
	 */
	@Override
	public void bindValue(final FilterCriteria pClause, final String pOldTextValue) {
		
		// Read once here and captured by the validator below, so warning messages use the locale
		// current at bind time.
		final Locale locale = RWT.getLocale();
		
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		IObservableValue valueObservable = PojoObservables.observeValue(pClause, "value");
		// The like flag wins over the attribute: a like criterion keeps plain string text even
		// when an attribute is set.
		if (mLikeOperator) {
			final IValidator validator =new IValidator() {
								
				@Override
				public IStatus validate(final Object pValue) {
					final String value = (String) pValue;
					// For example, "ab%" or "a_c" passes, while "abc" or null yields a warning; a
					// warning, unlike an error, does not stop the value from reaching the model.
					if (value != null && (value.contains("_") || value.contains("%"))) {
						return ValidationStatus.ok();
					}
					final String msg = Messages.getString("CriteriaBasedFilter_LikeOperatorValueGenerallyContainWildCards", locale);
					return ValidationStatus.warning(msg);								
				}
			};
			targetToModel.setAfterGetValidator(validator);
		} else if (mViewAttribute != null) {
			// Non like filters with text
			// The observableValue will give the Java type based on the attribute.
			valueObservable = new DecoratingObservableValue(valueObservable, true) {
				@Override
				public Object getValueType() {
					final LogicalDataType lType = mViewAttribute.getLogicalType();
					switch (lType) {
						case BYTE_INTEGER: 
							return Byte.class;
						case DATETIME:
						case TIMESTAMP:
							return Date.class;
						case DECIMAL:
							return BigDecimal.class;
						case INTEGER:
							return Integer.class;
						case LONG_INTEGER:
							return Long.class;
						case LONG_TEXT:
						case STRING:
							return String.class;
						case SHORT_INTEGER:
							return Short.class;
						case UUID:
							return UUID.class;
					}
					// Reached for any logical type not named in the switch, so binding such an
					// attribute fails when the type is queried.
					throw new RuntimeException("Unsupported logical type"+lType);
				}	
			};
			DataAccessDataBindingSupport.configureTargetToModelStrategy(
					targetToModel, mViewAttribute, locale);
				DataAccessDataBindingSupport.configureModelToTargetStrategy(
						modelToTarget, mViewAttribute, locale, true);
		}
		
		// Observing SWT.Modify pushes every keystroke through the target-to-model strategy.
		mBinding = mDataBindingContext.bindValue(
				SWTObservables.observeText(mTextValueControl, SWT.Modify), valueObservable, targetToModel, modelToTarget);
		
		// Show validation status decoration
		mDeco = ControlDecorationSupport.create(mBinding, SWT.TOP
				| SWT.LEFT);	
		
		// Restores text carried over from a previous editor and explicitly pushes it into the
		// criterion so the model and validation decoration reflect it.
		if (pOldTextValue != null) {
			mTextValueControl.setText(pOldTextValue);
			mBinding.updateTargetToModel();
		}
	}	
	
	@Override
	public String unbindValue(final FilterCriteria pClause) {
		// Order matters: both are created by bindValue, so calling this before bindValue fails; if
		// the control is already disposed, null is returned instead of text.
		mBinding.dispose();
		mDeco.dispose();
		String textValue = null;
		if (!mTextValueControl.isDisposed()) {
			textValue = mTextValueControl.getText();			
		}
		return textValue;
	}
	
	@Override
	public void updateModelToTarget() {
		// Refreshes the text from the criterion's current value; only valid after bindValue has
		// created the binding.
		mBinding.updateModelToTarget();
	}

}
