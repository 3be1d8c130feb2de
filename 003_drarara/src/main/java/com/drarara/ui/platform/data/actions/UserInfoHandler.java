/*
 * Command handler that opens UserInfoDialog on the event's active shell inside SafeRunner, so
 * exceptions from finding the shell or building the dialog are handled there rather than thrown
 * from execute, which always returns null.
 */
package com.drarara.ui.platform.data.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.ui.handlers.HandlerUtil;

public class UserInfoHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent pEvent) throws ExecutionException {
		
		SafeRunner.run(new SafeRunnable() {

			public void run() throws Exception {
				new UserInfoDialog(HandlerUtil.getActiveShellChecked(pEvent)).open();				
			}
		});
		return null;
	}

}
