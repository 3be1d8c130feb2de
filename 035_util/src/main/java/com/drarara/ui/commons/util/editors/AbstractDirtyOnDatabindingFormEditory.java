/*
 * Marks the editor dirty whenever any bound value or set it listens to changes, and reports that
 * flag through isDirty.
 */
package com.drarara.ui.commons.util.editors;

import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.ui.IEditorPart;

/**
 * Abstract editor that is marked as dirty on databinding changes
 * 
 */
public abstract class AbstractDirtyOnDatabindingFormEditory extends
		AbstractDatabindingFormEditor {

	protected boolean mDirty = false;

	@Override
	public void handleValueChange(ValueChangeEvent pEvent) {
		setDirty(true);
	}

	@Override
	public void handleSetChange(SetChangeEvent pEvent) {
		setDirty(true);
	}

	@Override
	public boolean isDirty() {
		return mDirty;
	}

	public void setDirty(boolean pDirty) {
		// The flag is stored before PROP_DIRTY is fired, so listeners that call isDirty see the
		// new state. The event fires even when the value did not change.
		this.mDirty = pDirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
