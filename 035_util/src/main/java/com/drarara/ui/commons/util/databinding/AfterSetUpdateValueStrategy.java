package com.drarara.ui.commons.util.databinding;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Un {@link UpdateValueStrategy} capable de re-valider son résultat une fois celui-ci positionnée au sein
 * de {@link #doSet(IObservableValue, Object)}.
 *
 */
public class AfterSetUpdateValueStrategy extends UpdateValueStrategy {

    private IValidator mAfterSetValidator;

    public AfterSetUpdateValueStrategy() {
        super();
    }

    /**
     * @param pProvideDefaults
     * @param pUpdatePolicy
     */
    public AfterSetUpdateValueStrategy(boolean pProvideDefaults, int pUpdatePolicy) {
        super(pProvideDefaults, pUpdatePolicy);
    }

    /**
     * @param pUpdatePolicy
     */
    public AfterSetUpdateValueStrategy(int pUpdatePolicy) {
        super(pUpdatePolicy);
    }

    /**
     * Set an optional validator to be applied after the value has been set.
     *
     * @return this strategy
     */
    public UpdateValueStrategy setAfterSetValidator(IValidator pValidator) {
        mAfterSetValidator = pValidator;
        return this;
    }

    /**
     * On positionne la valeur, une fois cette affectation effectuée, la valeur est revalidée à l'aide du validateur.
     *
     * @see org.eclipse.core.databinding.UpdateValueStrategy#doSet(IObservableValue, Object)
     */
    @Override
    protected IStatus doSet(IObservableValue pObservableValue, Object pValue) {
        final IStatus status = super.doSet(pObservableValue, pValue);
        if (status.isOK() && mAfterSetValidator != null) {
            return mAfterSetValidator.validate(pValue);
        }
        return status;
    }

    /**
     * Validate otherwise expected result of {@link #doSet(IObservableValue, Object)}.
     *
     * @param pValue
     * @return validation result
     */
    public IStatus validateAfterSet(Object pValue) {
        return mAfterSetValidator == null ? Status.OK_STATUS : mAfterSetValidator.validate(pValue);
    }

}
