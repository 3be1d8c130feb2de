package com.drarara.mdm.dataui.dialog;

import com.drarara.commons.util.lang.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public final class DialogSizeUtils {

    /**
     * Interface that defines a strategy for computing the dialog size according to a change in screen size.
     */
    public static interface DialogSizeComputer {
        /**
         * Returns the new dialog size according to the previous and new screen sizes.
         *
         * @param dialog the target dialog.
         * @param previousDisplaySize the previous screen size.
         * @param newDisplaySize the new screen size.
         * @return the new dialog size.
         */
        Point computeDialogSize(Dialog dialog, Point previousDisplaySize, Point newDisplaySize);
    }

    /**
     * Remembers the last shell size that was smaller than the display, so a dialog that filled the
     * old screen is not kept full-screen at that old size.
     */
    private static final class DefaultSizeComputer implements DialogSizeComputer {
        /**
         * MAX_VALUE means no smaller size has been seen yet; min() below then falls back to the
         * full new display size.
         */
        private int lastKnownNonFullScreenShellX = Integer.MAX_VALUE;

        private int lastKnownNonFullScreenShellY = Integer.MAX_VALUE;

        @Override
        public Point computeDialogSize(Dialog dialog, Point previousDisplaySize, Point newDisplaySize) {
            // A width equal to or above the old display width is treated as full-screen and not
            // recorded.
            if (dialog.getShell().getSize().x < previousDisplaySize.x) {
                lastKnownNonFullScreenShellX = dialog.getShell().getSize().x;
            }
            if (dialog.getShell().getSize().y < previousDisplaySize.y) {
                lastKnownNonFullScreenShellY = dialog.getShell().getSize().y;
            }
            // For example, with a remembered width of 850 and a new display width of 800, the
            // result is 800. On a 1920-wide display the result is 850.
            final int x = Math.min(lastKnownNonFullScreenShellX, newDisplaySize.x);
            final int y = Math.min(lastKnownNonFullScreenShellY, newDisplaySize.y);
            return new Point(x, y);
        }
    }

    /**
     * Predefined large dialog size.
     */
    public static final Point LARGE_DIALOG_SIZE = new Point(850, 550);

    /**
     * Predefined medium dialog size.
     */
    public static final Point MEDIUM_DIALOG_SIZE = new Point(850, 350);

    private DialogSizeUtils() {
    }

    /**
     * Makes sure that a shell style is resizable.
     *
     * @param shellStyle the current {@link org.eclipse.swt.widgets.Shell} style.
     * @return the shell style with the {@link SWT#RESIZE} and {@link SWT#MAX} constants added.
     */
    public static int resizableShellStyle(int shellStyle) {
        // In order to allow resizing, we enable the SWT.RESIZE style. We also enable SWT.MAX so
        // that the dialog can be maximized.
        return shellStyle | SWT.RESIZE | SWT.MAX;
    }

    /**
     * Computes the location of a dialog of the given size on a display of the given size.
     *
     * @param displaySize the display size.
     * @param shellDialogSize the dialog size.
     * @return the dialog's location.
     */
    public static Point computeDialogLocation(Point displaySize, Point shellDialogSize) {
        // For example, a 1000x800 display with an 850x550 dialog gives x = 500 - 425 = 75 and y =
        // 400 - 366 = 34.
        final Point monitorCenter = new Point(displaySize.x / 2, displaySize.y / 2);
        // x is not clamped, so a dialog wider than the display gets a negative x.
        final int x = monitorCenter.x - shellDialogSize.x / 2;
        // For y, we subtract two thirds of the dialog height instead of half of it in order to give
        // less space to the top portion of the dialog.
        int y = monitorCenter.y - (shellDialogSize.y * 2) / 3;
        // A tall dialog would otherwise start above the top edge.
        if (y < 0) {
            y = 0;
        }
        if (y + shellDialogSize.y > displaySize.y) {
            // This assigns dialog height minus display height, which is not the same as display
            // height minus dialog height.
            y = shellDialogSize.y - displaySize.y;
        }
        return new Point(x, y);
    }

    /**
     * Registers a listener which will resize and move (if needed) the dialog following a changing of the screen
     * size.
     * <p/>
     * This uses a default strategy for computing the dialog size.
     *
     * @param dialog the target {@link org.eclipse.jface.dialogs.Dialog}.
     * @param dialogShell the dialog's shell.
     */
    public static void registerDisplayResizeListener(Dialog dialog, Shell dialogShell) {
        // Each registration gets its own computer, because DefaultSizeComputer keeps per-dialog
        // state.
        registerDisplayResizeListener(dialog, dialogShell, new DefaultSizeComputer());
    }

    /**
     * Registers a listener which will resize and move (if needed) the dialog following a changing of the screen
     * size using a custom strategy for computing the dialog size.
     *
     * @param dialog the target {@link org.eclipse.jface.dialogs.Dialog}.
     * @param dialogShell the dialog's shell.
     * @param dialogSizeComputer the dialog size computer to use.
     */
    public static void registerDisplayResizeListener(Dialog dialog, Shell dialogShell, DialogSizeComputer dialogSizeComputer) {
        Assert.assertArgumentNotNull(dialog);
        Assert.assertArgumentNotNull(dialogShell);
        Assert.assertArgumentNotNull(dialogSizeComputer);
        // The instance is not stored. It stays reachable through the display listener until the
        // shell is disposed.
        new DialogSizeManager(dialog, dialogShell, dialogSizeComputer);
    }

}
