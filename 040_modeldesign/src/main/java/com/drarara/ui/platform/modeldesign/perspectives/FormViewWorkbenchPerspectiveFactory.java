/*
 * Lays out the form view perspective around the editor area. createInitialLayout creates each
 * folder relative to the editor area and immediately fills it through a protected hook. The hooks
 * are separate from the layout so subclasses can change a folder's views; the collection view
 * overrides the bottom one.
 */
package com.drarara.ui.platform.modeldesign.perspectives;

import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * Perspective factory for the form view.
 */
public class FormViewWorkbenchPerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory {


  /**
   * Used with RIGHT, so the editor area keeps 70% of the width it has left and the right folder
   * takes 30%.
   */
  public static final float RIGHT_ZONE_LAYOUT = 0.7f;
  /**
   * Used with LEFT, so the left folder takes 15% of the width; after that the right folder gets
   * 30% of the remaining 85%, about 25.5% overall.
   */
  public static final float LEFT_ZONE_LAYOUT = 0.15f;


  protected void fillTopLeftFolder(IFolderLayout pTopLeft) {
    pTopLeft.addView("com.drarara.ui.platform.modeldesign.modelNavigatorView");
  }

  protected void fillTopRightFolder(IFolderLayout pTopRight) {
    pTopRight.addView("org.eclipse.ui.views.PropertySheet");
  }

  /**
   * Outline, progress and validation log views are stacked as tabs in the one bottom folder.
   */
  protected void fillBottomFolder(IFolderLayout pBottom) {
    pBottom.addView(IPageLayout.ID_OUTLINE);
    pBottom.addView("org.eclipse.ui.views.ProgressView");
    pBottom.addView("com.drarara.views.validationLogView");
  }


  protected String getID() {
    return "com.drarara.ui.platform.modeldesign.formView";
  }


  /**
   * Creates the initial layout in the given layout.
   * 
   * @param pLayout
   */
  @Override
  public void createInitialLayout(final IPageLayout pLayout) {
    final boolean editorAreaVisible = isEditorAreaVisible();
    pLayout.setEditorAreaVisible(editorAreaVisible);

    // Every folder is placed relative to the editor area id, so each split divides whatever space
    // the editor area still has at that moment.
    final String editorArea = pLayout.getEditorArea();
    final IFolderLayout topLeft =
        pLayout.createFolder("topLeft", IPageLayout.LEFT, LEFT_ZONE_LAYOUT, editorArea);
    fillTopLeftFolder(topLeft);
    final IFolderLayout topRight =
        pLayout.createFolder("topRight", IPageLayout.RIGHT, RIGHT_ZONE_LAYOUT, editorArea);
    fillTopRightFolder(topRight);
    // Created last, so it splits only the editor area left after both side folders: 0.5f gives
    // each half the height, and the bottom folder does not extend under the side folders.
    final IFolderLayout bottom =
        pLayout.createFolder("bottom", IPageLayout.BOTTOM, 0.5f, editorArea);
    fillBottomFolder(bottom);

  }

}
