/*
 * Runs code through the Eclipse SafeRunner, so an exception thrown by the code is handled by the
 * platform instead of reaching the caller. exec does this synchronously on a display's UI thread.
 */
package com.drarara.ui.commons.util;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;

public class SafeRunnableUtil {

	public static void safeRun(final Runnable runnable) {
		ISafeRunnable safeRunnable;
		// A runnable that already implements ISafeRunnable keeps its own error handling.
		if (runnable instanceof ISafeRunnable) {
			safeRunnable = (ISafeRunnable) runnable;
		} else {
			safeRunnable = new SafeRunnable() {
				public void run() throws Exception {
					runnable.run();
				}
			};
		}
		SafeRunner.run(safeRunnable);
	}
	
	public static void exec(Display pDisplay, final Runnable runnable) {
		Runnable safeRunnable = new Runnable() {

			@Override
			public void run() {
				safeRun(runnable);
			}
		};
		
		// Nothing runs once the display is disposed. Otherwise syncExec blocks until the code
		// finishes.
		if (!pDisplay.isDisposed()) {
			pDisplay.syncExec(safeRunnable);
		}

	}
}
