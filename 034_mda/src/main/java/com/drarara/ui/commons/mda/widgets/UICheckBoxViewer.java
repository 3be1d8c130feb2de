/*
 * Shows a boolean domain property as a labelled check box and keeps the two in sync through data
 * binding. createContent builds the widgets and the widget observables once. Each doSetInput then
 * makes a fresh domain observable for the new subject, binds the check box's selection and enabled
 * state, and revalidates on every value change. clear releases the objects made for each subject
 * and dispose releases the widget observables, so createContent must run before the other methods.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UICheckBoxDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class UICheckBoxViewer extends AbstractMDAComponentViewer<UICheckBoxDef> {
    private IObservableValue mUIObservable;
    private DomainObservableValue mDomainObservableValue = null;
    private UpdateValueStrategy mUpdateValueStrategy;
    private IObservableValue mUIEnabledObservable;
    private Button mCheckBox;
    private ValidationSupport mValidationSupport;
    private Label label;

    protected UICheckBoxViewer(MDAUIComponentContext pConfig,
            UICheckBoxDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    public void createContent(Composite pParent) {

        label = getContext().createLabelForCompDef(pParent,
                (UIComponentDef) mComponentDef);
        label.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

        mCheckBox = getContext().createButton(pParent, null, SWT.CHECK);
        mCheckBox
                .setLayoutData(UIComponentLayoutFactory
                        .createPackedFieldEditorLayoutData());
        // Starts disabled; doSetInput binds the enabled state to the component's enabled
        // observable.
        mCheckBox.setEnabled(false);

        final ControlDecoration controlDeco = new ControlDecoration(mCheckBox,
                SWT.LEFT | SWT.TOP);
        controlDeco.hide();

        mUIObservable = SWTObservables.observeSelection(mCheckBox);
        mUIEnabledObservable = SWTObservables.observeEnabled(mCheckBox);

        // Without a property definition no strategy is made, and null is then passed to bindValue
        // in doSetInput.
        if (mComponentDef.getPropDef() != null) {
            mUpdateValueStrategy = new DomainUpdateValueStrategy(
                    mComponentDef.getBeanPropType(), getCurrentLocale());
        }

    }

    @Override
    protected void doSetInput(IDomainSubject pInput) {

        String propName = mComponentDef.getBeanPropName();
        // A new observable for each input, typed as primitive boolean, tracks the property named
        // by the definition on this subject.
        mDomainObservableValue = new DomainObservableValue(getContext()
                .getEventMgr(), pInput, propName, Boolean.TYPE);

        mDomainObservableValue
                .addValueChangeListener(getContext().getValueChangeListener());
        // Revalidates after every domain value change, alongside the context's shared listener.
        mDomainObservableValue
                .addValueChangeListener(new IValueChangeListener() {

                    @Override
                    public void handleValueChange(ValueChangeEvent pEvent) {
                        mValidationSupport.validate();
                    }
                });

        bindValue(mUIEnabledObservable, getComponentEnabledObservable());
        // The returned binding is handed to ValidationSupport, which shows its status on the
        // decoration composite.
        Binding binding = bindValue(mUIObservable, mDomainObservableValue,
                mUpdateValueStrategy, null);

        // Validation
        mValidationSupport = new ValidationSupport(pInput, mComponentDef,
                getContext().getMetaData(), binding, getDecorationComposite());
        // Validates once right away so the initial value is checked before any change.
        mValidationSupport.validate();
    }

    @Override
    protected void clear() {

        // Releases the objects made by the last doSetInput; the null checks cover a clear that
        // runs before any input.
        super.clear();

        if (mDomainObservableValue != null) {
            mDomainObservableValue.dispose();
        }
        if (mValidationSupport != null) {
            mValidationSupport.dispose();
        }

    }

    @Override
    public Control getControl() {
        return mCheckBox;
    }

    /**
     * Gives the label a fixed width hint, left-aligned and vertically centred. label is only set
     * in createContent, so that must run first.
     */
    public void forceLabelWidth(int width) {
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER)
                .grab(false, true).hint(width, SWT.DEFAULT).applyTo(label);
    }

    /**
     * Only the widget observables from createContent are disposed here; the objects made for each
     * input are handled by clear.
     */
    @Override
    public void dispose() {
        mUIObservable.dispose();
        mUIEnabledObservable.dispose();
        super.dispose();
    }
}
