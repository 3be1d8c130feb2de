/*
 * Makes Boolean observables that say whether a UI component is enabled. For a UIComponentDef with
 * an IDomainSubject input, the value is false while the shared force-read-only flag is set.
 * Otherwise it is the definition's static enabled flag, or the result of its Groovy enabled
 * expression on the input subject. For any other pair, the value is just the inverse of the flag.
 * Every observable from one factory reads the same WritableValue flag, so setForceReadOnly makes
 * all of them recompute.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.ui.commons.mda.databinding.GroovyExpressionObservableValue;
import com.drarara.ui.commons.util.widgets.IEnabledObservableFactory;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * 
 * Enable observable factory for MDA component
 */
public class MDAEnableObservableFactory implements IEnabledObservableFactory {

    /**
     * A ComputedValue that recomputes whenever an observable it read during calculate changes.
     */
    private static class MDAEnableObservable extends ComputedValue<Boolean> {
        private UIComponentDef mComponentDef;
        private IObservableValue<Boolean> mExprObservable;
        private INestedPropertyEventManager mEventMgr;
        private IObservableValue<Boolean> mForceReadOnly;
        private IDomainSubject mInputSubject;

        MDAEnableObservable(INestedPropertyEventManager pEventMgr, IObservableValue<Boolean> pForceReadOnly,
                UIComponentDef pComponentDef, IDomainSubject pInputSubject) {
            mEventMgr = pEventMgr;
            mForceReadOnly = pForceReadOnly;
            mComponentDef = pComponentDef;
            mInputSubject = pInputSubject;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Boolean calculate() {

            // Reading the flag here makes it a tracked dependency, and the early return skips the
            // expression entirely while the flag is true.
            boolean forcedRO = mForceReadOnly.getValue();
            if (forcedRO) {
                return Boolean.FALSE;
            }

            if (mComponentDef.getEnabledExpression() == null) {
                if (mComponentDef.getEnabledDependencies() != null && mComponentDef.getEnabledDependencies().length > 0) {
                    getExpressionObservable();
                }
                // With no expression, the static enabled flag of the definition decides the value.
                return mComponentDef.isEnabled();
            }

            // Reading the expression observable here tracks it, so a change in the expression
            // result recomputes this value.
            return getExpressionObservable().getValue();
        }

        private IObservableValue<Boolean> getExpressionObservable() {
            // The expression observable is created once, reused, and disposed together with this
            // observable.
            if (mExprObservable == null) {
                mExprObservable = new GroovyExpressionObservableValue(mEventMgr, mInputSubject,
                        mComponentDef.getEnabledDependencies(), boolean.class, mComponentDef.getEnabledExpression());
            }
            return mExprObservable;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized void dispose() {
            super.dispose();
            if (mExprObservable != null) {
                mExprObservable.dispose();
            }
        }
    }

    /**
     * Starts false, meaning editable, and is shared by every observable this factory creates.
     */
    private WritableValue<Boolean> mForceReadOnly = new WritableValue<>(false, Boolean.class);

    private INestedPropertyEventManager mEventMgr;

    public MDAEnableObservableFactory(INestedPropertyEventManager pEventMgr) {
        super();
        mEventMgr = pEventMgr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IObservableValue<Boolean> createObservable(Object pViewerComponentDef, Object pViewerInput) {

        if (pViewerComponentDef instanceof UIComponentDef && pViewerInput instanceof IDomainSubject) {
            UIComponentDef uiComponentDef = (UIComponentDef) pViewerComponentDef;
            IDomainSubject inputSubject = (IDomainSubject) pViewerInput;
            return new MDAEnableObservable(mEventMgr, mForceReadOnly, uiComponentDef, inputSubject);
        }

        // Fallback for arguments of other types, which tracks only the flag.
        return new ComputedValue<Boolean>() {
            /** @inheritDoc */
            @Override
            protected Boolean calculate() {
                return !mForceReadOnly.getValue();
            }
        };

    }

    public boolean isForceReadOnly() {
        return mForceReadOnly.getValue();
    }

    public void setForceReadOnly(boolean pForceReadOnly) {
        mForceReadOnly.setValue(pForceReadOnly);
    }

    /**
     * 
     * Compute observable and return its evaluation result
     * 
     * @param pViewerComponentDef
     *            Component definition
     * @param pViewerInput
     *            Input subject
     * @return the enabled evaluation
     */
    public boolean isEnabled(Object pViewerComponentDef, Object pViewerInput) {
        // Builds a throwaway observable, reads it once and disposes it, so nothing stays tracked;
        // for example, non-MDA arguments with the flag set give false.
        IObservableValue<Boolean> obs = createObservable(pViewerComponentDef, pViewerInput);
        boolean enabled = obs.getValue();
        obs.dispose();
        return enabled;
    }

}
