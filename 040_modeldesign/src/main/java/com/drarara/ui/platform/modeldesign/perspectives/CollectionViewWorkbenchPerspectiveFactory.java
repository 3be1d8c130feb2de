/*
 * Lays out the collection view perspective by reusing the form view's left and right folder
 * fillers while changing the bottom folder. The bottom folder gets the progress and validation log
 * views but no outline, and it takes a smaller share of the space than in the form view.
 */
package com.drarara.ui.platform.modeldesign.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * Perspective factory for the collection view.
 */
public class CollectionViewWorkbenchPerspectiveFactory
    extends FormViewWorkbenchPerspectiveFactory {

  /**
   * Overrides the form view id so this perspective is identified separately.
   */
  @Override
  protected String getID() {
    return "com.drarara.ui.platform.modeldesign.collectionView";
  }

  @Override
  protected void fillBottomFolder(IFolderLayout pBottom) {
    pBottom.addView("org.eclipse.ui.views.ProgressView");
    pBottom.addView("com.drarara.views.validationLogView");
  }


  /**
   * Creates the initial layout in the given layout.
   * 
   * @param pLayout
   */
  @Override
  public void createInitialLayout(final IPageLayout pLayout) {
    // Visibility comes from the inherited isEditorAreaVisible and is set before any folder is
    // positioned against the editor area.
    final boolean editorAreaVisible = isEditorAreaVisible();
    pLayout.setEditorAreaVisible(editorAreaVisible);

    final String editorArea = pLayout.getEditorArea();
    final IFolderLayout topLeft =
        pLayout.createFolder("topLeft", IPageLayout.LEFT, LEFT_ZONE_LAYOUT, editorArea);
    fillTopLeftFolder(topLeft);
    final IFolderLayout topRight =
        pLayout.createFolder("topRight", IPageLayout.RIGHT, RIGHT_ZONE_LAYOUT, editorArea);
    fillTopRightFolder(topRight);
    // With BOTTOM and 0.8f the editor area keeps 80% of its height and the bottom folder gets 20%,
    // against 0.5f in the form view.
    final IFolderLayout bottom =
        pLayout.createFolder("bottom", IPageLayout.BOTTOM, 0.8f, editorArea);
    fillBottomFolder(bottom);

  }

}
