/*
 * Tracks whether keyboard focus is anywhere inside a control's widget tree and reports each change
 * as a boolean "focusManagedControl" property event. The constructor installs one shared focus
 * handler on the control and on every descendant it has at that moment. Gaining focus sets the
 * flag at once. Losing focus is checked later through asyncExec, once the display's focus has
 * moved. Focus moving into another shell leaves the flag alone while ignoreForeignShell is on,
 * which is the default. dispose removes every listener and detaches the handler.
 */
package com.drarara.ui.commons.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ControlKeyboardFocusSupport {
	public static final String FOCUS_MANAGED_CONTROL_PROPERTY = "focusManagedControl";

	private Control managedControl;
	private boolean focusManagedControl = false;
	private PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(
			this);
	/**
	 * One handler instance serves the whole tree, so doRemoveFocusListener can remove that same
	 * object from each control.
	 */
	private FocusListener mControlFocusHandler = new FocusAdapter() {
		@Override
		public void focusGained(FocusEvent pEvent) {
			setFocusManagedControl(true);
		}

		@Override
		public void focusLost(FocusEvent pEvent) {
			// Delegate to Display (ensure currentFocusControl has been
			// switched)
			ControlKeyboardFocusSupport.this.managedControl.getDisplay()
					.asyncExec(new Runnable() {
						@Override
						public void run() {
							Control focusControl = getCurrentFocusControl();
							// The control may be disposed between the event and this run, so it
							// stops before touching the widget.
							if (managedControl.isDisposed()) {
								return;
							}
							else if (ignoreForeignShell()
									&& focusControl != null
									&& isForeignShell(focusControl.getShell())) {
								return;
							}
							// Moving between two descendants raises focusLost and then
							// focusGained. When this runs, hasFocus finds the new child and the
							// flag stays true.
							if (!isFocusManagedControl()
									|| !hasFocus(managedControl)) {
								setFocusManagedControl(false);
							}

						}
					});
		}
	};
	private boolean ignoreForeignShell;

	public ControlKeyboardFocusSupport(Control managedControl) {
		this(managedControl, true);
	}

	public ControlKeyboardFocusSupport(Control managedControl,
			boolean ignoreForeignShell) {
		super();
		// Starts from the real focus state, so the first event fired is a genuine change.
		this.focusManagedControl = hasFocus(managedControl);
		this.ignoreForeignShell = ignoreForeignShell;
		this.managedControl = managedControl;
		doAddFocusListener(managedControl, mControlFocusHandler);
	}

	public boolean ignoreForeignShell() {
		return ignoreForeignShell;
	}

	/**
	 * True for any shell other than the control's own, including null.
	 */
	public boolean isForeignShell(Shell pShell) {
		return !managedControl.getShell().equals(pShell);
	}

	private void fireFocusManagedControlChangeEvent() {
		// Runs only after the field has changed, so its negation is the previous value.
		mPropertyChangeSupport.firePropertyChange(FOCUS_MANAGED_CONTROL_PROPERTY, !focusManagedControl, focusManagedControl);
	}

	public Control getManagedControl(){
		return managedControl;
	}
	
	public boolean isFocusManagedControl() {
		return focusManagedControl;
	}

	private void setFocusManagedControl(boolean pFocusManagedControl) {
		// Repeated gains or losses from several descendants fire no event unless the value
		// actually flips.
		if (this.focusManagedControl != pFocusManagedControl) {
			this.focusManagedControl = pFocusManagedControl;
			fireFocusManagedControlChangeEvent();
		}
	}

	public void addPropertyChangeListener(String pPropertyName,
			PropertyChangeListener pListener) {
		mPropertyChangeSupport.addPropertyChangeListener(pPropertyName,
				pListener);
	}

	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		mPropertyChangeSupport.addPropertyChangeListener(pListener);
	}

	public void removePropertyChangeListener(String pPropertyName,
			PropertyChangeListener pListener) {
		mPropertyChangeSupport.removePropertyChangeListener(pPropertyName,
				pListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		mPropertyChangeSupport.removePropertyChangeListener(pListener);
	}

	public void dispose() {
		// This also removes listeners registered for a named property, because
		// PropertyChangeSupport unwraps their proxies on removal.
		for (PropertyChangeListener l : mPropertyChangeSupport
				.getPropertyChangeListeners()) {
			mPropertyChangeSupport.removePropertyChangeListener(l);
		}
		// A disposed control's tree is not walked. In that case the handler is not removed from
		// its children.
		if (!managedControl.isDisposed()) {
			doRemoveFocusListener(managedControl, mControlFocusHandler);
		}
	}

	/**
	 * Depth-first search that returns true as soon as the control or any descendant is the focus
	 * control.
	 */
	private static boolean hasFocus(Control pControl) {
		if (pControl.isFocusControl()) {
			return true;
		} else if (pControl instanceof Composite) {
			for (Control child : ((Composite) pControl).getChildren()) {
				if (hasFocus(child)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Display.getCurrent is null off the UI thread. Here it is called only from the asyncExec
	 * runnable.
	 */
	private static Control getCurrentFocusControl() {
		return Display.getCurrent().getFocusControl();
	}

	/**
	 * Covers only the children present now; children added later get no handler.
	 */
	private static void doAddFocusListener(Control pControl,
			FocusListener pFocusHandler) {
		pControl.addFocusListener(pFocusHandler);
		if (pControl instanceof Composite) {
			for (Control child : ((Composite) pControl).getChildren()) {
				doAddFocusListener(child, pFocusHandler);
			}
		}
	}

	private static void doRemoveFocusListener(Control pControl,
			FocusListener pFocusHandler) {
		pControl.removeFocusListener(pFocusHandler);
		if (pControl instanceof Composite) {
			for (Control child : ((Composite) pControl).getChildren()) {
				doRemoveFocusListener(child, pFocusHandler);
			}
		}
	}

}
