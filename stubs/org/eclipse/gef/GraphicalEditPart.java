// Stand-in for GEF's GraphicalEditPart (GEF is not served for RAP): an edit part shown by a figure.
package org.eclipse.gef;

import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * An edit part shown by a figure; the figures of its children go into its content pane.
 */
public interface GraphicalEditPart extends EditPart {

	IFigure getFigure();

	IFigure getContentPane();

	List<ConnectionEditPart> getSourceConnections();

	List<ConnectionEditPart> getTargetConnections();
}
