package com.drarara.ui.commons.util.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * The input of an editor that is opened at most once: two inputs of the same editor ID are equal,
 * so opening the editor again brings the open one forward.
 */
public class SingletonIdEditorInput implements IEditorInput {

	private final String mEditorId;

	public SingletonIdEditorInput(String pEditorId) {
		mEditorId = pEditorId;
	}

	public String getEditorId() {
		return mEditorId;
	}

	/**
	 * @return false: the input is not kept in the list of recently opened editors
	 */
	@Override
	public boolean exists() {
		return false;
	}

	/**
	 * @return the image of the editor as registered
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().findEditor(getEditorId());
		return descriptor == null ? null : descriptor.getImageDescriptor();
	}

	/**
	 * @return the label of the editor as registered, else its ID
	 */
	@Override
	public String getName() {
		IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().findEditor(getEditorId());
		// An ID with no registered editor shows the ID itself as name and tool tip.
		return descriptor == null ? getEditorId() : descriptor.getLabel();
	}

	@Override
	public IPersistableElement getPersistable() {
		// No persistable element, so the editor is not restored when the workbench restarts.
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class pAdapter) {
		return org.eclipse.core.runtime.Platform.getAdapterManager().getAdapter(this, pAdapter);
	}

	@Override
	public int hashCode() {
		// Matches equals: the editor ID alone, with a null ID giving 0.
		return mEditorId == null ? 0 : mEditorId.hashCode();
	}

	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		// The exact class is compared, so a subclass input with the same ID is not equal to this
		// one.
		if (pObj == null || getClass() != pObj.getClass()) {
			return false;
		}
		SingletonIdEditorInput other = (SingletonIdEditorInput) pObj;
		return mEditorId == null ? other.mEditorId == null : mEditorId.equals(other.mEditorId);
	}
}
