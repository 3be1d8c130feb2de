/*
 * Shows a resizable dialog for editing the argument bindings of one step procedure trigger.
 * createDialogArea sets the shell title from the triggered element's name and shows a description
 * message. It then has a StepProcedureArgumentsUI build the argument rows into the dialog area,
 * passing on the work unit so that edits reach the model. disposeElements releases that UI's
 * widgets and bindings, and does nothing if the dialog area was never created.
 */
package com.drarara.ui.platform.modeldesign.steptrigger;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ProcedureArgumentsDialog extends TitleAreaDialog {

    private StepProcedureTrigger trigger;
    private INestedPropertyEventManager workUnit;
    private StepProcedureArgumentsUI procArgsUI = null;

    public ProcedureArgumentsDialog(Shell shell, StepProcedureTrigger trigger, INestedPropertyEventManager workUnit) {
        super(shell);
        this.trigger = trigger;
        this.workUnit = workUnit;

    }

    public void disposeElements() {
        if (procArgsUI != null) {
            procArgsUI.dispose();
        }

    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        // The dialog opens at 530 by 360 pixels, and because isResizable returns true the user can
        // then resize it.
        return new Point(530, 360);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        getShell().setText(
            Messages.getString("ProcedureArgumentsDialog_Title", RWT.getLocale(), trigger.getTriggeredElementName())); //$NON-NLS-1$
        setMessage(Messages.getString("ProcedureArgumentsDialog_Description", RWT.getLocale())); //$NON-NLS-1$
        final var dialogComposite = (Composite)super.createDialogArea(parent);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(dialogComposite);
        // The UI is given the parent's shell, which it uses as the owner of the expression editor
        // that each row's edit button opens.
        procArgsUI = new StepProcedureArgumentsUI(trigger, MDAUIContext.instance().getEditExpressionHelperRegistry(),
            parent.getShell());
        procArgsUI.createFields(dialogComposite, workUnit);

        return dialogComposite;
    }

}
