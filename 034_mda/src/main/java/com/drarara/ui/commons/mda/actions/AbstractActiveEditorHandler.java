/*
 * Base command handler that tracks the workbench's active editor so subclasses can derive their
 * state from it. The constructor registers a window listener. The first window activation captures
 * the active window and attaches a part listener to its part service. From then on most part
 * events re-read the active page's editor into mActiveEditor and call the updateState hook.
 * dispose detaches both listeners.
 */
package com.drarara.ui.commons.mda.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractActiveEditorHandler extends AbstractHandler {

    private IWorkbenchWindow mActiveWindow;
    private IEditorPart mActiveEditor;

    private class Listen4ActiveWindow implements IWindowListener {

        @Override
        public void windowActivated(IWorkbenchWindow pWindow) {
            updateActiveWindow();
        }

        @Override
        public void windowDeactivated(IWorkbenchWindow pWindow) {
        }

        @Override
        public void windowClosed(IWorkbenchWindow pWindow) {
        }

        @Override
        public void windowOpened(IWorkbenchWindow pWindow) {
        }
    }

    private class Listen4ActiveEditor implements IPartListener2 {

        @Override
        public void partActivated(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        @Override
        public void partBroughtToTop(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        @Override
        public void partClosed(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        @Override
        public void partDeactivated(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        /**
         * Opening a part alone does not refresh the tracked editor.
         */
        @Override
        public void partOpened(IWorkbenchPartReference pPartRef) {
        }

        @Override
        public void partHidden(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        @Override
        public void partVisible(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }

        @Override
        public void partInputChanged(IWorkbenchPartReference pPartRef) {
            updateActiveEditor();
        }
    }

    private IPartListener2 mPartListener = new Listen4ActiveEditor();
    private IWindowListener mWindowListener = new Listen4ActiveWindow();

    public AbstractActiveEditorHandler() {
        // Install listener
        PlatformUI.getWorkbench().addWindowListener(mWindowListener);
    }

    /**
     * Only one window is ever tracked: once a window is captured, activation of a different
     * non-null window throws RuntimeException. Until the first activation event, mActiveWindow
     * stays null and getActiveEditor returns null.
     */
    public void updateActiveWindow() {
        if (this.mActiveWindow == null) {
            this.mActiveWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            this.mActiveWindow.getPartService().addPartListener(this.mPartListener);
        } else if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null && mActiveWindow != PlatformUI.getWorkbench().getActiveWorkbenchWindow()) {
            throw new RuntimeException("Changing ActiveWindow not supported");
        }
    }

    /**
     * updateState runs only when an active page exists; clearing the editor in the else branch
     * does not notify subclasses.
     */
    public void updateActiveEditor() {
        if (this.mActiveWindow != null && this.mActiveWindow.getActivePage() != null) {
            setActiveEditor(this.mActiveWindow.getActivePage().getActiveEditor());
            updateState();
        } else {
            setActiveEditor(null);
        }
    }

    /**
     * Subclass hook called after each editor refresh; override it to recompute state from
     * getActiveEditor().
     */
    protected void updateState() {
        // do nothing by default
    }

    protected IEditorPart getActiveEditor() {
        return this.mActiveEditor;
    }

    protected void setActiveEditor(IEditorPart pActiveEditor) {
        this.mActiveEditor = pActiveEditor;
    }

    /**
     * The part listener is removed only if a window was captured, while the window listener added
     * in the constructor is always removed.
     */
    @Override
    public void dispose() {
        if (mActiveWindow != null) {
            this.mActiveWindow.getPartService().removePartListener(this.mPartListener);
        }
        PlatformUI.getWorkbench().removeWindowListener(this.mWindowListener);
        super.dispose();
    }

}
