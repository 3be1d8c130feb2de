package com.drarara.ui.commons.util.preferences;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class represents a label preference node (Used as a draw only for the page tree) and does not have any real
 * content associated to it.
 */
public class LabelPreferenceNode extends AbstractPreferenceNode {

	/** id of the node */
	private String mId;
	/** Store to interact with Preferences */
	private IPreferenceStore mPreferenceStore;

	/**
	 * Construct the label preference node.
	 *
	 * @param pId
	 *            the id of the node.
	 * @param pPreferenceStore
	 *            The preference store to interact with
	 */
	public LabelPreferenceNode(final String pId, final IPreferenceStore pPreferenceStore) {
		mId = pId;
		mPreferenceStore = pPreferenceStore;
	}

	@Override
	public String getId() {
		return mId;
	}

	public IPreferenceStore getPreferenceStore() {
		return mPreferenceStore;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.util.preferences.AbstractPreferenceNode#doCreatePage()
	 */
	@Override
	protected IPreferencePage doCreatePage() {
		// A new page is created on each call, and AbstractPreferenceNode keeps the latest one.
		return new LabelNodePreferencePage(this);
	}
}
