package com.drarara.mdm.dataui.binding.form;

/**
 * Told by a form model each time it commits its changes.
 */
public interface CommitListener {

	/**
	 * Called after the form model has committed: its values are no longer dirty.
	 */
	void postCommit(FormModel formModel);

}
