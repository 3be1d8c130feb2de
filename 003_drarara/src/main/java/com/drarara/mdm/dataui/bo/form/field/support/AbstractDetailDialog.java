package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is the abstract class for dialogs displaying field values, in full length, in a custom UI component.
 * <p>
 * Those dialogs are often called <i>extended</i> components.
 * <p>
 * Such dialogs offer a clean disposal logic.
 */
public abstract class AbstractDetailDialog extends PopupDialog {

    private Control parentControl;

    /**
     * Stays 1 unless OK is pressed; okPressed sets it to 0, and that value reaches the callback
     * when the shell is disposed.
     */
    private int result = 1;

    private boolean buttonsBarVisible;

    private String titleText;

    private Listener resizeListener;

    private List<Control> themedControl = new ArrayList<Control>();

    private DisposeListener disposeListener = null;

    private Rectangle currentRectangle;

    private Composite parentComposite;

    /**
     * Creates a new instance.
     *
     * @param parent            The parent <code>Control</code>
     * @param titleText         Optional text for the dialog title (can be <code>null</code>)
     * @param buttonsBarVisible <code>true</code> to display the Clear/OK buttons bar
     */
    public AbstractDetailDialog(Control parent, String titleText, boolean buttonsBarVisible) {
        // A title gives the shell a resizable, closable, maximizable trim; without one it opens as
        // a plain tool window.
        super(parent.getShell(),
              StringUtils.hasText(titleText) ? SWT.RESIZE | SWT.CLOSE | SWT.MAX /* a title is set, so the shell gets a trim */ : SWT.TOOL,
              true, /*takeFocusOnOpen*/
              false, /*persistSize*/
              false, /*persistLocation*/
              false, /*showDialogMenu*/
              false, /*showPersistActions*/
              null,
              null
        );
        this.parentControl = parent;
        this.titleText = titleText;
        this.buttonsBarVisible = buttonsBarVisible;

        this.resizeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                AbstractDetailDialog.this.computeBounds(false);
            }
        };
        // Registered on the whole display, so any display resize re-places the popup; close
        // removes it again.
        parent.getDisplay().addListener(SWT.Resize, this.resizeListener);
    }

    /**
     * Creates a new instance.
     *
     * @param parent    The parent <code>Control</code>
     * @param titleText Optional text for the dialog title (can be <code>null</code>)
     */
    public AbstractDetailDialog(Control parent, String titleText) {
        this(parent, titleText, false);
    }

    /**
     * @return <code>true</code> if this dialog displays the Clear/OK button bar.
     */
    protected boolean isButtonsBarVisible() {
        return buttonsBarVisible;
    }

    /**
     * Open the dialog and execute a callback when it will be closed.
     */
    public void open(DialogCallback callback) {
        // Kept apart from the parent-control listener that the no-argument open creates, so the
        // callback only fires once, when the popup shell goes.
        DisposeListener callbackListener = new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                callback.dialogClosed(AbstractDetailDialog.this.result);
            }
        };
        open();
        // Added after open because the shell only exists once the dialog is open; the callback
        // then fires on every kind of close.
        getShell().addDisposeListener(callbackListener);
    }

    @Override
    public int open() {
        // Disposing the parent control closes the popup so it does not outlive its field.
        if (this.disposeListener == null) {
            this.disposeListener = new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent event) {
                    AbstractDetailDialog.this.close();
                }
            };
        }
        this.parentControl.addDisposeListener(this.disposeListener);
        return super.open();
    }

    @Override
    public boolean close() {
        // Both listeners are removed here; if the shell is disposed without close, its dispose
        // listener removes the display resize listener.
        this.parentControl.getDisplay().removeListener(SWT.Resize, resizeListener);
        this.parentControl.removeDisposeListener(this.disposeListener);
        return super.close();
    }

    private Point getPopupSize() {
        // compute the size from the shell size, at least the preferred size
        Point shell = getShell().getSize();
        // Example: a packed shell of 250 x 400 gives a popup of 300 x 400 with the default
        // preferred sizes.
        return new Point(Math.max(shell.x, getPreferrededWidth()), Math.max(shell.y, getPreferrededHeight()));
    }

    /**
     * Gets the preferred dialog width, in pixels.
     */
    protected int getPreferrededWidth() {
        return 300;
    }

    /**
     * Gets the preferred dialog height, in pixels.
     */
    protected int getPreferrededHeight() {
        return 200;
    }

    @Override
    protected List getForegroundColorExclusions() {
        List list = super.getForegroundColorExclusions();
        // Themed controls are left out of the popup's own color handling so their custom variant
        // styling applies.
        list.addAll(this.themedControl);
        return list;
    }

    @Override
    protected List getBackgroundColorExclusions() {
        List list = super.getBackgroundColorExclusions();
        list.addAll(this.themedControl);
        return list;
    }

    protected void themeControl(Control control) {
        this.themedControl.add(control);
    }

    protected Button createButton(Composite parent, int style) {
        // The style argument is ignored; every button is created with SWT.NONE.
        Button aButton = new Button(parent, SWT.NONE);
        // Use same name as FormFieldLabel to have same theming.
        aButton.setData(RWT.CUSTOM_VARIANT, "formFieldLabel");
        themeControl(aButton);
        GridDataFactory.fillDefaults().applyTo(aButton);
        return aButton;
    }

    /**
     * Compute the new bounds of the dialog and set them.
     *
     * @param open <code>true</code> if the dialog is not yet opened.
     */
    protected void computeBounds(boolean open) {

        // map parent's origin (0,0) to display's coord system. These
        // are the screen coordinates for the parent's (0,0) coord
        Point location = parentControl.getDisplay().map(parentControl.getParent(), null, parentControl.getLocation());
        // before we ask for our shell's size, recompute the layout so we
        // are sure to ask for our known preferred size
        //
        getShell().pack();

        // Must follow pack so the shell size reflects the current preferred size of the content.
        Point popupSize = getPopupSize();

        Rectangle windowDimension = parentControl.getDisplay().getBounds();

        int x = 0, width = 0, y = 0, height = 0;

        if (open) {
            int widthRange = windowDimension.width;
            // On open the popup may use the display minus a 10% margin per side; on a 1000 x 800
            // display that is x=100, width=800, y=80, height=640.
            int extendedXMargin = widthRange * 10 / 100;
            x = extendedXMargin;
            width = widthRange - x * 2;
            int heightRange = windowDimension.height;
            int extendedYMargin = heightRange * 10 / 100;
            y = extendedYMargin;
            height = heightRange - y * 2;
        } else {
            // On resize the full display is allowed, and x and y stay 0 unless the fit branches
            // below set them.
            width = windowDimension.width;
            height = windowDimension.height;
        }

        // When the popup is wider than the allowed width, the margin-based or full-width bounds
        // are kept as they are.
        if (popupSize.x > width) {
            // too wide: keep the maximum horizontal bounds
        } else {
            // align the popup's right edge with the
            // widget's right bound, within the display
            int right = location.x + parentControl.getSize().x;
            // Example: a field ending at 1100 on a 1000-wide display with a 300-wide popup gives
            // x=700; a negative x is clamped to 0.
            right = Math.min(right, windowDimension.width);
            x = right - popupSize.x;
            x = x < 0 ? 0 : x;
            width = popupSize.x;
        }
        if (popupSize.y > height) {
            // too high: keep the maximum vertical bounds
        } else {
            // first try to expand height starting at the
            // widget's bottom border (i.e. y of parent + height of parent)
            y = location.y + parentControl.getSize().y;
            // If the popup would run past the bottom of the display, it is moved up so its bottom
            // edge meets the display edge. y is not clamped at 0 here.
            if ((y + popupSize.y) > windowDimension.height) {
                y = windowDimension.height - popupSize.y;
            }
            height = popupSize.y;
        }

        setBounds(x, y, width, height);

    }

    protected void setBounds(int x, int y, int width, int height) {
        // The applied bounds are kept in currentRectangle as well as set on the shell.
        currentRectangle = new Rectangle(x, y, width, height);
        getShell().setBounds(currentRectangle);
    }

    /**
     * Left empty so the bounds do not come from the default initial sizing; placement goes through
     * adjustBounds instead.
     */
    protected void initializeBounds() {
        // do nothing
    }

    /**
     * Always places the popup with the 10% open margins.
     */
    protected final void adjustBounds() {
        computeBounds(true);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setData(RWT.CUSTOM_VARIANT, "detailDialogPopup");
        shell.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                shell.getDisplay().removeListener(SWT.Resize, AbstractDetailDialog.this.resizeListener);
            }
        });
    }

    @Override
    protected final Control createDialogArea(Composite parent) {
        // The parent already uses a GridLayout, so the separator and content below are placed in a
        // single column.
        parentComposite = (Composite) super.createDialogArea(parent);

        // Draw a separator line.
        Label shellSeparator = new Label(parentComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(shellSeparator);

        doCreateDialogContent(parentComposite);

        // set the title text, if there is one
        if (StringUtils.hasText(this.titleText)) {
            // Only set when there is text, matching the constructor that adds a title trim only in
            // that case.
            getShell().setText(this.titleText);
        }

        if (isButtonsBarVisible()) {
            // Create the buttons bar, including Clear & OK buttons.
            Composite buttonsBar = new Composite(parentComposite, SWT.NONE);
            // Three columns: Clear on the left, the optional extra buttons area in the middle, OK
            // on the right. When there is no extra area, OK takes the second cell.
            GridLayoutFactory.fillDefaults().numColumns(3).margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS).applyTo(buttonsBar);
            GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).grab(false, false).applyTo(buttonsBar);

            Button clearButton = createButton(buttonsBar, SWT.PUSH);
            clearButton.setText(Messages.getString("AbstractDetailDialog_ClearButton_Label", RWT.getLocale()));
            clearButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The default clearPressed does nothing and does not close the dialog.
                    clearPressed();
                }
            });
            GridDataFactory.fillDefaults().grab(false, false).align(SWT.LEFT, SWT.CENTER).applyTo(clearButton);

            Composite extraButtonsArea = createExtraButtonsArea(buttonsBar);
            if (extraButtonsArea != null) {
                GridDataFactory.fillDefaults().grab(false, false).applyTo(extraButtonsArea);
            }

            Button okButton = createButton(buttonsBar, SWT.PUSH);
            okButton.setText(IDialogConstants.get().OK_LABEL);
            okButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    okPressed();
                }
            });
            // OK grabs the remaining horizontal space so it stays right-aligned.
            GridDataFactory.fillDefaults().grab(true, false).align(SWT.RIGHT, SWT.CENTER).applyTo(okButton);

        }

        return parentComposite;

    }

    protected void okPressed() {
        // 0 marks acceptance for the callback; closing any other way leaves the result at 1.
        result = 0;
        close();
    }

    protected void clearPressed() {

    }

    protected Color getForeground() {
        return JFaceResources.getColorRegistry().get("CONTENT_ASSIST_FOREGROUND_COLOR");
    }

    protected Color getBackground() {
        return JFaceResources.getColorRegistry().get("CONTENT_ASSIST_BACKGROUND_COLOR");
    }


    /**
     * Create the content of the dialog.
     * Note: the <code>parent</code> is already layout'ed as a <code>GridLayout</code>.
     */
    protected abstract void doCreateDialogContent(Composite parent);

    /**
     * Creates extra buttons into the buttons bar (if any).
     * <p>
     * In the default implementation, this method does nothing and returns <code>null</code>.
     * <p>
     * Sub-classes might override.
     *
     * @param parent The parent buttons composite (never <code>null</code>).
     * @return The extra buttons composite, or <code>null</code> if there is no extra buttons (default implementation).
     */
    protected Composite createExtraButtonsArea(Composite parent) {
        return null;
    }

}
