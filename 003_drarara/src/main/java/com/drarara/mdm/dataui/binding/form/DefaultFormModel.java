/*
 * Adds validation to the form model. Each observable value the base class creates is wrapped so
 * that a failed set records a binding error instead of throwing, and plain property values also
 * validate their own property when they change. Binding errors and the results of an optional
 * Validator both go into one ValidationModel, and any change to its messages re-evaluates
 * committability. Validation runs only while the validating flag is set and the form is enabled. A
 * change to either, including through the enabled property, clears the messages or re-runs
 * validation and fires the validating property.
 */
package com.drarara.mdm.dataui.binding.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.validation.BindingErrorMessageProvider;
import com.drarara.mdm.dataui.binding.validation.DefaultBindingErrorMessageProvider;
import com.drarara.mdm.dataui.binding.validation.DefaultValidationModel;
import com.drarara.mdm.dataui.binding.validation.Severity;
import com.drarara.mdm.dataui.binding.validation.ValidationId;
import com.drarara.mdm.dataui.binding.validation.ValidationListener;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.mdm.dataui.binding.validation.ValidationModel;
import com.drarara.mdm.dataui.binding.validation.ValidationResult;
import com.drarara.mdm.dataui.binding.validation.Validator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * A Default form model has the following features:<ul>
 *  <li>Handle validation.</li>
 * </ul>
 */
public class DefaultFormModel extends AbstractFormModel implements ValidatingFormModel {

    /** The delegate used to manage validation systems */
    private final ValidationModel validationModel;

	/** The errors related to binding. */
    private final Map<ValidatingFormObservableValue, ValidationMessage> bindingErrorMessages;

	/**
	 * Builds the message for a failed set. It starts as a DefaultBindingErrorMessageProvider, and
	 * the setter rejects null.
	 */
	private BindingErrorMessageProvider bindingErrorMessageProvider;

	/**
	 * Optional cross validator; while it is null, only binding messages reach the validation
	 * model.
	 */
	private Validator validator;

	/**
	 * Switch set by the caller; the effective state also needs the form to be enabled, see
	 * isValidating.
	 */
	private boolean validating;

	/**
	 * Last effective validating state seen by validatingUpdated, so clearing, revalidating and the
	 * event happen only on a real change; it starts true, like validating.
	 */
	private boolean oldValidating;

	/**
	 * Wraps a property value so that a RuntimeException from setting it becomes a binding error
	 * keyed by this wrapper instead of reaching the caller.
	 */
	protected class ValidatingFormObservableValue extends DecoratingObservableValue {

        private final String propertyName;

        private final ValueChangeHandler valueChangeHandler;

        /**
         * Validates only this wrapper's property, with the ON_VALUE_CHANGE trigger, each time the
         * wrapped value changes.
         */
        public class ValueChangeHandler implements IValueChangeListener {

            @Override
            public void handleValueChange(ValueChangeEvent event) {
                formPropertyValueChanged(propertyName);
            }

        }

        public ValidatingFormObservableValue(final String propertyName,
                final IObservableValue observableValue, final boolean validateOnChange) {
            // The true flag makes disposing this wrapper also dispose the wrapped value.
            super(observableValue, true);
            this.propertyName = propertyName;
            // Converting values are created with false, so only plain property values validate on
            // change.
            if (validateOnChange) {
            	valueChangeHandler = new ValueChangeHandler();
                addValueChangeListener(valueChangeHandler);
            } else {
            	valueChangeHandler = null;
            }
        }

        public String getPropertyName() {
            return propertyName;
        }

        @Override
        public void setValue(Object value) {
            try {
            	if (logger.isDebugEnabled()) {
            		Class<?> valueClass = value != null ? value.getClass() : null;
            		logger.debug(new StringBuilder()
            				.append("Setting [")
            				.append(propertyName)
            				.append("] value to convert/validate [")
            				.append(value)
            				.append("]")
            				.append(", class=")
            				.append(valueClass)
            			.toString());
            	}
                // Any RuntimeException from the wrapped set, such as a failed conversion, goes to
                // the catch; a successful set removes an earlier binding error for this same
                // wrapper.
                super.setValue(value);
                clearBindingError(this);
            } catch (RuntimeException e) {
            	
            	if (logger.isDebugEnabled()) {
            		logger.debug(new StringBuilder()
            			.append("An error occured while setting property [")
            			.append(propertyName)
            			.append("] with value [").append(value)
            			.append("]")
            			.toString(), 
            		e);
            	}
            	
                // The exception is not rethrown: the unconverted input and the exception become a
                // validation message for this property.
                raiseBindingError(this, value, e);
            }
        }

    }
    
