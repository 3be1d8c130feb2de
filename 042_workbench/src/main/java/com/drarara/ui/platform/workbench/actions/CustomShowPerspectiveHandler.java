package com.drarara.ui.platform.workbench.actions;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.commands.State;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.ShowPerspectiveHandler;

/**
 * Similar to the platform's ShowPerspectiveHandler class but handle the
 * IPreferredPerspectivePart class.
 * When a perspective switch is required (the choosen perspective does not equals the current one)
 * the handler obtain a preferred perspective from the IPreferredPerspectivePart interface of the current active part.
 * If the choosen perspective will be the same that the preferred one, toggle it. Else, toggle the user's choice.
 * 
 *
 */
public class CustomShowPerspectiveHandler extends AbstractHandler {

	/**
	 * The handler to which we will delegate all the presentation machinery.
	 */
	private ShowPerspectiveHandler mHandler;

	/**
	 * Create a show perspective handler.
	 */
	public CustomShowPerspectiveHandler() {

		mHandler = new ShowPerspectiveHandler();

	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

		mHandler.addHandlerListener(handlerListener);

	}

	@Override
	public void dispose() {

		mHandler.dispose();

	}

	/**
	 * equals and hashCode delegate to the wrapped handler, so this handler compares equal only as
	 * that handler defines it.
	 */
	@Override
	public int hashCode() {
		return mHandler.hashCode();
	}

	@Override
	public final Object execute(final ExecutionEvent pEvent) throws ExecutionException {

		// Choosing the perspective already recorded in the radio state does nothing.
		if (HandlerUtil.matchesRadioState(pEvent)) {
			return null;
		}

		String perspectiveId = pEvent.getParameter("org.eclipse.ui.perspectives.showPerspective.perspectiveId");

		String currentState = pEvent.getParameter("org.eclipse.ui.commands.radioStateParameter");

		// if chosen perspective equals the current perspective, toggle it as
		// done in the ShowPerspectiveHandler
		if (perspectiveId.equals(currentState)) {
			mHandler.execute(pEvent);

		} else {

			// get current active part and check if it implements
			// IPreferredPerspectivePart interface.
			IEditorPart part = HandlerUtil.getActiveEditor(pEvent);
			if (part instanceof IPreferredPerspectivePart) {
				// compute preferred perspective for current active part
				String newPerspectiveId = ((IPreferredPerspectivePart) part).getPreferredPerspectiveID();

				Command command = pEvent.getCommand();
				final State state = command.getState("org.eclipse.ui.commands.radioState");

				// if computer preferred perspective does not equal the choosen
				// one, toggle it
				if (!(newPerspectiveId.equals(state.getValue()))) {
					final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(pEvent);
					try {
						// The preferred perspective is opened in place of the one the user chose.
						window.getWorkbench().showPerspective(newPerspectiveId, window);
						currentState = newPerspectiveId;
					} catch (final WorkbenchException e) {
						throw new ExecutionException("cannot open perspective", e); //$NON-NLS-1$
					}
				} else {
					// toggle the user's chosen perspective
					mHandler.execute(pEvent);
				}
			} else {
				// part does not offer a preferred perspective mechanism, toggle
				// user's choice
				mHandler.execute(pEvent);
			}
		}

		// update handler's state for the next time
		HandlerUtil.updateRadioState(pEvent.getCommand(), currentState);

		return null;
	}

	@Override
	public boolean isEnabled() {

		return mHandler.isEnabled();

	}

	@Override
	public boolean equals(Object pObj) {

		return mHandler.equals(pObj);

	}

	@Override
	public void setEnabled(Object evaluationContext) {

		mHandler.setEnabled(evaluationContext);

	}

	public boolean isHandled() {

		return mHandler.isHandled();

	}

	public void removeHandlerListener(IHandlerListener handlerListener) {

		mHandler.removeHandlerListener(handlerListener);

	}

	public String toString() {

		return mHandler.toString();

	}

}
