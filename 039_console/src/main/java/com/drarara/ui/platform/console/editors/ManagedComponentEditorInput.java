/*
 * Editor input that carries an editor id, an action id, a name and a label for a managed
 * component. Equality and hash code depend only on the action id, so two inputs with the same
 * action id count as the same input whatever their other fields. The workbench compares inputs
 * with equals when it checks whether an editor is already open. The input reports that it does not
 * exist and cannot be persisted, and its tooltip is the message looked up under the name plus
 * "_Description".
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ManagedComponentEditorInput implements IEditorInput {

	private String mEditorId;
	private String mActionId;
	private String mName;
	private String mLabel;

	public ManagedComponentEditorInput(String pEditorId, String pActionId, String pName, String pLabel) {
		mEditorId = pEditorId;
		mActionId = pActionId;
		mName = pName;
		mLabel = pLabel;
	}

	/**
	 * Uses only the action id, matching equals; a null action id hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mActionId == null) ? 0 : mActionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManagedComponentEditorInput other = (ManagedComponentEditorInput) obj;
		if (mActionId == null) {
			if (other.mActionId != null)
				return false;
		} else if (!mActionId.equals(other.mActionId))
			return false;
		return true;
	}

	public String getEditorID() {
		return mEditorId;
	}

	public String getActionID() {
		return mActionId;
	}

	@Override
	public Object getAdapter(Class pAdapter) {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return Messages.getString(
                mName + "_Description", RWT.getLocale()); //$NON-NLS-1$
	}

	public String getLabel() {
		return mLabel;
	}

}
