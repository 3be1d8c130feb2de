/*
 * Separates user toggles from checked states mirrored from a property change. Checked-state
 * callbacks reach subclasses through doOnChecked and doOnUnchecked only while no synchronization
 * is running. propertyChange applies the event's Boolean new value with that flag raised.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.ui.commons.util.actions.ToggleAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class StateSynchronizingToggleAction extends ToggleAction implements PropertyChangeListener {

	private boolean isSynchronizing = false;

	public StateSynchronizingToggleAction(String id, String text, ImageDescriptor image) {
		super(id, text, image);
	}

	public StateSynchronizingToggleAction(String id, String text) {
		super(id, text);
	}

	public StateSynchronizingToggleAction(String id) {
		super(id);
	}

	protected final void onUnchecked() {
		if (!isSynchronizing) {
			doOnUnchecked();
		}
	}

	protected final void onChecked() {
		if (!isSynchronizing) {
			doOnChecked();
		}
	}

	protected abstract void doOnUnchecked();

	protected abstract void doOnChecked();

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The finally block lowers the flag even if the cast or setChecked throws, so later user
		// toggles still reach the subclass.
		try {
			// update the state without side effects
			isSynchronizing = true;
			setChecked((Boolean) evt.getNewValue());
		} finally {
			isSynchronizing = false;
		}
	}

}
