/*
 * A command handler that passes the event's active shell to
 * RWTApplicationUtils.doLogoutApplication. That shell may be null if the event carries none.
 */
package com.drarara.ui.platform.workbench.actions;

import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the invalidate session command.
 *
 */
public class InvalidateSessionCommandHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent pEvent) {
		RWTApplicationUtils.doLogoutApplication(HandlerUtil.getActiveShell(pEvent));
		return null;
	}

}
