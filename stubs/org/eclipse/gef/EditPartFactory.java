// Stand-in for GEF's EditPartFactory (GEF is not served for RAP): makes the edit part of a model object.
package org.eclipse.gef;

/**
 * Makes the edit part of a model object met in the viewer's contents.
 */
public interface EditPartFactory {

	EditPart createEditPart(EditPart pContext, Object pModel);
}
