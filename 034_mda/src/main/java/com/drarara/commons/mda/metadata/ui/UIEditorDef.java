package com.drarara.commons.mda.metadata.ui;

/**
 * The editor that opens the objects of a class, which are then edited with the objects they own.
 */
public class UIEditorDef {

	/** The editor of the MDA UI that shows any domain subject. */
	public static final String GENERIC_EDITOR_ID = "com.drarara.editors.genericDomainSubjectEditor"; //$NON-NLS-1$

	/**
	 * UIMetaModel.getEditorDef also returns this editor for subclasses of this class that have no
	 * editor of their own.
	 */
	private final Class<?> mObjectClass;
	private final String mEditorID;

	public UIEditorDef(Class<?> pObjectClass, String pEditorID) {
		mObjectClass = pObjectClass;
		mEditorID = pEditorID;
	}

	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	/**
	 * @return the ID of the workbench editor
	 */
	public String getEditorID() {
		return mEditorID;
	}
}
