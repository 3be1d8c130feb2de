package com.drarara.commons.mda.metadata.ui;

/**
 * A page that shows one object with a viewer class of its own.
 */
public class UICustomPageDef extends UINonTablePageDef {

	/**
	 * Only the name is kept and it is never loaded here, so a misspelt class is not detected when
	 * the model is built.
	 */
	private final String mCustomPageViewerClass;

	/**
	 * @param pCustomPageViewerClass the name of the viewer class, loaded by the customization class
	 *            loader of the domain
	 */
	public UICustomPageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass, String pCustomPageViewerClass) {
		super(pUIMetaModel, pPageID, pObjectClass);
		mCustomPageViewerClass = pCustomPageViewerClass;
	}

	public String getCustomPageViewerClass() {
		return mCustomPageViewerClass;
	}
}
