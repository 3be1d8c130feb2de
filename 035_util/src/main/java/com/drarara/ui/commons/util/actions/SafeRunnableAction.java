/*
 * Base action whose run and runWithEvent both route into doExecute through SafeRunner. An
 * exception thrown by a subclass is therefore handled by the platform runner instead of
 * propagating to the widget that fired the action.
 */
package com.drarara.ui.commons.util.actions;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Event;

public abstract class SafeRunnableAction extends Action
{

	protected SafeRunnableAction()
	{
		super();
	}

	protected SafeRunnableAction(final String pText, final int pStyle)
	{
		super(pText, pStyle);
	}

	protected SafeRunnableAction(final String pText)
	{
		super(pText);
	}

	protected SafeRunnableAction(final String pText, final ImageDescriptor pImage)
	{
		super(pText, pImage);
	}

	@Override
	public final void run()
	{
		SafeRunner.run(new SafeRunnable()
		{
	      public void run()  throws Exception {
	    	  doExecute();
	      };
	    });
	}

	public final void runWithEvent(final Event pEvent) {
		SafeRunner.run(new SafeRunnable()
		{
	      public void run()  throws Exception {
	    	  doExecute(pEvent);
	      };
	    });
	}

	protected abstract  void doExecute() throws Exception;
	/**
	 * By default the event is ignored and the event-less doExecute runs.
	 */
	protected void doExecute(final Event pEvent) throws Exception {
		doExecute();
	}

}
