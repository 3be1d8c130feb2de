package com.drarara.ui.platform.data.actions;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Event;

/**
 * Base class for executables actions executed as safe runnable ( i.e. with SafeRunner).
 * 
 *
 */
public abstract  class SafeRunnableAction extends Action {
	/**
	 * Creates an action with no label, no image, and style <code>AS_PUSH_BUTTON</code>. If you want labels, images or a
	 * different style you must use ActionFactory.createAction or one of the other available constructors.
	 *
	 */
	protected SafeRunnableAction() {
		super();
	}

	/**
	 * Creates an action with a label and a style and no image.
	 *
	 * @param text
	 *            the action's text.
	 * @param style
	 *            AS_PUSH_BUTTON, AS_CHECK_BOX, AS_RADIO_BUTTON, or AS_DROP_DOWN_MENU
	 */
	protected SafeRunnableAction(final String text, final int style) {
		super(text, style);
	}

	/**
	 * Creates an action with a label and no image (text label in menu and buttons is optional if using ActionCompoundContributionItem or
	 * ActionContributionItem).
	 *
	 * @param text
	 *            the action's text.
	 */
	protected SafeRunnableAction(final String text) {
		super(text);
	}

	/**
	 * Creates an action with the given text and image.
	 *
	 * @param text
	 *            the action's name. See setText
	 * @param image
	 *            the action's image
	 */
	protected SafeRunnableAction(final String text, final ImageDescriptor image) {
		super(text, image);
	}

	/**
	 * The method is final so every subclass goes through SafeRunner. Exceptions from doExecute are
	 * handled by SafeRunnable rather than reaching the caller.
	 */
	@Override
	public final void run() {
		SafeRunner.run(new SafeRunnable() {
			@Override
			public void run() throws Exception {
				doExecute();
			}

		});
	}

	/**
	 * This is also final and wrapped in SafeRunner, so event-driven runs get the same exception
	 * handling as run().
	 */
	public final void runWithEvent(final Event pEvent) {
		SafeRunner.run(new SafeRunnable() {
			@Override
			public void run() throws Exception {
				doExecute(pEvent);
			}
		});
	}

	/**
	 * Subclasses put their work here, and it may throw checked exceptions.
	 */
	protected abstract void doExecute() throws Exception;

	/**
	 * By default the event is ignored and the call delegates to doExecute(). Subclasses override
	 * this only when they need the triggering event.
	 */
	protected void doExecute(final Event pEvent) throws Exception {
		doExecute();
	}
}
