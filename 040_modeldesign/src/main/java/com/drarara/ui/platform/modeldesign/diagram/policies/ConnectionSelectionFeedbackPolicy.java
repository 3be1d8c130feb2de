/*
 * Gives selection feedback for a link edit part by widening its polyline and switching the part to
 * its bold state, then restoring the captured width and the normal state on deselection.
 */
package com.drarara.ui.platform.modeldesign.diagram.policies;

import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class ConnectionSelectionFeedbackPolicy extends SelectionEditPolicy {

  private PolylineConnection mConnection;
  private AbstractLinkEditPart<?> mPart;
  private int mOrigWidth;

  /**
   * Selection feedback policy for a link edit part: widens and bolds the connection when selected.
   *
   * @param pPart ConnectionEditPart
   */
  public ConnectionSelectionFeedbackPolicy(AbstractLinkEditPart<?> pPart) {
    mConnection = (PolylineConnection) pPart.getFigure();
    // Captured once, so the width restored by hideSelection is whatever the figure had when the
    // policy was built.
    mOrigWidth = mConnection.getLineWidth();
    mPart = pPart;
  }

  @Override
  protected void hideSelection() {
    mConnection.setLineWidth(mOrigWidth);
    mPart.normal();

  }

  @Override
  protected void showSelection() {
    // Basing the width on mOrigWidth keeps repeated calls from compounding, so a 1-pixel line
    // always shows as 5 pixels.
    mConnection.setLineWidth(mOrigWidth + 4);
    mPart.bold();

  }

}