    /**
     * Every constructor sets the same fields before calling init, because init registers listeners
     * that use the validation model.
     */
    public DefaultFormModel() {
    	this.validationModel = new DefaultValidationModel();
    	this.bindingErrorMessages = new HashMap<ValidatingFormObservableValue, ValidationMessage>();
    	this.bindingErrorMessageProvider = new DefaultBindingErrorMessageProvider();
    	this.validating = true;
    	this.oldValidating = true;
    	init();
    }
    
	public DefaultFormModel(IObservableValue backingObjectHolder) {
		super(backingObjectHolder);
    	this.validationModel = new DefaultValidationModel();
    	this.bindingErrorMessages = new HashMap<ValidatingFormObservableValue, ValidationMessage>();
    	this.bindingErrorMessageProvider = new DefaultBindingErrorMessageProvider();
    	this.validating = true;
    	this.oldValidating = true;
    	init();
	}

	public DefaultFormModel(Object backingObject) {
		super(backingObject);
    	this.validationModel = new DefaultValidationModel();
    	this.bindingErrorMessages = new HashMap<ValidatingFormObservableValue, ValidationMessage>();
    	this.bindingErrorMessageProvider = new DefaultBindingErrorMessageProvider();
    	this.validating = true;
    	this.oldValidating = true;
    	init();
	}

	public DefaultFormModel(ObservablePropertyAccessStrategy propertyAccessStrategy) {
		super(propertyAccessStrategy);
    	this.validationModel = new DefaultValidationModel();
    	this.bindingErrorMessages = new HashMap<ValidatingFormObservableValue, ValidationMessage>();
    	this.bindingErrorMessageProvider = new DefaultBindingErrorMessageProvider();
    	this.validating = true;
    	this.oldValidating = true;
    	init();
	}
	
