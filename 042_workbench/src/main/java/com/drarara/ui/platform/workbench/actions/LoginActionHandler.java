/*
 * A command handler whose execute does nothing and returns null, so running its command has no
 * effect.
 */
package com.drarara.ui.platform.workbench.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LoginActionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent pEvent) throws ExecutionException {
		return null;
	}

}
