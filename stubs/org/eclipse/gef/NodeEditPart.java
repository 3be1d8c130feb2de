// Stand-in for GEF's NodeEditPart (GEF is not served for RAP): an edit part that connections attach to.
package org.eclipse.gef;

import org.eclipse.draw2d.ConnectionAnchor;

/**
 * Gives the anchors of the connections that leave or reach this part, for existing connections and
 * for connections being created.
 */
public interface NodeEditPart extends GraphicalEditPart {

	ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart pConnection);

	ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart pConnection);

	ConnectionAnchor getSourceConnectionAnchor(Request pRequest);

	ConnectionAnchor getTargetConnectionAnchor(Request pRequest);
}
