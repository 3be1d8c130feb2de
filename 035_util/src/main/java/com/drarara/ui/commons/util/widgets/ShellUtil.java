package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ShellUtil {
    /**
     * Place le shell au centre de la zone du shell parent
     * 
     * @param pShell
     * @param pParentShell
     *            , not null
     */
    public static void centerInParentShell(final Shell pShell, final Shell pParentShell) {

        // Silently does nothing if either shell has already been disposed.
        if (pShell.isDisposed() || pParentShell.isDisposed()) {
            return;
        }
        // recupere la bounding box du shell parent
        Rectangle r = pParentShell.getBounds();
        // recupere la bounding box du dialogue
        Rectangle r2 = pShell.getBounds();

        // Example: parent at x=100, width 800, dialog width 300 gives x = 100 + 250 = 350. A
        // dialog larger than its parent gets a negative offset and overflows on both sides.
        int x = r.x + (r.width - r2.width) / 2; // definit l'origine du cadre
                                                // pour le centrage
        int y = r.y + (r.height - r2.height) / 2; // definit l'origine du cadre
        // pour le centrage

        pShell.setLocation(x, y);
    }

    /**
     * Re-centres the shell on every event it receives; it is registered for SWT.Resize on the
     * parent.
     */
    public static class CenterOnResizeListner implements Listener {

        private Shell mParentShell;
        private Shell mShell;

        /**
         * @param pShellToCenter
         * @param pParentShellToCenterIn
         */
        public CenterOnResizeListner(final Shell pShellToCenter,
                final Shell pParentShellToCenterIn) {
            super();
            this.mShell = pShellToCenter;
            this.mParentShell = pParentShellToCenterIn;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleEvent(Event e) {
            ShellUtil.centerInParentShell(mShell, mParentShell);
        }

    }

    /**
     * pShellToCenter s'enlignera au centre du parent shell à chaque fois que
     * pParentShellToCenterIn sera resizé.
     * 
     * @param pShellToCenter
     * @param pParentShellToCenterIn
     */
    public static void keepCenteredInParentShell(final Shell pShellToCenter,
            final Shell pParentShellToCenterIn) {
        // Centres once right away, since no resize event may arrive before the shell is shown.
        centerInParentShell(pShellToCenter, pParentShellToCenterIn);
        // fenetre pas constante en taille
        // Bonne pratique : Deconnecter les listeners pour eviter les fuites memoires
        final CenterOnResizeListner resizeListener = new CenterOnResizeListner(
                pShellToCenter, pParentShellToCenterIn);
        pParentShellToCenterIn.addListener(SWT.Resize, resizeListener);
        // Removing the resize listener when the child is disposed keeps the parent from holding a
        // reference to the child shell.
        pShellToCenter.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent pEvent) {
                pParentShellToCenterIn.removeListener(SWT.Resize,
                        resizeListener);
            }
        });
    }
}