	/**
	 * Enabled is watched because isValidating depends on it, and committability is re-evaluated
	 * whenever the validation messages change.
	 */
	protected void init() {
		addPropertyChangeListener(ENABLED_PROPERTY, new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validatingUpdated();
			}
		});
        
        this.validationModel.addValidationListener(new ValidationListener() {

            @Override
            public void validationMessageChanged(ValidationModel validationModel) {
            	committableUpdated();
            }
        });
	}

	@Override
	public boolean isCommittable() {
		// Only FATAL messages block a commit here; on top of the base class conditions, messages
		// of other severities do not.
		if (super.isCommittable()
				&& !(getValidationModel().hasMessages(Severity.FATAL))) {
            return true;
        }
        return false;
	}

	@Override
	public void setValidator(Validator validator) {
		this.validator = validator;
	}
	
	@Override
	public Validator getValidator() {
		return validator;
	}

	@Override
	public boolean isValidating() {
		// Example: setValidating(true) on a disabled form still gives false, so no validation runs
		// until the form is enabled.
		if (validating && isEnabled()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void setValidating(boolean validating) {
		this.validating = validating;
		// Setting the same value again fires nothing, because validatingUpdated acts only when the
		// effective state flips.
		validatingUpdated();
	}
	
	protected void validatingUpdated() {
		boolean validating = isValidating();
		// Example: while validating, the form becomes disabled, so isValidating turns false while
		// oldValidating is still true. All messages are cleared and the property fires from true
		// to false; enabling the form again runs a full validation.
		if (validating != oldValidating) {
			if (validating) {
				validate();
			} else {
				validationModel.clearAll();
			}
			oldValidating = validating;
			// The old value passed is the negation of the new one, because this branch is reached
			// only on a flip.
			firePropertyChange(VALIDATING_PROPERTY, !validating, validating);
		}
	}

	public void validate() {
		if (isValidating()) {
			// A null property asks for validation of the whole form object, with the MANUAL
			// trigger.
			validateAfterPropertyChanged(null, ChangeTrigger.MANUAL);
		}
	}
	
	@Override
	public ValidationModel getValidationModel() {
		return validationModel;
	}

	public BindingErrorMessageProvider getBindingErrorMessageProvider() {
		return bindingErrorMessageProvider;
	}

	public void setBindingErrorMessageProvider(BindingErrorMessageProvider bindingErrorMessageProvider) {
		this.bindingErrorMessageProvider = Assert.assertArgumentNotNull(bindingErrorMessageProvider);
	}

    @Override
    protected void postProcessNewObservableValue(String propertyName,
			IObservableValue observableValue) {
        // Runs a MANUAL validation of the property as soon as its observable value is created, so
        // recorded binding errors and validator messages show before any edit.
        validateAfterPropertyChanged(propertyName, ChangeTrigger.MANUAL);
    }

	@Override
	protected IObservableValue preProcessNewObservableValue(String propertyName,
			IObservableValue observableValue) {
		IObservableValue ov;
        // A value that is already wrapped is returned unchanged, so it is never wrapped twice.
        if (!(observableValue instanceof ValidatingFormObservableValue)) {
            ov = new ValidatingFormObservableValue(propertyName, observableValue, true);
        } else {
        	ov = observableValue;
        }
        return ov;
	}

	@Override
    protected void postProcessNewConvertingObservableValue(String propertyName,
			IObservableValue observableValue) {
    }

    @Override
    protected IObservableValue preProcessNewConvertingObservableValue(String propertyName,
    		IObservableValue observableValue) {
    	IObservableValue ov;
        if (!(observableValue instanceof ValidatingFormObservableValue)) {
            // Converting values are wrapped with validateOnChange false and have an empty
            // post-process hook, so they catch binding errors on set but start no validation of
            // their own.
            ov = new ValidatingFormObservableValue(propertyName, observableValue, false);
        } else {
        	ov = observableValue;
        }
        return ov;
    }

	protected void formPropertyValueChanged(String propertyName) {
		validateAfterPropertyChanged(propertyName, ChangeTrigger.ON_VALUE_CHANGE);
    }

    /**
     * Add a validation message for binding error
     * @param observableValue the observable value for which we want to add a validation message
     */
    protected void raiseBindingError(ValidatingFormObservableValue observableValue,
    		Object valueBeingSet, RuntimeException exceptionRaised) {
        ValidationMessage errorMessage = getBindingErrorMessage(
        		observableValue.getPropertyName(), valueBeingSet, exceptionRaised);
        // The message is stored even when the form is not validating, so the next
        // validateAfterPropertyChanged still publishes it through getBindingValidationResult.
        bindingErrorMessages.put(observableValue, errorMessage);
        if (isValidating()) {
            validationModel.updateModel(
                    Collections.singleton(errorMessage.getValidationId()),
                    Collections.singleton(errorMessage));
        }
    }

    /**
     * Clears a binding error that might have occurred.
     * @param observableValue the observable value for which we want to remove the validation message.
     */
    protected void clearBindingError(ValidatingFormObservableValue observableValue) {
        // Only a wrapper with a stored error updates the model, passing that error's id with an
        // empty message set.
        ValidationMessage msg = bindingErrorMessages.remove(observableValue);
        if (msg != null) {
        	validationModel.updateModel(
        			Collections.singleton(msg.getValidationId()),
        			Collections.<ValidationMessage>emptySet());
        }
    }

    /**
     * Gets the binding error message for a property and a faulty input.
     *
     * @param propertyName the property name.
     * @param valueBeingSet the non-converted input value.
     * @param e the exception raised while setting the value.
     * @return the error message.
     */
    protected ValidationMessage getBindingErrorMessage(String propertyName, Object valueBeingSet, RuntimeException e) {
        return bindingErrorMessageProvider.getErrorMessage(this, propertyName,valueBeingSet, e);
    }

    protected ValidationResult getBindingValidationResult() {
        Set<ValidationId> bindingValidationIds = new HashSet<ValidationId>();
        // The id set covers every field name, not only the fields with errors, and goes together
        // with all stored binding messages, so the whole binding state reaches the model in one
        // update.
        for (String fieldName : getFieldNames()) {
            bindingValidationIds.add(ValidationId.bindingValidationId(fieldName));
        }
        return new ValidationResult(bindingValidationIds, new HashSet<ValidationMessage>(
        		bindingErrorMessages.values()));
    }

    protected void validateAfterPropertyChanged(String formProperty, ChangeTrigger trigger) {
    	if (isValidating()) { 
	        // Update the validation state with binding validation messages
	        validationModel.updateModel(getBindingValidationResult());
	        // And perform the regular validation
	        Validator validator = getValidator();
	        // Binding messages are published first. The validator then checks the single property
	        // when one is given, and otherwise the whole form object.
	        if (validator != null) {
	            if (formProperty != null) {
	                validationModel.updateModel(validator.validate(
	                		getFormObject(), Collections.singleton(formProperty), trigger));
	            } else {
	                validationModel.updateModel(validator.validate(getFormObject(),trigger)
	                		);
	            }
	        }
    	}
    }

}
