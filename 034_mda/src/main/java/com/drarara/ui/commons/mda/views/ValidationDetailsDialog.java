/*
 * Shows one validation message in a resizable dialog and lets the user step through the rest of
 * the report. The constructor sorts the report messages by the chosen grouping. Next and previous
 * find the current message in that sorted list with indexOf and move one step. They then refresh
 * every label through setValidationMessage and push a matching tree path to the given selection
 * provider. The object label is re-truncated from the stored full text on each shell resize, and
 * the go-to-object button closes the dialog with a custom return code.
 */
package com.drarara.ui.commons.mda.views;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents a validation message details dialog.
 * 
 */
public class ValidationDetailsDialog extends TrayDialog {

    /**
     * Return code set when the user asks to jump to the message's object; callers can read it
     * through the dialog's return code after it closes.
     */
    protected static final int GO_TO_OBJECT_PRESSED = 666;

    /**
     * Used both as the shell's minimum size and as its initial size; MIN_WIDTH also derives the
     * description's width hint.
     */
    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 320;

    private ValidationMessage<?> currentValidationMessage;
    private Label severityText;
    private Label objectText;
    private Label typeText;
    private Text descriptionText;

    private Label severityImageLabel;
    private Label objectImage;

    private Button previousButton;
    private Button nextButton;
    private Button goToObjectButton;

    /**
     * Report messages in grouping order. Positions here define next and previous, and they are
     * found by equals-based indexOf, so a duplicate message resolves to its first occurrence.
     */
    private ImmutableList<ValidationMessage<?>> validationMessages;

    private String objectSourceText = ""; // Full object text, shortened when displayed
    private ISelectionProvider selectionProvider;
    private ValidationLogView.TreeGroupBy groupBy;

