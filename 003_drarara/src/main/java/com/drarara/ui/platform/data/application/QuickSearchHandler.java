/*
 * Command handler that moves keyboard focus to the search text that DataWindowComposer finds in
 * the active window's shell, but only when that field exists and is enabled; it always returns
 * null.
 */
package com.drarara.ui.platform.data.application;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class QuickSearchHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent pEvent) throws ExecutionException {
        Shell mainShell = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell();
        Text textSearch = DataWindowComposer.getSearchText(mainShell);
        if (textSearch != null && textSearch.isEnabled()) {
            textSearch.setFocus();
        }
        return null;
    }

}
