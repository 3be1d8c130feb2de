/*
 * Shows a metatype attribute as a text field and validates typed text before it reaches the model.
 * createContent builds the label and field, picks a validator that reports through a hidden field
 * decoration, and creates the text and enabled observables. doSetInput later seeds a missing map
 * entry with the default, observes it with the attribute's Java type, and binds it through that
 * validator. clear drops the entry observable between inputs. This class extends
 * AbstractUITextViewer rather than the attribute viewer base, so it repeats those binding steps
 * itself.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.console.databinding.ConversionHelper;
import com.drarara.ui.platform.console.databinding.validation.DecoratedCronValidator;
import com.drarara.ui.platform.console.databinding.validation.MetatypeAttributeValidator;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * Viewer for Metatype attribute associated with a TEXT Field
 */
public class MetatypeAttributeTextViewer
        extends AbstractUITextViewer<AttributeDefinition, IObservableMap> {

    /**
     * Any attribute whose ID contains this marker anywhere is validated as a cron expression.
     */
    private static final String CRON_VALIDATOR = "_cron"; //$NON-NLS-1$

    private IObservableValue mUIObservable;

    private IObservableValue mObservableValue;

    private IValidator mValidator;

    private ISWTObservableValue mUIEnableObservable;

    /**
     * @param pConfig
     * @param pComponentDef
     */
    protected MetatypeAttributeTextViewer(final UICompContext pConfig, final AttributeDefinition pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    public void createContent(final Composite pParent) {
        createLabelAndWidgetContent(pParent, mComponentDef.getName(), mComponentDef.getDescription());
        // The decoration starts hidden, and the chosen validator receives it so it can report
        // problems on the field.
        final ControlDecoration controlDeco = new ControlDecoration(mTextField, SWT.TOP | SWT.LEFT);
        controlDeco.hide();
        if (mComponentDef.getID().contains(CRON_VALIDATOR)) {
            mValidator = new DecoratedCronValidator(controlDeco);
        } else {
            mValidator = new MetatypeAttributeValidator(mComponentDef, controlDeco);
        }
        // SWT.Modify updates the observable on every edit, so validation runs per keystroke rather
        // than on focus loss.
        mUIObservable = SWTObservables.observeText(mTextField, SWT.Modify);
        mUIEnableObservable = SWTObservables.observeEnabled(mTextField);
    }

    @Override
    public void dispose() {
        mUIObservable.dispose();
        if (mUIEnableObservable != null) {
            mUIEnableObservable.dispose();
        }
        super.dispose();
    }

    @Override
    protected void doSetInput(final IObservableMap pInput) {
        // A null input leaves the field as it is; unlike the attribute viewer base, nothing is
        // disabled here.
        if (pInput != null) {
            if (!pInput.containsKey(mComponentDef.getID())) {
                pInput.put(mComponentDef.getID(), ConversionHelper.getDefaultValue(mComponentDef));
            }

            mObservableValue = Observables.observeMapEntry(pInput, mComponentDef.getID(),
                    ConversionHelper.getJavaTypeForAttribute(mComponentDef));
            mObservableValue.addValueChangeListener(getContext().getValueChangeListener());
            // The validator runs after the text is read from the widget, so a value it rejects
            // never reaches the map entry; the null strategy keeps the default model-to-widget
            // updates.
            bindValue(mUIObservable, mObservableValue, new UpdateValueStrategy().setAfterGetValidator(mValidator),
                    null);
            bindValue(mUIEnableObservable, getComponentEnabledObservable());
        }
    }

    @Override
    protected void clear() {
        super.clear();
        if (mObservableValue != null) {
            mObservableValue.dispose();
            mObservableValue = null;
        }
    }
}
