package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.RefDef;

/**
 * A component where the user picks the object a reference points to, among the candidates that a
 * getter of the object returns.
 */
public class UIRefPickerDef extends UIRefComponentDef {

	private final String mCandidatesMethodName;

	/**
	 * @param pCandidatesMethodName the getter, without parameters, of the candidates on the object
	 */
	public UIRefPickerDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, RefDef pRefDef,
			String pCandidatesMethodName) {
		super(pUIMetaModel, pComponentID, pObjectClass, pRefDef);
		// Only the method name is stored. Nothing here checks that the object class has such a
		// getter.
		mCandidatesMethodName = pCandidatesMethodName;
	}

	public String getCandidatesMethodName() {
		return mCandidatesMethodName;
	}
}
