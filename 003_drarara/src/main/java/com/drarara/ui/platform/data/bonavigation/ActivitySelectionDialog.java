/*
 * Resizable dialog that shows workflow actions as a single radio group, with existing activities
 * in an upper box and new ones below, and returns the chosen action after OK. Each action is
 * stored by id in mActionMap and registered with the shared RadioButtonGroup under the same id,
 * and okPressed maps the selected id back to its action. The first button created is preselected,
 * so an existing activity is preferred over a new one, and double-clicking any button confirms at
 * once. The lists are untyped and each element is cast to IWorkflowAction, so an element of
 * another type throws ClassCastException while the dialog area is built.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class ActivitySelectionDialog extends TrayDialog {

    /**
     * One group spans both boxes, so only one action can be selected across existing and new
     * activities.
     */
    private RadioButtonGroup mRadioButtonGroup = new RadioButtonGroup();

    private List<?> mNewActivityActions;
    private List<?> mExistingActivityActions;

    private Map<String, IWorkflowAction> mActionMap;

    /**
     * Stays null until OK is pressed, so a cancelled dialog returns null from getSelectedAction.
     */
    private IWorkflowAction mSelectedAction;

    public IWorkflowAction getSelectedAction() {
        return this.mSelectedAction;
    }

    /**
     * Both lists are kept by reference and read only when the dialog area is created; a null list
     * throws NullPointerException at its isEmpty check.
     */
    public ActivitySelectionDialog(Shell shell, List<?> pNewActivityList,
            List<?> pExistingActivityList) {
        super(shell);
        // Adds maximize and resize to the inherited shell style.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
        mExistingActivityActions = pExistingActivityList;
        mNewActivityActions = pNewActivityList;
    }

    @Override
    protected void okPressed() {
        // The selected id is mapped back through mActionMap; a selected value with no entry in the
        // map yields a null selected action.
        mSelectedAction = mActionMap.get(mRadioButtonGroup.getSelectedValue());
        super.okPressed();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        this.getShell().setText(Messages.getString(
                "CheckOutDialog_Title",
                RWT.getLocale()));
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(
                new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        container.setLayout(gridLayout);
        NoFormWidgetToolkit toolkit = NoFormWidgetToolkit.instance();
        // The map is rebuilt each time the dialog area is created; when two actions share an id,
        // the later put wins, so both buttons resolve to the last action with that id.
        mActionMap = new HashMap<String, IWorkflowAction>();
        boolean selection = false;
        // A double-click takes the same okPressed path as the OK button, so the selected action is
        // captured before the dialog closes.
        MouseListener doubleClickListener = new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent pE) {
                okPressed();
            }
        };
        if (!mExistingActivityActions.isEmpty()) {
            Group groupExisting = new Group(container, SWT.NONE);
            groupExisting.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            groupExisting.setText(Messages.getString(
                    "CheckOutDialog_Existing",
                    RWT.getLocale()));
            groupExisting.setLayout(new GridLayout());
            for (Object object : mExistingActivityActions) {
                IWorkflowAction action = (IWorkflowAction) object;
                mActionMap.put(action.getId(), action);
                Button button = toolkit.createButton(groupExisting,
                        action.getText(), SWT.RADIO);
                button.addMouseListener(doubleClickListener);
                mRadioButtonGroup.registerButton(button, action.getId());
                button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

                // The flag ensures that only the very first button across both boxes gets the
                // initial selection.
                if (!selection) {
                    selection = true;
                    mRadioButtonGroup.setSelectedValue(action.getId());
                }
            }
        }
        if (!mNewActivityActions.isEmpty()) {
            Group groupNew = new Group(container, SWT.NONE);
            groupNew.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            groupNew.setText(Messages.getString(
                    "CheckOutDialog_New",
                    RWT.getLocale()));
            groupNew.setLayout(new GridLayout());
            for (Object object : mNewActivityActions) {
                IWorkflowAction action = (IWorkflowAction) object;
                mActionMap.put(action.getId(), action);
                Button button = toolkit.createButton(groupNew,
                        action.getText(), SWT.RADIO);
                button.addMouseListener(doubleClickListener);
                button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                mRadioButtonGroup.registerButton(button, action.getId());

                // Reached with the flag still false only when the existing list was empty, so the
                // first new activity becomes the default.
                if (!selection) {
                    selection = true;
                    mRadioButtonGroup.setSelectedValue(action.getId());
                }
            }
        }
        return container;
    }
}
