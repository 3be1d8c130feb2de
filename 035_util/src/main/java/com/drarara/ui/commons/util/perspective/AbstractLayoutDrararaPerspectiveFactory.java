package com.drarara.ui.commons.util.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Basic super class for Perspective factories
 */
public abstract class AbstractLayoutDrararaPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Id of the bottom folder.
	 */
	public static final String BOTTOM2 = "bottom";//$NON-NLS-1$
	/**
	 * Folder ids passed to IPageLayout.createFolder; each must stay unique within one perspective
	 * layout.
	 */
	public static final String TOP_RIGHT = "topRight";//$NON-NLS-1$
	public static final String TOP_LEFT = "topLeft";//$NON-NLS-1$
	/** Should the left folder be created */
	private boolean mCreateLeftFolder;
	private boolean mCreateBottomFolder;
	private boolean mCreateRightFolder;

	/**
	 * By default all three folders (left, right and bottom) are created.
	 */
	protected AbstractLayoutDrararaPerspectiveFactory() {
		this(true, true, true);
	}

	/**
	 * Creates the layout.
	 * 
	 * @param pCreateLeftFolder
	 *            should the left folder be created
	 * @param pCreateBottomFolder
	 *            should the bottom folder be created
	 * @param pCreateRightFolder
	 *            should the right folder be created
	 */
	protected AbstractLayoutDrararaPerspectiveFactory(final boolean pCreateLeftFolder,
			final boolean pCreateRightFolder, final boolean pCreateBottomFolder) {
		mCreateLeftFolder = pCreateLeftFolder;
		mCreateRightFolder = pCreateRightFolder;
		mCreateBottomFolder = pCreateBottomFolder;
	}

	@Override
	public void createInitialLayout(final IPageLayout pLayout) {
		// This runs before the folders are created, and every folder is placed relative to the
		// editor area.
		pLayout.setEditorAreaVisible(isEditorAreaVisible());
		String editorArea = pLayout.getEditorArea();
		// Each folder splits the editor area as it stands at that moment, so the creation order
		// left, right, bottom decides the final proportions.
		if (mCreateLeftFolder) {
			IFolderLayout topLeft = pLayout.createFolder(TOP_LEFT, IPageLayout.LEFT, 0.3f, editorArea);
			fillTopLeftFolder(topLeft);
		}
		if (mCreateRightFolder) {
			IFolderLayout topRight = pLayout.createFolder(TOP_RIGHT, IPageLayout.RIGHT, 0.65f, editorArea);
			fillTopRightFolder(topRight);
		}

		if (mCreateBottomFolder) {
			IFolderLayout bottom = pLayout.createFolder(BOTTOM2, IPageLayout.BOTTOM, 0.8f, editorArea);
			fillBottomFolder(bottom);
		}
	}

	/**
	 * Adds the default views to the top left folder.
	 * 
	 * @param pTopLeft
	 *            the folder to add views into.
	 */
	protected void fillTopLeftFolder(final IFolderLayout pTopLeft) {
	}

	/**
	 * Adds the default views to the top right folder.
	 * 
	 * @param pTopRight
	 *            the folder to add views into.
	 */
	protected void fillTopRightFolder(final IFolderLayout pTopRight) {
	}

	/**
	 * Adds the default views to the bottom folder.
	 * 
	 * @param pBottom
	 *            the folder to add views into.
	 */
	protected void fillBottomFolder(final IFolderLayout pBottom) {
	}

	/**
	 * Get managed perspective ID
	 * 
	 * @return id
	 */
	protected abstract String getID();

	protected boolean isEditorAreaVisible() {
		return true;
	}
}
