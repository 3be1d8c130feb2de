/*
 * Reports when keyboard focus leaves an editor control. The constructor wraps the control in a
 * ControlKeyboardFocusSupport and listens to its "focusManagedControl" property. Each change of
 * that property to FALSE is passed to the exit listener together with the stored select
 * expression.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.ControlKeyboardFocusSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Control;

public final class FieldExitHandler {

	private IDataAttrEditorExitListener mDataAttrEditorExitListener;
	private String mSelectExpression;
	private ControlKeyboardFocusSupport mControlKeyboardFocusSupport;

	public FieldExitHandler(final IDataAttrEditorExitListener pEditorExitHandler, final Control pControl,
			final String pSelectExpression) {
		super();
		this.mDataAttrEditorExitListener = pEditorExitHandler;
		this.mSelectExpression = pSelectExpression;
		this.mControlKeyboardFocusSupport = new ControlKeyboardFocusSupport(pControl);
		// Only the "focusManagedControl" property is observed; the anonymous listener just
		// forwards the event to handleFocusManagedControlChange.
		this.mControlKeyboardFocusSupport.addPropertyChangeListener("focusManagedControl",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(final PropertyChangeEvent pEvt) {
						handleFocusManagedControlChange(pEvt);
					}
				});
	}

	private void handleFocusManagedControlChange(final PropertyChangeEvent pEvt) {
		// Only an exact FALSE counts as leaving the editor; TRUE (focus gained) and a null new
		// value are ignored.
		if (Boolean.FALSE.equals(pEvt.getNewValue())) {
			this.mDataAttrEditorExitListener.attributeEditorExited(this.mSelectExpression);
		}
	}

	public void dispose() {
	}

}
