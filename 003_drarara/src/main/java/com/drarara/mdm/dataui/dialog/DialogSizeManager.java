/*
 * Keeps an open dialog's shell sized and placed when the display's bounds change. The constructor
 * hooks a display-level SWT.Resize listener and a shell dispose listener. On each resize the size
 * computer gets the previous and current display sizes, its answer is capped to the display and
 * positioned with DialogSizeUtils.computeDialogLocation, and the current size is stored for the
 * next event. Disposing the shell removes the display listener.
 */
package com.drarara.mdm.dataui.dialog;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils.DialogSizeComputer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class DialogSizeManager {

    private final class DisplayResizeHandler implements Listener {

        @Override
        public void handleEvent(Event event) {
            if (event.type == SWT.Resize) {
                handleDisplayResized();
            }
        }
    }

    private final class DisposeHandler implements DisposeListener {

        @Override
        public void widgetDisposed(DisposeEvent event) {
            handleDialogDisposed();
        }
    }

    private final Dialog dialog;

    private final Display display;

    private final DisplayResizeHandler resizeListener;

    private final DialogSizeComputer dialogSizeComputer;

    /**
     * The "before" size passed to the computer, taken at construction and refreshed after every
     * resize.
     */
    private Point previousDisplaySize;

    DialogSizeManager(Dialog dialog, Shell dialogShell, DialogSizeComputer dialogSizeComputer) {
        Assert.assertArgumentNotNull(dialog);
        Assert.assertArgumentNotNull(dialogShell);
        Assert.assertArgumentNotNull(dialogSizeComputer);
        this.dialog = dialog;
        this.display = dialogShell.getDisplay();
        this.dialogSizeComputer = dialogSizeComputer;
        this.resizeListener = new DisplayResizeHandler();
        // The display and shell hold the inner listeners, which hold this instance, so it stays
        // alive without the caller keeping a reference.
        display.addListener(SWT.Resize, resizeListener);
        dialogShell.addDisposeListener(new DisposeHandler());

        previousDisplaySize = displaySize();
    }

    private Point displaySize() {
        return new Point(display.getBounds().width, display.getBounds().height);
    }

    public void handleDialogDisposed() {
        display.removeListener(SWT.Resize, resizeListener);
    }

    private void handleDisplayResized() {
        final Rectangle displayBounds = display.getBounds();
        final Point displaySize = displaySize();
        // Must run before previousDisplaySize is overwritten below. The default computer keeps the
        // shell's width or height only when it is smaller than the old display. Otherwise the
        // value stays Integer.MAX_VALUE, so a full-screen dialog is given the whole new display.
        final Point dialogSize = dialogSizeComputer.computeDialogSize(dialog, previousDisplaySize, displaySize);
        final int constrainedWidth = Math.min(dialogSize.x, displayBounds.width);
        final int constrainedHeight = Math.min(dialogSize.y, displayBounds.height);
        final Point constrainedSize = new Point(constrainedWidth, constrainedHeight);
        // E.g. 850x550 on a 1280x720 display: x = 640 - 425 = 215, y = 360 - 366 = -6, clamped to
        // 0.
        final Point location = DialogSizeUtils.computeDialogLocation(displaySize, constrainedSize);
        dialog.getShell().setBounds(location.x, location.y, constrainedWidth, constrainedHeight);

        previousDisplaySize = displaySize;
    }
}
