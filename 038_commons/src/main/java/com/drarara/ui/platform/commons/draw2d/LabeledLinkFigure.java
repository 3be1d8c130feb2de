/*
 * A polyline connection that adds nothing to its parent class.
 */
package com.drarara.ui.platform.commons.draw2d;

import org.eclipse.draw2d.PolylineConnection;

public class LabeledLinkFigure extends PolylineConnection
{
  public LabeledLinkFigure()
  {
    super();
  }

}
