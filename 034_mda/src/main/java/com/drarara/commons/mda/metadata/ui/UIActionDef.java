package com.drarara.commons.mda.metadata.ui;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An action of the UI of a domain: its class and the dynamic menus it appears in.
 */
public class UIActionDef {

	private final String mActionID;
	private final String mActionClassName;
	private final Set<String> mDynamicMenuIDs;
	private final String mIconKey;
	private final int mPosition;
	/**
	 * Set by UIMetaModel.addActionDef. It is null until then, and getLabel throws while it is
	 * null.
	 */
	private UIMetaModel mUIMetaModel;

	/**
	 * @param pDynamicMenuIDs the anchors of the menus and tool bars that show the action
	 * @param pIconKey the key of its image, null for none
	 * @param pPosition its rank among the actions of a menu
	 */
	public UIActionDef(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs, String pIconKey, int pPosition) {
		mActionID = pActionID;
		mActionClassName = pActionClassName;
		// The set is copied into an insertion-ordered set and wrapped read-only. Later changes to
		// the caller's set do not reach the action, and callers of the getter cannot change it.
		mDynamicMenuIDs = Collections.unmodifiableSet(new LinkedHashSet<String>(pDynamicMenuIDs));
		mIconKey = pIconKey;
		mPosition = pPosition;
	}

	public String getActionID() {
		return mActionID;
	}

	public String getActionClassName() {
		return mActionClassName;
	}

	public Set<String> getDynamicMenuIDs() {
		return mDynamicMenuIDs;
	}

	public String getIconKey() {
		return mIconKey;
	}

	public int getPosition() {
		return mPosition;
	}

	void setUIMetaModel(UIMetaModel pUIMetaModel) {
		mUIMetaModel = pUIMetaModel;
	}

	/**
	 * @return the label of the action in the UI model that holds it
	 */
	public String getLabel(Locale pLocale) {
		// An action keeps no label of its own, so the model that holds it must give one.
		if (mUIMetaModel == null) {
			throw new IllegalStateException("Action " + mActionID + " was not added to a UI model"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return mUIMetaModel.getActionLabel(this, pLocale);
	}

	@Override
	public String toString() {
		return mActionID;
	}
}
