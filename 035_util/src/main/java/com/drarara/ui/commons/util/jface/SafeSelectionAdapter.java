/*
 * Routes selection events through SafeRunnable, so exceptions thrown by subclass hooks are handled
 * there instead of propagating into the widget's event dispatch.
 */
package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SafeSelectionAdapter extends SelectionAdapter {

	public SafeSelectionAdapter() {
	}

	/**
	 * Final, so subclasses override safeWidgetSelected and keep this wrapping.
	 */
	public final void widgetSelected(final SelectionEvent pE) {
		SafeRunnable.run(new SafeRunnable() {
			public void run() throws Exception {
				safeWidgetSelected(pE);
			}
		});
	}

	public void widgetDefaultSelected(final SelectionEvent pE) {
		SafeRunnable.run(new SafeRunnable() {
			public void run() throws Exception {
				safeDefaultWidgetSelected(pE);
			}
		});
	}

	/**
	 * Empty by default; subclasses override only the hook they need.
	 */
	protected void safeWidgetSelected(final SelectionEvent pE) throws Exception {
	}

	protected void safeDefaultWidgetSelected(final SelectionEvent pE) throws Exception {
	}

}
