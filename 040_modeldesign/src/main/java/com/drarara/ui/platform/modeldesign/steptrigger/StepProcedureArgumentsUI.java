/*
 * Builds a three-column grid with one editable row per argument binding of a step procedure
 * trigger. Each row's text is bound both ways to the binding's semQLExpression through the work
 * unit. createFields synchronizes the bindings and then adds a labelled row for each non-array
 * argument. An array argument is only recorded at first, and its bindings are laid out after all
 * the others, along with an add button that appends a new binding and row. The row-building
 * methods depend on the binding context and parent that createFields sets, so createFields must
 * run first.
 */
package com.drarara.ui.platform.modeldesign.steptrigger;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StepProcedureArgumentsUI {

    private StepProcedureTrigger trigger;
    private DataBindingContext dataBindingContext;
    private Composite parentComposite;
    private EditExpressionHelperRegistry registry;
    private Composite fieldsComposite;
    private Shell shell;
    /**
     * Holds the array argument found by createArgumentsFields, or null if there is none. If
     * several arguments are arrays, the last one seen wins, and only its bindings get rows.
     */
    private FunctionArgument arrayArgument;
    private Composite buttonComposite;

    public StepProcedureArgumentsUI(StepProcedureTrigger trigger, EditExpressionHelperRegistry registry, Shell shell) {
        this.trigger = trigger;
        this.registry = registry;
        this.shell = shell;

    }

    public void createFields(Composite parentComposite, INestedPropertyEventManager workUnit) {
        this.parentComposite = parentComposite;
        this.dataBindingContext = new DataBindingContext();
        fieldsComposite = new Composite(parentComposite, SWT.NONE);
        // Three columns match the label, text and edit button that every row adds, so each row
        // fills exactly one grid line.
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(fieldsComposite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(fieldsComposite);
        IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
        // Cleared before the loop so that the check below only reacts to an array argument found
        // in this pass.
        arrayArgument = null;

        // Runs before the bindings are read, so the rows are built from the list as it stands
        // after synchronizing.
        trigger.synchronizeArgBindings();
        trigger.getStepProcedureArgBindings()
            .forEach(argBinding -> createArgumentsFields(argBinding, fieldsComposite, toolKit, workUnit));

        if (arrayArgument != null) {
            // For example, with three bindings for the array argument, the first gets a row
            // labelled with the argument name and the other two get rows with empty labels.
            // findFirst().get() needs at least one binding here.
            Collection<StepProcedureArgBinding> args = trigger.getArgumentBindingsArray(arrayArgument.getName());
            // the first array binding gets a labelled field, the others get value fields only
            createField(args.stream().findFirst().get(), fieldsComposite, toolKit, arrayArgument, workUnit);
            args.stream().skip(1)
                .forEach(bindging -> createValueFieldOnly(bindging, fieldsComposite, toolKit, arrayArgument, workUnit));
            // The button lives in its own composite below the grid, so rows added later land in
            // fieldsComposite above it.
            buttonComposite = new Composite(parentComposite, SWT.NONE);
            GridLayoutFactory.fillDefaults().applyTo(buttonComposite);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(buttonComposite);
            final Button addButton =
                toolKit.createButton(buttonComposite, Messages.getString("ProcedureArguments_AddArrayArg", RWT.getLocale()), //$NON-NLS-1$
                    SWT.NONE);

            GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(true, false).applyTo(addButton);
            addButton.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseDown(final MouseEvent e) {

                    // The trigger creates the new binding. Its row is appended at the end of the
                    // grid, and the whole parent is laid out again so that the row appears.
                    final var argBinding = trigger.addArrayStepProcedureArgBinding(arrayArgument);

                    createValueFieldOnly(argBinding, fieldsComposite, toolKit, arrayArgument, workUnit);

                    parentComposite.layout(true, true);
                }

            });
        }

        parentComposite.layout(true, true);

    }

    /**
     * Sorts one binding: a non-array argument gets a labelled row at once, while an array argument
     * is only recorded for createFields to handle after the loop.
     */
    private void createArgumentsFields(StepProcedureArgBinding argBinding, Composite container, IWidgetToolkit toolKit,
        INestedPropertyEventManager workUnit) {
        final var argument = argBinding.getArgument();
        if (argument.isArray()) {
            arrayArgument = argument;
        }
        else {
            createField(argBinding, container, toolKit, argument, workUnit);
        }
    }

    public void createField(StepProcedureArgBinding argBinding, Composite container, IWidgetToolkit toolKit,
        FunctionArgument argument, INestedPropertyEventManager workUnit) {
        toolKit.createLabel(container, argument.getName());
        final var text = createValueField(argBinding, container, toolKit, workUnit);
        if (argBinding.getSemQLExpression() != null) {
            text.setText(argBinding.getSemQLExpression());
        }
        // The hint gives a preferred size of 100 by 20, and grab(true, false) lets the text widen
        // with the dialog without growing taller.
        GridDataFactory.fillDefaults().indent(2, 0).hint(100, 20).grab(true, false).applyTo(text);

    }

    public void createValueFieldOnly(StepProcedureArgBinding argBinding, Composite container, IWidgetToolkit toolKit,
        FunctionArgument argument, INestedPropertyEventManager workUnit) {

        // The empty label fills the first column. Without it, the text would fall into the label
        // cell and shift every later cell by one.
        toolKit.createLabel(container, ""); //$NON-NLS-1$
        final var text = createValueField(argBinding, container, toolKit, workUnit);
        GridDataFactory.fillDefaults().indent(2, 0).hint(100, 20).grab(true, false).applyTo(text);

    }

    /**
     * Fills three grid cells, the text and the edit button, after the caller's label. For mandatory
     * arguments, every keystroke goes through ArgumentMandatoryValidator before it reaches the model.
     */
    public Text createValueField(StepProcedureArgBinding argBinding, Composite container, IWidgetToolkit toolKit,
        INestedPropertyEventManager workUnit) {
        Text text = toolKit.createText(container, SWT.LEFT | SWT.BORDER);
        text.setEditable(true);
        if (argBinding.getSemQLExpression() != null) {
            text.setText(argBinding.getSemQLExpression());
        }
        // The target is the widget text, observed on every Modify event. The model is argBinding's
        // semQLExpression, written through the work unit. Passing null as the model-to-target
        // strategy keeps the default, so model values flow back into the text.
        final Binding bindingValue =
            dataBindingContext.bindValue(SWTObservables.observeText(text, SWT.Modify),
                new DomainObservableValue(workUnit, argBinding, "semQLExpression", String.class), //$NON-NLS-1$
                argBinding.getArgument().isMandatory()
                    ? new UpdateValueStrategy().setBeforeSetValidator(new ArgumentMandatoryValidator())
                    : new UpdateValueStrategy(), null);

        // The validator and the error decoration are only used on mandatory arguments.
        if (argBinding.getArgument().isMandatory()) {
            // The decoration sits at the top left of the text and shows the binding's validation
            // status.
            ControlDecorationSupport.create(bindingValue, SWT.LEFT | SWT.TOP);
        }

        Button editButton = toolKit.createButton(container, "", SWT.NONE); //$NON-NLS-1$
        editButton.setImage(CommonIcons.EDIT.getImage());

        editButton.addMouseListener(new MouseAdapter() {

            @SuppressWarnings("unchecked")
            @Override
            public void mouseDown(final MouseEvent e) {
                // The helper is looked up on each click by a fixed key for this binding type's
                // expression property.
                final IEditExpressionHelper<IDomainSubject> helper =
                    registry.safeGetEditExpressionHelper("StepProcedureArgBinding.SemQLExpression"); //$NON-NLS-1$
                // The editor works on the binding itself, not the text, and the parent is laid out
                // again once openDialog returns.
                helper.openDialog(shell, argBinding, true);
                parentComposite.layout(true, true);
            }

        });

        return text;
    }

    private final class ArgumentMandatoryValidator implements IValidator {

        @Override
        public IStatus validate(final Object value) {
            // The cast holds because the target observable is a Text widget's text. When
            // StringUtils.hasText rejects the value, it is not written and the error is localised
            // to the RWT locale.
            final String valueStr = (String)value;
            if (!StringUtils.hasText(valueStr)) {
                return ValidationStatus
                    .error(Messages.getString("ProcedureArguments_ArgumentMandatory", RWT.getLocale())); //$NON-NLS-1$
            }
            return ValidationStatus.ok();
        }
    }

    /**
     * Each part is null-checked, so calling dispose before createFields, or when no array argument
     * created a button composite, throws no exception.
     */
    public void dispose() {
        if (this.fieldsComposite != null) {
            this.fieldsComposite.dispose();
        }

        if (this.buttonComposite != null) {
            this.buttonComposite.dispose();
        }

        if (this.dataBindingContext != null) {
            this.dataBindingContext.dispose();
        }

    }
}
