// Stand-in for GEF's RootEditPart (GEF is not served for RAP): the top of a viewer's edit part tree.
package org.eclipse.gef;

/**
 * The root of a viewer: it holds the contents edit part and knows the viewer.
 */
public interface RootEditPart extends EditPart {

	EditPart getContents();

	void setContents(EditPart pContents);

	void setViewer(EditPartViewer pViewer);
}