    protected ValidationDetailsDialog(Shell shell, ValidationMessage<?> validationMessage,
            List<ValidationMessage<?>> reportMessages, ValidationLogView.TreeGroupBy groupBy,
            ISelectionProvider selectionProvider) {
        super(shell);
        this.currentValidationMessage = validationMessage;
        this.setShellStyle(SWT.TITLE | SWT.RESIZE | SWT.MODELESS | SWT.CLOSE | SWT.MAX | SWT.MIN
                | SWT.APPLICATION_MODAL);
        // The helper returns an ImmutableList, so the navigation order is fixed once here for as
        // long as the dialog is open.
        this.validationMessages = ValidationReportHelper
                .createSortedValidationMessages(reportMessages, groupBy);
        this.groupBy = groupBy;
        this.selectionProvider = selectionProvider;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
        // Each resize recomputes how much of the object text fits the label's new width.
        newShell.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event event) {
                updateObjectText();
            }
        });
    }

    @Override
    protected Point getInitialSize() {
        return new Point(MIN_WIDTH, MIN_HEIGHT);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        getShell().setText(
                Messages.getString("ValidationDetailsDialog_DialogTitle", RWT.getLocale())); //$NON-NLS-1$

        Composite container = new Composite(area, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(container);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

        createQualifiersArea(container);
        createDescriptionArea(container);

        // Runs only after both areas are built, because it writes into their labels and buttons;
        // this is where the constructor's message is first shown.
        setValidationMessage(currentValidationMessage);

        return container;
    }

    /**
     * Precondition: the dialog area must already exist, since every widget field is dereferenced
     * here. It also refreshes the enabled state of next and previous, which createButtons sets
     * only once, from the constructor's message.
     */
    public void setValidationMessage(final ValidationMessage<?> validationMessage) {
        this.currentValidationMessage = validationMessage;

        severityText.setText(ValidationReportHelper.getSeverityLabel(validationMessage.getSeverity()));
        severityImageLabel.setImage(ValidationReportHelper.getSeverityImage(validationMessage.getSeverity()));

        // Keep the full label so that later resizes truncate from it rather than from an already
        // shortened string.
        objectSourceText = ValidationReportHelper.getObjectLabel(validationMessage);
        updateObjectText();
        objectImage.setImage(ValidationReportHelper.getObjectImage(validationMessage));

        typeText.setText(ValidationReportHelper.getObjectTypeLabel(validationMessage));
        descriptionText.setText(validationMessage.getMessage(RWT.getLocale()));

        nextButton.setEnabled(hasNext());
        previousButton.setEnabled(hasPrevious());
    }

    private void createQualifiersArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(2).applyTo(container);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

        createQualifiersElements(container);
        createButtons(container);
    }

    private void createQualifiersElements(Composite container) {
        Composite qualifiersContainer = new Composite(container, SWT.NONE);
        // Three columns hold caption, icon and value; the type row has no icon, so its value spans
        // two columns.
        GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(3).applyTo(qualifiersContainer);
        GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(qualifiersContainer);

        Label label = new Label(qualifiersContainer, SWT.NONE);
        label.setText(Messages.getString("ValidationDetailsDialog_SeverityLabel", RWT.getLocale())); //$NON-NLS-1$
        severityImageLabel = new Label(qualifiersContainer, SWT.NONE);
        severityText = new Label(qualifiersContainer, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(severityText);

        label = new Label(qualifiersContainer, SWT.NONE);
        label.setText(Messages.getString("ValidationDetailsDialog_ObjectLabel", RWT.getLocale())); //$NON-NLS-1$
        objectImage = new Label(qualifiersContainer, SWT.NONE);
        objectText = new Label(qualifiersContainer, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(objectText);

        label = new Label(qualifiersContainer, SWT.NONE);
        label.setText(Messages.getString("ValidationDetailsDialog_TypeLabel", RWT.getLocale())); //$NON-NLS-1$
        typeText = new Label(qualifiersContainer, SWT.NONE);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(typeText);
    }

    private void createButtons(Composite container) {
        Composite buttonsContainer = new Composite(container, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).spacing(3, 1).margins(0, 0)
                .applyTo(buttonsContainer);
        GridDataFactory.fillDefaults().applyTo(buttonsContainer);

        previousButton = new Button(buttonsContainer, SWT.NONE);
        GridDataFactory.fillDefaults().applyTo(previousButton);
        previousButton.setToolTipText(Messages.getString(
                "ValidationDetailsDialog_PreviousTooltip", RWT.getLocale())); //$NON-NLS-1$
        previousButton.setImage(CommonIcons.PREVIOUS_UP.getImage());
        // Initial state comes from the constructor's message; setValidationMessage updates it on
        // every later change.
        previousButton.setEnabled(hasPrevious());
        previousButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                previousPressed();
            }
        });

        nextButton = new Button(buttonsContainer, SWT.NONE);
        GridDataFactory.fillDefaults().applyTo(nextButton);
        nextButton.setToolTipText(Messages.getString(
                "ValidationDetailsDialog_NextTooltip", RWT.getLocale())); //$NON-NLS-1$
        nextButton.setImage(CommonIcons.NEXT_DOWN.getImage());
        nextButton.setEnabled(hasNext());
        nextButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                nextPressed();
            }
        });

        goToObjectButton = new Button(buttonsContainer, SWT.NONE);
        GridDataFactory.fillDefaults().applyTo(goToObjectButton);
        goToObjectButton.setToolTipText(Messages.getString(
                "ValidationLogView_GoToObject", RWT.getLocale())); //$NON-NLS-1$
        goToObjectButton.setImage(CommonIcons.GO_TO_OBJECT.getImage());
        goToObjectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                goToObjectPressed();
            }
        });
    }

    private void createDescriptionArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(container);
        GridDataFactory.fillDefaults().grab(false, true).applyTo(container);

        Label label = new Label(container, SWT.NONE);
        label.setText(Messages.getString("ValidationDetailsDialog_DescriptionLabel", RWT.getLocale())); //$NON-NLS-1$

        // Read-only wrapping text. The width hint of MIN_WIDTH - 50, which is 350 pixels, gives
        // the field a preferred width below the minimum dialog width, while grab lets it take the
        // remaining space.
        descriptionText = new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP);
        GridDataFactory.fillDefaults().hint(MIN_WIDTH - 50, 0).grab(true, true)
                .applyTo(descriptionText);
        descriptionText.setEditable(false);

    }

    // Truncates the object text to roughly the number of characters fitting the label width
    private void updateObjectText() {
        // Assumes about six pixels per character: a 300 pixel wide label gives 300 / 6 - 1 = 49
        // characters before the end is replaced by an ellipsis.
        objectText.setText(EllipsisUtil.ellipsisEnd(objectSourceText, objectText.getSize().x / 6 - 1));
    }

    private void goToObjectPressed() {
        // The return code must be set before close, since closing ends the dialog with whatever
        // code is set at that moment.
        setReturnCode(GO_TO_OBJECT_PRESSED);
        this.close();
    }

    private void previousPressed() {
        // The guard repeats the button's enabled check. The step is index - 1 in the sorted list,
        // for example moving from index 2 to index 1.
        if (hasPrevious()) {
            setValidationMessage(validationMessages.get(validationMessages
                    .indexOf(currentValidationMessage) - 1));
            // Moves the view's tree selection to the new message after the labels have been
            // updated.
            setSelectionToCurrentMessage();
        }
    }

    private void nextPressed() {
        if (hasNext()) {
            setValidationMessage(validationMessages.get(validationMessages
                    .indexOf(currentValidationMessage) + 1));
            setSelectionToCurrentMessage();
        }
    }

    private void setSelectionToCurrentMessage() {
        // Builds a two-level tree path of group element, then message. The group element depends
        // on the grouping: the severity, the message class from the helper, or the message's
        // object. Any other grouping leaves the selection unchanged.
        switch (groupBy) {
        case SEVERITY:
            selectionProvider.setSelection(new TreeSelection(new TreePath(new Object[] {
                    currentValidationMessage.getSeverity(), currentValidationMessage })));
            break;
        case OBJECT_TYPE:
            selectionProvider.setSelection(new TreeSelection(new TreePath(new Object[] {
                    ValidationReportHelper.getValidationMessageClass(currentValidationMessage),
                    currentValidationMessage })));
            break;
        case OBJECT:
            selectionProvider.setSelection(new TreeSelection(new TreePath(new Object[] {
                    ValidationReportHelper.getValidationMessageObject(currentValidationMessage),
                    currentValidationMessage })));
            break;
        default:
            break;
        }
    }

    /**
     * True only when the current message is found and is not last. With 3 messages, index 1 gives
     * true and index 2 gives false, and a message missing from the list (index -1) gives false.
     */
    private boolean hasNext() {
        final int index = validationMessages.indexOf(currentValidationMessage);
        final int size = validationMessages.size();
        if (index >= 0 && size > 1 && index < size - 1) {
            return true;
        }
        return false;
    }

    /**
     * True only when the current message is found beyond the first slot, so index -1 or 0 gives
     * false. The size check is already implied by index > 0.
     */
    private boolean hasPrevious() {
        final int index = validationMessages.indexOf(currentValidationMessage);
        final int size = validationMessages.size();
        if (index > 0 && size > 1) {
            return true;
        }
        return false;
    }

}
