// Stand-in for GEF's ConnectionEditPart (GEF is not served for RAP): an edit part joining two edit parts.
package org.eclipse.gef;

/**
 * The edit part of a link between a source and a target edit part.
 */
public interface ConnectionEditPart extends GraphicalEditPart {

	EditPart getSource();

	EditPart getTarget();

	void setSource(EditPart pSource);

	void setTarget(EditPart pTarget);
}
