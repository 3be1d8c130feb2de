package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.FormBackedDialog;
import com.drarara.mdm.dataui.form.Form;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A {@link FormBackedDialog} that reacts on flow/grid switching requests. It provides the
 * {@link #getForm()} dialog method, that returns a {@link HierarchyDataFormContainer}.
 *
 */
public class LayoutSwitchingDataFormDialog extends FormBackedDialog {

    /**
     * Forwards changes of the form's flowFormPreferred property to the preference store.
     */
    private class FlowFormPreferredPropertyChangeHandler implements PropertyChangeListener {

        /* (non-Javadoc)
         * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
         */
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            handleFlowFormPreferredChange();
        }
    }

    /** The preferred flow form property change handler. */
    private final PropertyChangeListener flowFormPreferredPropertyChangeHandler = new FlowFormPreferredPropertyChangeHandler();

    /** The toolbar that displays the layout switching actions. */
    private DefaultActionGroupToolBar toolbar;

    /** The action set that displays the layout switching actions. */
    private ActionGroup displaySettingsActionGroup;

    /**
     * Subclasses should not use directly
     */
    protected LayoutSwitchingDataFormDialog(final Shell parentShell) {
        super(parentShell);
        // The form is not set here, so setForm must be called before getForm or createFormControl
        // is used.
        setInitialSize(DialogSizeUtils.LARGE_DIALOG_SIZE);
    }

    /**
     * Constructor.
     *
     * @param parentShell
     *            The Shell to use as the parent for this dialog.
     * @param title
     *            The title to use for this dialog.
     * @param layoutSwitchingDataForm
     *            The {@link Form} to use in this dialog.
     */
    public LayoutSwitchingDataFormDialog(final Shell parentShell,
            final String title,
            final HierarchyDataFormContainer layoutSwitchingDataForm) {
        super(parentShell, title, layoutSwitchingDataForm);
        setInitialSize(DialogSizeUtils.LARGE_DIALOG_SIZE);
    }

    /* (non-Javadoc)
     * @see FormBackedDialog#getForm()
     */
    @Override
    protected HierarchyDataFormContainer getForm() {
        return (HierarchyDataFormContainer) super.getForm();
    }

    /* (non-Javadoc)
     * @see FormBackedDialog#setForm(Form)
     */
    @Override
    protected void setForm(final Form form) {
        // Rejects forms that are not HierarchyDataFormContainer, since getForm casts to that type.
        Assert.assertArgumentInstanceOf(form, "form", HierarchyDataFormContainer.class); //$NON-NLS-1$
        ((HierarchyDataFormContainer) form).setFlowFormPreferred(getBusinessObjectViewPreferenceStore().loadFlowFormPreferred());
        ((HierarchyDataFormContainer) form).addPropertyChangeListener("flowFormPreferred", flowFormPreferredPropertyChangeHandler); //$NON-NLS-1$
        // The container is prepared before being handed to the base dialog.
        super.setForm(form);
    }

    /**
     * Built lazily once and reused; it is disposed in close.
     */
    protected DefaultActionGroupToolBar getToolBar() {
        if (toolbar == null) {
            final ActionGroup toolbarGroup = new ActionGroup(null);
            toolbarGroup.addActionSet(new ActionSet(new IAction[] {getDisplaySettingsActionGroup()}));
            toolbar = new DefaultActionGroupToolBar(toolbarGroup, true);
        }
        return toolbar;
    }

    protected ActionGroup getDisplaySettingsActionGroup() {
        if (displaySettingsActionGroup == null) {
            displaySettingsActionGroup = getActionConfigurer().configure(new ActionGroup("LayoutSwitchingDataFormDialog_DisplaySettingsActionGroup", true));
            // Needs the form, so it must not be called before setForm.
            displaySettingsActionGroup.addActionSet(new ActionSet(new IAction[] {getForm().getSwitchToFlowAction(), getForm().getSwitchToGridAction()}));
        }
        return displaySettingsActionGroup;
    }

    /* (non-Javadoc)
     * @see FormBackedDialog#createDialogArea(Composite)
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).marginHeight = 0;
        return area;
    }

    /* (non-Javadoc)
     * @see FormBackedDialog#createFormControl(Composite)
     */
    @Override
    protected Control createFormControl(final Composite parent) {
        final Composite container = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(container);

        // Create a toolbar for the display settings action set and inserts a separator
        if (getForm().getSwitchToFlowAction().isEnabled() || getForm().getSwitchToGridAction().isEnabled()) {
            GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.CENTER).applyTo(getToolBar().createControl(container));
            final Label contentSeparator = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
            // Marks the separator with a custom variant for RAP styling.
            contentSeparator.setData("org.eclipse.rap.rwt.customVariant", "separatorLine");//$NON-NLS-1$ //$NON-NLS-2$
            GridDataFactory.fillDefaults().grab(true, false).applyTo(contentSeparator);
        }

        // Fills the full available space.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(getForm().createControl(container));

        return container;
    }

    @Override
    public boolean close() {
        final boolean close = super.close();
        // The toolbar is disposed only if the dialog really closed and the toolbar was ever
        // created.
        if (close && toolbar != null) {
            toolbar.dispose();
        }
        return close;
    }

    /**
     * Handles a preferred flow form change on the form.
     */
    private void handleFlowFormPreferredChange() {
        // Saves the form's current choice so later dialogs open in the same layout.
        getBusinessObjectViewPreferenceStore().storeFlowFormPreferred(getForm().isFlowFormPreferred());
    }
}
